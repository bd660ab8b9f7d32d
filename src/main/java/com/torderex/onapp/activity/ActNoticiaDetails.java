/*
 * Displays one news item taken from the launching intent and offers share, favourite and map
 * actions on it. onCreate reads the item into getNews, binds the views, then fillData fills the
 * image pager, header image, date, decoded description and type. The share icon opens a dialog
 * with three entries. One shares the item through the system, one toggles its favourite flag
 * locally and on the server, and one opens ActMap at its coordinates. Every path reads getNews and
 * the favourite toggle changes it, so the field must be set before fillData or any click runs.
 */
package com.torderex.onapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one news item that the caller passes as a Parcelable extra under "news". The header's back
 * icon closes it and its share icon opens the share dialog.
 */
public class ActNoticiaDetails extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBackNoticiaDetail, imgDetailShare,imgDot;
    private TextView lblNewsDate, lblSocial,lblTitleNews;
    private DocumentView lblNewsDes;
    /**
     * Filled once in onCreate and changed in place by the favourite toggle, so a dialog opened
     * again later shows the updated favourite label.
     */
    private GetNews getNews;
    private AspectRatioImageView imgNews;
    private JustifiedTextView lblNewsDes1;
    private LinearLayout llNoticiaDetails;
    /**
     * Linked to indicator in fillData, after the adapter is set, so the dots match the number of
     * detail images.
     */
    private ViewPager pagerNoticias;
    private AdapterTourismPager adapterTourismPager;
    private CircleIndicator indicator;
    /**
     * Shared tracker from the application, used only for the single screen-view hit in onCreate.
     */
    private Tracker mTracker;

    /**
     * Must run after setContentView, because each lookup searches the inflated act_noticia_details
     * layout. Only the back and share icons are wired to this activity's onClick.
     */
    private void findViews() {
        lblTitleNews= (TextView) findViewById(R.id.lblTitleNews);
        imgNews = (AspectRatioImageView) findViewById(R.id.imgNews);
        lblSocial = (TextView) findViewById(R.id.lblSocial);
        imgDot = (ImageView) findViewById(R.id.imgDot);

        lblNewsDate = (TextView) findViewById(R.id.lblNewsDate);
        imgDetailShare = (ImageView) findViewById(R.id.imgDetailShare);
        lblNewsDes = (DocumentView) findViewById(R.id.lblNewsDes);
        llNoticiaDetails = (LinearLayout) findViewById(R.id.llNoticiaDetails);
        imgBackNoticiaDetail = (ImageView) findViewById(R.id.imgBackNoticiaDetail);
        lblNewsDes1 = (JustifiedTextView) findViewById(R.id.lblNewsDes1);
        pagerNoticias = (ViewPager) findViewById(R.id.pagerNoticias);
        indicator = (CircleIndicator) findViewById(R.id.indicator);


        imgDetailShare.setOnClickListener(this);
        imgBackNoticiaDetail.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noticia_details);

        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) this.getApplication();
        mTracker = application.getDefaultTracker();

        // The launching intent must carry a "news" extra, because fillData and the click handlers
        // read this field without null checks.
        getNews = getIntent().getExtras().getParcelable("news");

        // findViews must come first, because fillData writes into the views it binds.
        findViews();
        fillData();

        // The screen view is reported only after the content has been filled.
        mTracker.setScreenName(getString(R.string.NoticiasDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void fillData() {
        // The adapter receives the item's detail image list, and the indicator is attached after
        // setAdapter so it can count the pages.
        adapterTourismPager = new AdapterTourismPager(getNews.getDetailImages(), this);
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);

        lblTitleNews.setText(getNews.getTitle());

        // Loads the header image with memory and disk caching and shows place_holder while
        // loading, for an empty URI and on failure.
        ImageLoader.getInstance().displayImage(getNews.getImage(), imgNews, new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        // The converted date is appended straight after the literal with no separator between
        // them.
        lblNewsDate.setText("Guatemala" + convertTime(  getNews.getDate()));
        // The description arrives base64-encoded and is decoded by EmojiHandler before display,
        // the same way shareNews decodes it.
        lblNewsDes1.setText(EmojiHandler.base64Decode(getNews.getDescription()));
        lblSocial.setText(getNews.getType());

    }

    /**
     * Reformats a "yyyy-MM-dd hh:mm:ss" timestamp to "dd/MM/yyyy" and drops the time part. Text
     * that fails to parse is returned unchanged, so the label then shows the raw value.
     */
    private String convertTime(String strtime) {
        String formattedDate = "";
        try {
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = originalFormat.parse(strtime);
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            formattedDate = strtime;
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Loads the header image bitmap asynchronously, from the cache when available, and shares only
     * from onLoadingComplete, so a failed or cancelled load shares nothing.
     */
    private void shareNews() {


        ImageLoader.getInstance().loadImage(getNews.getImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String title = getNews.getTitle();
                String description = EmojiHandler.base64Decode(getNews.getDescription());
                // With a bitmap, the image is written to the MediaStore under the title
                // "OnAppShare" to get a content URI the receiving app can read.
                if (loadedImage != null) {
                    String pathofBmp = MediaStore.Images.Media.insertImage(ActNoticiaDetails.this.getContentResolver(), loadedImage,
                            "OnAppShare", null);

                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (pathofBmp != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
                    // The shared text is the title, a blank line, then the decoded description.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    ActNoticiaDetails.this.startActivity(Intent.createChooser(shareIntent, "Share Image"));

                } else {
                    // Without a bitmap, a plain-text send is started directly, with no chooser.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");
                    ActNoticiaDetails.this.startActivity(sendIntent);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Builds a new pop_share dialog on every tap of the share icon. Each entry performs its action
     * and then dismisses the dialog.
     */
    private void showShareDailog() {

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        //setting custom layout to dialog
        View addView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        dialog.setContentView(addView);
        TextView lblShareData, lblFavData, lblUbicacionData;


        lblShareData = (TextView) addView.findViewById(R.id.lblShareData);
        lblFavData = (TextView) addView.findViewById(R.id.lblFavData);
        lblUbicacionData = (TextView) addView.findViewById(R.id.lblUbicacionData);


        lblShareData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // shareNews only starts an asynchronous load, and its callback uses the activity
                // rather than the dialog, so dismissing right after is fine.
                shareNews();

                dialog.dismiss();
            }
        });


        lblFavData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LocalStorage localStorage = new LocalStorage(ActNoticiaDetails.this);
                String user_id = localStorage.GetItem(LocalStorage.user_id);
                FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                favouriteUnfavouriteNewsRequest.setUserId(user_id);
                favouriteUnfavouriteNewsRequest.setId(getNews.getNewsId());
                // The request type comes from the R.string.news resource, and the id is the item's
                // news id.
                favouriteUnfavouriteNewsRequest.setType(getString(R.string.news));
                // Only the exact string "1" counts as favourite, and any other value is treated as
                // not favourite. The local flag and label flip before the request is sent.
                if (getNews.getIs_favorite_by_me().equals("1")) {
                    getNews.setIs_favorite_by_me("0");
                    // The label names the action the next tap will perform, so it shows favoritos
                    // once the item is no longer a favourite.
                    lblFavData.setText(getString(R.string.favoritos));
                    favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                } else {
                    getNews.setIs_favorite_by_me("1");
                    lblFavData.setText(getString(R.string.unfavoritos));
                    favouriteUnfavouriteNewsRequest.setAction("favourite");
                }

                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                dialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // News items carry no phone, so an empty telephone value is passed.
                gotoLocation(getNews.getLatitude(), getNews.getLongitude(), getNews.getTitle(), getNews.getDate(),"", getNews.getLogo());
                dialog.dismiss();
            }
        });


        //Set favourite or unfavourite
        if (getNews.getIs_favorite_by_me().equals("1")) {
            // Same labelling rule as the toggle: unfavoritos when the item is already a favourite,
            // favoritos otherwise.
            lblFavData.setText(getString(R.string.unfavoritos));
        } else {
            lblFavData.setText(getString(R.string.favoritos));
        }

        dialog.setCancelable(true);
        // A transparent window background lets the pop_share layout draw its own shape, and
        // MATCH_PARENT widens the dialog to the screen width.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Sends the favourite or unfavourite request through the shared WebAPIClient asynchronously.
     * The caller has already updated getNews and the label before this runs.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {
        WebAPIClient.getInstance(this).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();
                if (favouriteUnfavouriteNewsResponse != null && "true".equals(favouriteUnfavouriteNewsResponse.getFlag())) {
                }
            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Passes every value as a string extra under these keys, which ActMap has to read back with
     * the same names.
     */
    private void gotoLocation(String lat, String longi, String tit, String time,String telephone, String logo) {
        Intent i = new Intent(this, ActMap.class);
        i.putExtra("lat", lat);
        i.putExtra("longi", longi);
        i.putExtra("tit", tit);
        i.putExtra("time", time);
        i.putExtra("telephone", telephone);
        i.putExtra("logo", logo);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the fields bound in findViews.
        if (v == imgBackNoticiaDetail) {
            ActNoticiaDetails.this.finish();
        } else if (v == imgDetailShare) {
            showShareDailog();
        }
    }
}
