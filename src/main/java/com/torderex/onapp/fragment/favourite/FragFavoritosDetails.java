/*
 * Shows the detail screen for one saved favourite and offers share, favourite-toggle and map
 * actions for it. The host calls setGetAllFavourites before the fragment starts. onStart then
 * looks up the views, and fillData picks one of eight fill methods by the favourite type string
 * "1" to "8"; each reads that type's own title, image, date and description getters. Tapping the
 * share icon opens a dialog whose three labels lead to shareNews, favByMe or gotoLocation. The
 * single GetAllFavourites object is the shared state: the dialog reads its favourite flag, and
 * favByMe flips that flag in place before sending the request through WebAPIClient.
 */
package com.torderex.onapp.fragment.favourite;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.adapters.AdapterTourismPager;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getallfavourites.GetAllFavourites;
import com.torderex.onapp.helper.EmojiHandler;
import com.torderex.onapp.helper.IRoidAppHelper;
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
import retrofit2.Response;

/**
 * The fragment is its own click listener only for the share icon; the dialog's three labels use
 * anonymous listeners created in showShareDailog.
 */
public class FragFavoritosDetails extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set by the cast in onAttach, so the host must be ActMain or that cast throws
     * ClassCastException. onStart, the share fallback, favByMe and the API call all use it.
     */
    private ActMain            root;
    private TextView           lblTitleNews,lblNewsDate,lblSocial;
    private DocumentView lblNewsDes;
    private JustifiedTextView  lblNewsDes1;
    private ImageView          imgNews,imgDot,imgDetailShare;
    private RelativeLayout     relMainNoticias;
    /**
     * The favourite being shown. It must be set through setGetAllFavourites before onStart,
     * because fillData and every action dereference it without a check. favByMe changes its
     * favourite flag in place.
     */
    private GetAllFavourites   getAllFavourites;
    /**
     * Analytics tracker fetched in onCreateView, which runs before onStart sends the screen-view
     * hit.
     */
    private Tracker mTracker;

    /**
     * Gallery of the item's detail images. Every type except news ("6") gives it a new adapter on
     * each fill, and the indicator is then bound to it.
     */
    private ViewPager pagerNoticias;
    private CircleIndicator indicator;
    private AdapterTourismPager adapterTourismPager;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * favourite arrives through the setter, not through arguments.
     */
    public FragFavoritosDetails() {
    }

    /**
     * Keeps the reference as given, so flag changes made later by favByMe land on the caller's
     * object too.
     */
    public void setGetAllFavourites(GetAllFavourites getAllFavourites) {
        this.getAllFavourites = getAllFavourites;
    }

    /**
     * Called from onStart, after onCreateView has returned, because getView() is null before that.
     * It runs again on every start, re-binding each field and re-attaching the share listener.
     */
    private void findViews() {
        View view = getView();
        lblTitleNews = (TextView) view.findViewById(R.id.lblTitleNews);
        imgNews      = (ImageView) view.findViewById(R.id.imgNews);
        lblSocial    = (TextView) view.findViewById(R.id.lblSocial);
        imgDot       = (ImageView) view.findViewById(R.id.imgDot);
        lblNewsDate  = (TextView) view.findViewById(R.id.lblNewsDate);
        imgDetailShare = (ImageView) view.findViewById(R.id.imgDetailShare);
        lblNewsDes   = (DocumentView) view.findViewById(R.id.lblNewsDes);
        relMainNoticias = (RelativeLayout) view.findViewById(R.id.relMainNoticias);
        lblNewsDes1     = (JustifiedTextView) view.findViewById(R.id.lblNewsDes1);
        pagerNoticias   = (ViewPager) view.findViewById(R.id.pagerNoticias);
        indicator       = (CircleIndicator) view.findViewById(R.id.indicator);

        imgDetailShare.setOnClickListener(this);
        // Hidden each time the views are looked up, whatever the favourite type.
        relMainNoticias.setVisibility(View.GONE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the application class to be OnAppApplication. The tracker is taken
        // here so it exists before onStart uses it.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_noticias_details,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bar and icon changes go through the host, which is why root must already be set by
        // onAttach when this runs.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        // findViews must run before fillData, which writes into the fields it binds. Both repeat
        // on each start, so the screen is refilled from the current state of the favourite object.
        findViews();
        fillData();
        // The screen name comes from a string resource. One screen-view hit is sent on every
        // start, so coming back to this screen counts again.
        mTracker.setScreenName(root.getString(R.string.FavoritosDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        root = (ActMain) act;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View v) {
        // Only the share icon is wired to this listener in findViews, so no other view reaches
        // this branch.
        if(v == imgDetailShare){
         // Nothing happens here unless IRoidAppHelper.checkIsRegisteredUser returns true.
         if(IRoidAppHelper.checkIsRegisteredUser(getActivity())){

             // Picks the image and title getters by favourite type. Restaurant, nightlife and
             // tourism ("3" to "5") have their own image and title fields; the other types use
             // getImage. Every type passes the short description, still encoded, together with the
             // shared latitude and longitude. A type outside "1" to "8" opens no dialog.
             if(getAllFavourites.getFavouriteType().equals("1")){
                 showShareDailog(getAllFavourites.getImage(),getAllFavourites.getEventTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }else if(getAllFavourites.getFavouriteType().equals("2")){
                 showShareDailog(getAllFavourites.getImage(),getAllFavourites.getEntertainmentTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }else if(getAllFavourites.getFavouriteType().equals("3")){
                 showShareDailog(getAllFavourites.getRestaurantImage(),getAllFavourites.getRestaurantTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }else if(getAllFavourites.getFavouriteType().equals("4")){
                 showShareDailog(getAllFavourites.getNightlifeImage(),getAllFavourites.getNightlifeTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }else if(getAllFavourites.getFavouriteType().equals("5")){
                 showShareDailog(getAllFavourites.getTourismImage(),getAllFavourites.getTourismTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }else if(getAllFavourites.getFavouriteType().equals("6")){
                 // News, promotion and hotel ("6" to "8") all read the same generic getImage and
                 // getTitle.
                 showShareDailog(getAllFavourites.getImage(),getAllFavourites.getTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }else if(getAllFavourites.getFavouriteType().equals("7")){
                 showShareDailog(getAllFavourites.getImage(),getAllFavourites.getTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }else if(getAllFavourites.getFavouriteType().equals("8")){
                 showShareDailog(getAllFavourites.getImage(),getAllFavourites.getTitle(),getAllFavourites.getShortDescription(),getAllFavourites.getLatitude(),getAllFavourites.getLongitude());
             }


         }
        }

    }

    /**
     * Dispatches on the type string, so a null type throws here. A type outside "1" to "8" leaves
     * every view as inflated, with no title, image or text set.
     */
    private void fillData() {
        if(getAllFavourites.getFavouriteType().equals("1")){
            fillEventData();
        }else if(getAllFavourites.getFavouriteType().equals("2")){
            fillEntData();
        }else if(getAllFavourites.getFavouriteType().equals("3")){
            fillResData();
        }else if(getAllFavourites.getFavouriteType().equals("4")){
            fillNightlifeData();
        }else if(getAllFavourites.getFavouriteType().equals("5")){
            filltourismData();
        }else if(getAllFavourites.getFavouriteType().equals("6")){
            fillNewsData();
        }else if(getAllFavourites.getFavouriteType().equals("7")){
            fillPromotionData();
        }else if(getAllFavourites.getFavouriteType().equals("8")){
           fillHotelData();
        }

    }

    /**
     * News ("6") is the only type that fills lblSocial from getType and the only one that reads
     * getDescription. It sets no pager adapter, so the gallery stays empty.
     */
    private void fillNewsData(){
        lblTitleNews.setText(getAllFavourites.getTitle());
        lblSocial.setText(getAllFavourites.getType());
        // Clears any picture left from an earlier fill before ImageLoader starts its asynchronous
        // load into this view.
        imgNews.setImageBitmap(null);

        // The same place_holder drawable shows while loading, for an empty URI and on failure.
        // Memory and disk caching let a later fill of the same URL reuse the download.
        ImageLoader.getInstance().displayImage(getAllFavourites.getImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        // The formatted date is appended directly after the fixed prefix text. News, events and
        // entertainment read getDate; the other types read getModifiedAt.
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getDate()));
        // Descriptions are stored base64 encoded and are decoded by EmojiHandler before display.
        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getDescription()));
    }
    /**
     * Event ("1") uses getEventTitle and getImage, takes its date from getDate and shows the short
     * description rather than the full one.
     */
    private void fillEventData(){
        lblTitleNews.setText(getAllFavourites.getEventTitle());
        imgNews.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(getAllFavourites.getImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getDate()));
        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getShortDescription()));

        // A new adapter replaces the old one on every onStart.
        adapterTourismPager = new AdapterTourismPager(getAllFavourites.getDetailImages(), getActivity());
        // The indicator is bound after setAdapter, so it reads the adapter that was just set.
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);

    }

    /**
     * Entertainment ("2") uses getEntertainmentTitle and getImage with getDate, and shows the full
     * description.
     */
    private void fillEntData(){
        lblTitleNews.setText(getAllFavourites.getEntertainmentTitle());
        imgNews.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(getAllFavourites.getImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getDate()));
        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getFullDescription()));

        adapterTourismPager = new AdapterTourismPager(getAllFavourites.getDetailImages(), getActivity());
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);

    }

    /**
     * Nightlife ("4") loads getNightlifeImage, takes its date from getModifiedAt and shows the
     * full description.
     */
    private void fillNightlifeData(){
        lblTitleNews.setText(getAllFavourites.getNightlifeTitle());
        imgNews.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(getAllFavourites.getNightlifeImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getModifiedAt()));
        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getFullDescription()));
        adapterTourismPager = new AdapterTourismPager(getAllFavourites.getDetailImages(), getActivity());
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);


    }

    /**
     * Tourism ("5") loads getTourismImage, takes its date from getModifiedAt and shows the full
     * description.
     */
    private void filltourismData(){
        lblTitleNews.setText(getAllFavourites.getTourismTitle());
        imgNews.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(getAllFavourites.getTourismImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getModifiedAt()));

        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getFullDescription()));
        adapterTourismPager = new AdapterTourismPager(getAllFavourites.getDetailImages(), getActivity());
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);

    }

    /**
     * Promotion ("7") uses the generic title and image with getModifiedAt and the short
     * description. It fills the views exactly as fillHotelData does.
     */
    private void fillPromotionData(){
        lblTitleNews.setText(getAllFavourites.getTitle());
        imgNews.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(getAllFavourites.getImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getModifiedAt()));
        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getShortDescription()));
        adapterTourismPager = new AdapterTourismPager(getAllFavourites.getDetailImages(), getActivity());
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);


    }

    /**
     * Hotel ("8") reads the same getters as fillPromotionData, so the two types look alike on
     * screen.
     */
    private void fillHotelData(){
        lblTitleNews.setText(getAllFavourites.getTitle());
        imgNews.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(getAllFavourites.getImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getModifiedAt()));
        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getShortDescription()));
        adapterTourismPager = new AdapterTourismPager(getAllFavourites.getDetailImages(), getActivity());
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);


    }

    /**
     * Restaurant ("3") loads getRestaurantImage, takes its date from getModifiedAt and shows the
     * short description.
     */
    private void fillResData(){
        lblTitleNews.setText(getAllFavourites.getRestaurantTitle());
        imgNews.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(getAllFavourites.getRestaurantImage(),
                imgNews,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build());
        lblNewsDate.setText("Guatemala"+convertTime(getAllFavourites.getModifiedAt()));

        lblNewsDes1.setText(EmojiHandler.base64Decode(getAllFavourites.getShortDescription()));
        adapterTourismPager = new AdapterTourismPager(getAllFavourites.getDetailImages(), getActivity());
        pagerNoticias.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerNoticias);


    }

    /**
     * Turns a timestamp laid out as yyyy-MM-dd hh:mm:ss into dd/MM/yyyy and drops the time: the
     * year, month and day parts come back reordered as day/month/year. New formatters are built on
     * each call, so no formatter state is shared between calls.
     */
    private String convertTime(String time){
        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        // The one-argument constructor uses the default locale, as the parser does explicitly.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            // parse(String) only needs the leading text to match, so trailing characters after the
            // seconds are ignored. A value with no time part fails, goes to the catch, and is then
            // returned unchanged.
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable dates are shown as received
            str = time;
        }

        return str;
    }

    /**
     * Loads the image through ImageLoader, so one already cached by the detail view is reused, and
     * shares once the bitmap is available.
     */
    private void shareNews(String image,final String title,final String description){
        // loadImage hands the bitmap to this listener instead of to a view. Only onLoadingComplete
        // acts, so a failed or cancelled load shares nothing.
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The load ends asynchronously. If the fragment was detached in the meantime,
                // getActivity() would be null, so the share is dropped.
                if (!isAdded()) return;
                // With no bitmap, falls back to a plain-text share of the title and description
                // separated by a blank line.
                if(bitmap==null){
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,  title +"\n\n" +description);
                    sendIntent.setType("text/plain");
                    // This path starts the intent through the host activity with no chooser,
                    // unlike the image path below.
                    root.startActivity(sendIntent);
                }else{
                    // Each image share writes a new copy of the bitmap into the device's
                    // MediaStore under the title "OnAppShare", then shares the returned content
                    // URI together with the text; the text alone when the store returns none.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),bitmap,"OnAppShare", null);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (pathofBmp != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
                    shareIntent.putExtra(Intent.EXTRA_TEXT,title +"\n\n" +description);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Builds a new dialog from pop_share on every call. The parameters are final so the three
     * label listeners can capture them. The favourite label reflects getIsFavoriteByMe: "1" shows
     * unfavoritos, any other value shows favoritos.
     */
    private void showShareDailog(final String image, final String title, final String description, final String latitude, final String longitude) {
        final Dialog dialog = new Dialog(getActivity(),R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_share, null);
        dialog.setContentView(view);
        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        final TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);


        // All eight type branches run the same check. For a type outside "1" to "8" the label
        // keeps whatever text the layout gives it.
        if(getAllFavourites.getFavouriteType().equals("1")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }else if(getAllFavourites.getFavouriteType().equals("2")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }else if(getAllFavourites.getFavouriteType().equals("3")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }else if(getAllFavourites.getFavouriteType().equals("4")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }else if(getAllFavourites.getFavouriteType().equals("5")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }else if(getAllFavourites.getFavouriteType().equals("6")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }else if(getAllFavourites.getFavouriteType().equals("7")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }else if(getAllFavourites.getFavouriteType().equals("8")){
            if(getAllFavourites.getIsFavoriteByMe().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }

        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description is decoded only here, just before sharing, because the caller
                // passes it still encoded.
                shareNews(image,title,EmojiHandler.base64Decode(description));
                dialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is passed in so favByMe can set its text to match the new flag, even
                // though the dialog closes right after.
                favByMe(lblFavData);
                dialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Time and telephone go out as empty strings, and the item's image URL is sent as
                // the logo.
                gotoLocation(latitude, longitude, title, "","",image);
                dialog.dismiss();
            }
        });

        // The transparent window background lets the layout draw its own. The window spans the
        // full width and wraps the content height.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Builds one request from the stored user id plus that type's id getter and server type name.
     * It flips IsFavoriteByMe on the shared object and updates the label before sending, so the
     * next dialog offers the opposite action. A flag of "1" sends unfavourite and becomes "0"; any
     * other value sends favourite and becomes "1". An unknown type sends nothing.
     */
    private void  favByMe(TextView lblFavData){

        LocalStorage localStorage  = new LocalStorage(root);
        // The id is read from LocalStorage on each toggle. This path is only reachable after
        // onClick's registered-user check has passed.
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
        favouriteUnfavouriteNewsRequest.setUserId(user_id);
        if(getAllFavourites.getFavouriteType().equals("1")) {
            // Each type reads its own id getter. The type string sent to the server comes from
            // string resources, so changing those resources changes the request.
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getEventId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.event));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }else if(getAllFavourites.getFavouriteType().equals("2")){
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getEntertainmentId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.entertainment));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }else if(getAllFavourites.getFavouriteType().equals("3")){
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getRestaurantId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.restaurant));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }else if(getAllFavourites.getFavouriteType().equals("4")){
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getNightlifeId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }else if(getAllFavourites.getFavouriteType().equals("5")){
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getTourismId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.tourism));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }else if(getAllFavourites.getFavouriteType().equals("6")){
            // News ("6") is sent with getNewsId, and the type name comes from the news string
            // resource.
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getNewsId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.news));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }else if(getAllFavourites.getFavouriteType().equals("7")){
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getPromotionId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.promotion));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }else if(getAllFavourites.getFavouriteType().equals("8")){
            favouriteUnfavouriteNewsRequest.setId(getAllFavourites.getHotelId());
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.hotel));
            if (getAllFavourites.getIsFavoriteByMe().equals("1")) {
                getAllFavourites.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
            }else{
                getAllFavourites.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
            }
            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
        }
    }
    /**
     * Sends the request asynchronously through the WebAPIClient singleton. The callbacks leave the
     * local flag that favByMe already set as it is.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {
        WebAPIClient.getInstance(root).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();
                // The body is null-checked before getFlag is compared with the text "true".
                if(favouriteUnfavouriteNewsResponse != null && favouriteUnfavouriteNewsResponse.getFlag().equals("true")){

                }
            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Opens ActMap with the six values as string extras under the keys shown. It starts from
     * getActivity(), so the fragment must still be attached when a label is tapped.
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
