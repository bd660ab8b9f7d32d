/*
 * Shows one news item passed in through setGetNews: a swipeable pager of detail images with a dot
 * indicator, the title, a main image, a place-and-date line, a decoded description and a type
 * label. onAttach keeps the host activity, onCreateView inflates the layout and gets the analytics
 * tracker, and onStart then looks up the views, fills them from the stored item and logs a screen
 * view. The share icon opens a dialog with three entries. One shares the item, one toggles its
 * favourite state through the web API, and one opens the map screen at its coordinates. The back
 * icon pops the fragment back stack.
 */
package com.torderex.onapp.fragment.noticia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.adapters.AdapterTourismPager;
import com.torderex.onapp.customview.AspectRatioImageView;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getnews.GetNews;
import com.torderex.onapp.helper.EmojiHandler;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that the share and back icons both go to the single onClick
 * below.
 */
public class FragNoticiaDetails extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach. It supplies strings, local storage, the web client and the
     * text-only share, so the fragment must be attached to an ActMain.
     */
    private ActMain root;
    private TextView lblTitleNews, lblSocial, lblNewsDate;
    private AspectRatioImageView imgNews;
    private ImageView imgDetailShare, imgDot, imgBackNoticiaDetail;
    private DocumentView lblNewsDes;
    private LinearLayout llNoticiaDetails;
    /**
     * The item on display. It must be set through setGetNews before the fragment starts, because
     * fillData and every dialog action read it without a null check.
     */
    private GetNews getNews;
    private JustifiedTextView lblNewsDes1;
    private ViewPager pagerNoticias;
    private AdapterTourismPager adapterTourismPager;
    private CircleIndicator indicator;
    /**
     * Obtained in onCreateView and used in onStart, which runs later in the lifecycle.
     */
    private Tracker mTracker;

    /**
     * Called by the list screen before it commits the transaction. The same object is changed
     * later when the favourite flag flips, so the list's copy in arrNews holds the new flag too.
     */
    public void setGetNews(GetNews getNews) {
        this.getNews = getNews;
    }

    /**
     * getView is only non-null after onCreateView has returned, which is why this runs from
     * onStart. It also routes the share and back icons to this fragment's onClick.
     */
    private void findViews() {
        View v = getView();
        lblTitleNews = (TextView) v.findViewById(R.id.lblTitleNews);
        imgNews = (AspectRatioImageView) v.findViewById(R.id.imgNews);
        lblSocial = (TextView) v.findViewById(R.id.lblSocial);
        imgDot = (ImageView) v.findViewById(R.id.imgDot);
        lblNewsDate = (TextView) v.findViewById(R.id.lblNewsDate);
        imgDetailShare = (ImageView) v.findViewById(R.id.imgDetailShare);
        lblNewsDes = (DocumentView) v.findViewById(R.id.lblNewsDes);
        llNoticiaDetails = (LinearLayout) v.findViewById(R.id.llNoticiaDetails);
        imgBackNoticiaDetail = (ImageView) v.findViewById(R.id.imgBackNoticiaDetail);
        lblNewsDes1 = (JustifiedTextView) v.findViewById(R.id.lblNewsDes1);
        pagerNoticias = (ViewPager) v.findViewById(R.id.pagerNoticias);
        indicator = (CircleIndicator) v.findViewById(R.id.indicator);
        imgDetailShare.setOnClickListener(this);
        imgBackNoticiaDetail.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast assumes the application class is OnAppApplication, which provides the shared
        // default tracker.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_noticias_details, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up and refilled on every start, so coming back to this fragment redraws
        // it from the current state of getNews.
        findViews();
        fillData();
        // The screen name comes from a string resource and is sent as one screen-view hit on each
        // start.
        mTracker.setScreenName(root.getString(R.string.NoticiasDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with a ClassCastException if the host is any activity other than ActMain.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two views stored by findViews.
        if (v == imgDetailShare) {
            showShareDailog();
        } else if (v == imgBackNoticiaDetail) {
            // Pops this detail off the back stack, which returns to the list that added it.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void fillData() {
        // The detail images go to the pager adapter, which feeds the dot indicator below.
        adapterTourismPager = new AdapterTourismPager(getNews.getDetailImages(), getActivity());
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);
        lblTitleNews.setText(getNews.getTitle());
        // Clears any earlier bitmap before the asynchronous load starts. The placeholder shows
        // while loading, for an empty URI and on failure, and the result is cached in memory and
        // on disk.
        imgNews.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getNews.getImage(), imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());

        // The label is the place prefix followed directly by the converted date, with no separator
        // added between them.
        String date = "Guatemala";
        date += convertTime(getNews.getDate());
        lblNewsDate.setText(date);

        // The description is stored base64-encoded; shareNews decodes it the same way.
        lblNewsDes1.setText(EmojiHandler.base64Decode(getNews.getDescription()));
        // The item's type string is shown in the social label.
        lblSocial.setText(getNews.getType());
    }

    /**
     * Reformats the server timestamp from the yyyy-MM-dd hh:mm:ss pattern into day/month/year,
     * dropping the time part. If parsing throws, the original string is returned unchanged so the
     * label still shows something.
     */
    private String convertTime(String date) {

        // The input is parsed with the default locale, and the output uses the plain dd/MM/yyyy
        // pattern.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date convertedTime;
        String string_date = null;
        try {
            convertedTime = inputFormat.parse(date);
            string_date = outputFormat.format(convertedTime);
        } catch (ParseException e) {
            e.printStackTrace();
            string_date = date;
        }
        return string_date;
    }

    /**
     * Loads the main image through the shared ImageLoader and builds the share intent only inside
     * onLoadingComplete. The failed and cancelled callbacks have empty bodies, so those outcomes
     * start no share.
     */
    private void shareNews() {

        String pathofBmp = getNews.getImage();
        ImageLoader.getInstance().loadImage(pathofBmp, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // Both branches share the same text: the title, a blank line, then the
                // base64-decoded description.
                String title = getNews.getTitle();
                String description = EmojiHandler.base64Decode(getNews.getDescription());

                // With no bitmap, only plain text is shared, launched directly from the host
                // activity.
                if (bitmap == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);
                } else {
                    // Inserts the bitmap into the device image store and gets back a content URI
                    // string, or null if the insert fails. The stream extra is attached only for a
                    // non-null URI; otherwise the intent carries the text alone.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                            bitmap, "OnAppShare", null);
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (pathofBmp != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    // Wrapped in a chooser so the user picks the target app each time.
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Builds a new options dialog on every tap of the share icon. Each entry dismisses the dialog
     * after running its action, and setCancelable lets the back key close it.
     */
    private void showShareDailog() {
        final Dialog shareDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_share, null);
        shareDialog.setContentView(view);

        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareNews();
                shareDialog.dismiss();
            }
        });

        // The stored flag uses the strings "1" and "0". The flag and the label flip locally before
        // the request is sent, and the action names the new state: for example, a flag of "1"
        // becomes "0" and the request sends unfavourite.
        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from local storage on each tap and sent along with the news
                // id and the news type string.
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);
                FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                favouriteUnfavouriteNewsRequest.setUserId(user_id);
                favouriteUnfavouriteNewsRequest.setId(getNews.getNewsId());
                favouriteUnfavouriteNewsRequest.setType(getString(R.string.news));

                if (getNews.getIs_favorite_by_me().equals("1")) {
                    getNews.setIs_favorite_by_me("0");
                    lblFavData.setText(getContext().getString(R.string.favoritos));
                    favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                } else {
                    getNews.setIs_favorite_by_me("1");
                    lblFavData.setText(getContext().getString(R.string.unfavoritos));
                    favouriteUnfavouriteNewsRequest.setAction("favourite");
                }

                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                shareDialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen with the item's coordinates, title, date and logo. The
                // telephone argument is passed as an empty string for news.
                gotoLocation(getNews.getLatitude(), getNews.getLongitude(), getNews.getTitle(),
                        getNews.getDate(), "", getNews.getLogo());
                shareDialog.dismiss();
            }
        });

        // The label offers the opposite of the current state, so a flag of "1" shows the
        // unfavourite text.
        if (getNews.getIs_favorite_by_me().equals("1")) {

            lblFavData.setText(getContext().getString(R.string.unfavoritos));
        } else {
            lblFavData.setText(getContext().getString(R.string.favoritos));
        }

        shareDialog.setCancelable(true);
        // A transparent window background and full-width layout let the layout's own background
        // and shape show through.
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }

    /**
     * Sends the toggle request. A response with a null body is wrapped in an HttpException and
     * handed to onFailure, so the success branch only ever sees a parsed body.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {
        WebAPIClient.getInstance(root).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();
                if (favouriteUnfavouriteNewsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (favouriteUnfavouriteNewsResponse.getFlag().equals("true")) {

                }
            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Packs each value as a string extra under its own key and starts ActMap from the host
     * activity.
     */
    private void gotoLocation(String lat, String longi, String tit, String time, String telephone, String logo) {
        Intent i = new Intent(getActivity(), ActMap.class);
        i.putExtra("lat", lat);
        i.putExtra("longi", longi);
        i.putExtra("tit", tit);
        i.putExtra("time", time);
        i.putExtra("telephone", telephone);
        i.putExtra("logo", logo);
        getActivity().startActivity(i);
    }

}
