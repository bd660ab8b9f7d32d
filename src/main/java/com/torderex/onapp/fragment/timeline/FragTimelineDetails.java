/*
 * Shows the detail screen for one timeline item, which may be an Entertainment, Restaurant,
 * Nightlife, Event or Tourism object held as a plain Object and told apart by instanceof checks.
 * The owner calls setGetTimeline before the fragment starts. onAttach keeps the hosting ActMain,
 * onCreateView binds the views, and every onStart refills them from the item through fillData. A
 * single onClick routes taps to in-app web views, Waze, the dialer, a PDF screen, a taxi map, a
 * description popup, a share dialog or the contact form. The contact form and the favourite toggle
 * each post one Retrofit request through WebAPIClient, and the favourite toggle also rewrites the
 * item's favourite flag in place.
 */
package com.torderex.onapp.fragment.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.adapters.AdapterTourismPager;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.FragPdf;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;
import com.torderex.onapp.framework.contactus.ContactUsRequest;
import com.torderex.onapp.framework.contactus.ContactUsResponse;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.gettimeline.Entertainment;
import com.torderex.onapp.framework.gettimeline.Event;
import com.torderex.onapp.framework.gettimeline.Nightlife;
import com.torderex.onapp.framework.gettimeline.Restaurant;
import com.torderex.onapp.framework.gettimeline.Tourism;
import com.torderex.onapp.helper.Const;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.thefinestartist.finestwebview.FinestWebView;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself so findViews can register this one instance on eleven
 * views, and onClick tells the tapped view apart by comparing references.
 */
public class FragTimelineDetails extends Fragment implements View.OnClickListener {

    /**
     * The item being shown. Only the five timeline types are handled, and instanceof is false for
     * null, so a null or unknown value makes fillData and every type-checking onClick branch do
     * nothing.
     */
    private Object getTimeline;
    /**
     * Host activity, cast in onAttach and used for the menu bar, snackbars, strings and
     * WebAPIClient. A host that is not ActMain fails that cast with a ClassCastException.
     */
    private ActMain root;
    private ViewPager pagerResDetail;
    /**
     * Rebuilt by each fill method when detail images exist, so every onStart creates a new adapter
     * over the current list.
     */
    private AdapterTourismPager adapterTourismPager;
    private CircleIndicator indicator;
    private CircleImageView imgResLogo;
    private TextView lblVerMas;
    private TextView lblResTitle;
    /**
     * Five star slots. findViews hides them, and giveRate changes only their images, not their
     * visibility.
     */
    private ImageView imgS1, imgS2, imgS3, imgS4, imgS5;
    private ImageView imgShareCerca;
    private DocumentView lblResDetail;
    private TextView lblHorario;
    private TextView lblTelefono;
    private TextView lblDireccion;
    private TextView lblMenuRes;
    private TextView lblMenu;
    private ImageView imgResLocation;
    private ImageView imgResFb;
    private ImageView imgResInsta;
    private ImageView imgResWaze;
    private ImageView imgResCall;
    private Button btnResMenu;
    private Button btnResContact;
    private LinearLayout llContact;
    private EditText txtAsuntoRes;
    private EditText txtMsgRes;
    private Button btnEnvirRes;
    /**
     * Overlay that is visible while the contact request is in flight and hidden by either Retrofit
     * callback.
     */
    private LinearLayout loadingView;
    private ImageView imgResDetail;
    private LinearLayout llStars;
    private LinearLayout llMenuCerca;
    private EditText txtMail;
    /**
     * Read from LocalStorage in onCreateView. The contact and favourite request builders read the
     * id from storage again rather than using this field.
     */
    private String userId = "";
    /**
     * Default analytics tracker from OnAppApplication, fetched in onCreateView.
     */
    private Tracker mTracker;

    /**
     * Must be called before the fragment reaches onStart, because fillData reads the field there.
     * The object is kept by reference, so favByMe's flag changes are visible to whoever passed it
     * in.
     */
    public void setGetTimeline(Object getTimeline) {
        this.getTimeline = getTimeline;
    }

    /**
     * Inflates the layout and caches every view in fields. Filling is left to onStart, which needs
     * root to have been set by onAttach.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // getActivity() is available here because onCreateView runs after attach. The cast needs
        // the application class to be OnAppApplication.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        View view = inflater.inflate(R.layout.frag_cerca_de_mi_details, container, false);

        // The stored user id is read once per view creation.
        LocalStorage localStorage = new LocalStorage(getActivity());
        userId = localStorage.GetItem(LocalStorage.user_id);

        // Must run before onStart, since fillData and onClick use the fields it assigns.
        findViews(view);


        return view;
    }


    /**
     * Runs on every start, including a return from FragPdf or FragTaxiMap through the back stack.
     * The header is therefore reset and the views refilled from the current item each time.
     */
    @Override
    public void onStart() {
        super.onStart();

        // For this screen the menu bar is shown and the menu and search icons are hidden. gotoPdf
        // and gotoTaxi hide the menu icon again for the screens they open.
        root.showHideMenuBar(true);
        root.showMenuIcon(false);
        root.showSearchIcon(false);
        // Filled before the title is set. Both use root, which is set in onAttach.
        fillData();
        root.setLblMenuTitle(getString(R.string.timeline));
    }

    /**
     * Stores the host as ActMain before onStart runs, because every later use of root depends on
     * it.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Looks up each view once and registers this fragment as their click listener. The fill
     * methods and onClick then work against these cached references.
     */
    private void findViews(View view) {


        pagerResDetail = (ViewPager) view.findViewById(R.id.pagerResDetail);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        imgResLogo = (CircleImageView) view.findViewById(R.id.imgResLogo);
        lblVerMas = (TextView) view.findViewById(R.id.lblVerMas);
        lblResTitle = (TextView) view.findViewById(R.id.lblResTitle);
        imgS1 = (ImageView) view.findViewById(R.id.imgS1);
        imgS2 = (ImageView) view.findViewById(R.id.imgS2);
        imgS3 = (ImageView) view.findViewById(R.id.imgS3);
        imgS4 = (ImageView) view.findViewById(R.id.imgS4);
        imgS5 = (ImageView) view.findViewById(R.id.imgS5);
        imgShareCerca = (ImageView) view.findViewById(R.id.imgShareCerca);
        lblResDetail = (DocumentView) view.findViewById(R.id.lblResDetail);
        lblHorario = (TextView) view.findViewById(R.id.lblHorario);
        lblTelefono = (TextView) view.findViewById(R.id.lblTelefono);
        lblDireccion = (TextView) view.findViewById(R.id.lblDireccion);
        lblMenuRes = (TextView) view.findViewById(R.id.lblMenuRes);
        lblMenu = (TextView) view.findViewById(R.id.lblMenu);
        imgResLocation = (ImageView) view.findViewById(R.id.imgResLocation);
        imgResFb = (ImageView) view.findViewById(R.id.imgResFb);
        imgResInsta = (ImageView) view.findViewById(R.id.imgResInsta);
        imgResWaze = (ImageView) view.findViewById(R.id.imgResWaze);
        imgResCall = (ImageView) view.findViewById(R.id.imgResCall);
        btnResMenu = (Button) view.findViewById(R.id.btnResMenu);
        btnResContact = (Button) view.findViewById(R.id.btnResContact);
        llContact = (LinearLayout) view.findViewById(R.id.llContact);
        txtAsuntoRes = (EditText) view.findViewById(R.id.txtAsuntoRes);
        txtMsgRes = (EditText) view.findViewById(R.id.txtMsgRes);
        btnEnvirRes = (Button) view.findViewById(R.id.btnEnvirRes);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        imgResDetail = (ImageView) view.findViewById(R.id.imgResDetail);
        llStars = (LinearLayout) view.findViewById(R.id.llStars);
        llMenuCerca = (LinearLayout) view.findViewById(R.id.llMenuCerca);
        txtMail = (EditText) view.findViewById(R.id.txtMail);

        // Eleven views share this listener. onClick compares v against each field in turn, and the
        // first reference that matches wins.
        imgResFb.setOnClickListener(this);
        imgResInsta.setOnClickListener(this);
        imgResWaze.setOnClickListener(this);
        imgResCall.setOnClickListener(this);
        imgShareCerca.setOnClickListener(this);
        btnResContact.setOnClickListener(this);
        btnEnvirRes.setOnClickListener(this);
        imgResLocation.setOnClickListener(this);
        btnResMenu.setOnClickListener(this);
        lblVerMas.setOnClickListener(this);
        llMenuCerca.setOnClickListener(this);

        // Star slots and the menu button start GONE. giveRate later swaps only their drawables.
        imgS1.setVisibility(View.GONE);
        imgS2.setVisibility(View.GONE);
        imgS3.setVisibility(View.GONE);
        imgS4.setVisibility(View.GONE);
        imgS5.setVisibility(View.GONE);
        btnResMenu.setVisibility(View.GONE);



    }

    /**
     * Dispatches on the runtime type of the item. The first instanceof that matches picks the fill
     * method, and null or any other type leaves the views as they were inflated.
     */
    private void fillData() {


        if (getTimeline instanceof Entertainment) {
            fillDataByEntertainment((Entertainment) getTimeline);
        } else if (getTimeline instanceof Restaurant) {
            fillDataByResturant((Restaurant) getTimeline);
        } else if (getTimeline instanceof Nightlife) {
            fillDataByNightLife((Nightlife) getTimeline);
        } else if (getTimeline instanceof Event) {
            fillDataByEvent((Event) getTimeline);
        } else if (getTimeline instanceof Tourism) {
            fillDataByTourism((Tourism) getTimeline);
        }

    }


    /**
     * Fills the big image or pager, title, hours, phone, address, logo, rating stars and menu row
     * from an Entertainment item.
     */
    private void fillDataByEntertainment(Entertainment entertainment) {


        // With no detail images, the single imgResDetail shows the item's main image. Otherwise a
        // pager holds the list and the indicator tracks its pages.
        if (entertainment.getDetailImages().size() == 0) {

            // The image view is made visible and cleared before the load, so an earlier bitmap
            // does not show while the new one arrives.
            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);

            // Caches in memory and on disk. Loading, an empty URI and a failure all show the
            // place_holder drawable.
            ImageLoader.getInstance().displayImage(entertainment.getImage(), imgResDetail, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder)
                    .build());
        } else {
            adapterTourismPager = new AdapterTourismPager(entertainment.getDetailImages(),getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);

            // Called after setAdapter so the indicator sees the pages of the adapter just set.
            indicator.setViewPager(pagerResDetail);
        }

        lblResTitle.setText(entertainment.getEntertainmentTitle());
        // Hours text is the converted open time, a space, the a_preset string, a space, then the
        // converted close time. For example, open "10:00" and close "22:00" give
        // convertTime("10:00") + " " + a_preset + " " + convertTime("22:00").
        lblHorario.setText(IRoidAppHelper.convertTime(root, entertainment.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, entertainment.getClose_time()));
        lblTelefono.setText(entertainment.getContact());
        lblDireccion.setText(entertainment.getAddress());

        // Cleared first so a previous logo does not linger in the circle view while the new one
        // loads.
        imgResLogo.setImageBitmap(null);

        // Uses the item's main image for the logo as well, with the same placeholder and cache
        // options.
        ImageLoader.getInstance().displayImage(String.valueOf(entertainment.getImage()), imgResLogo, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());
        // A null rate leaves the stars untouched. Otherwise the parsed float is cast to int, which
        // truncates toward zero, so "3.5" gives 3.5 and 3.
        if (entertainment.getRate() != null) {
            float rating_float = Float.parseFloat(entertainment.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        // The menu row is shown only for a non-null, non-empty PDF link. Both visibilities are set
        // explicitly because the same views are refilled on every onStart.
        String pdfUrl = entertainment.getPdf();
        if (pdfUrl != null && !pdfUrl.equals("") ) {
            llMenuCerca.setVisibility(View.VISIBLE);
        }else{
            llMenuCerca.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the entertainment fill. The big image comes from getRestaurantImage and the
     * logo from getLogo.
     */
    private void fillDataByResturant(Restaurant restaurant) {


        if (restaurant.getDetailImages().size() == 0) {

            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);

            ImageLoader.getInstance().displayImage(restaurant.getRestaurantImage(), imgResDetail, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder)
                    .build());
        } else {
            adapterTourismPager = new AdapterTourismPager(restaurant.getDetailImages(),getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);

            indicator.setViewPager(pagerResDetail);
        }

        lblResTitle.setText(restaurant.getRestaurantTitle());
        // Same open time, separator, close time layout as the other fills, built from the
        // restaurant's getTime and getClose_time.
        lblHorario.setText(IRoidAppHelper.convertTime(root, restaurant.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, restaurant.getClose_time()));
        lblTelefono.setText(restaurant.getContact());
        lblDireccion.setText(restaurant.getAddress());

        imgResLogo.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(String.valueOf(restaurant.getLogo()), imgResLogo, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());

        // Rate handling is the same as in the other fills: the float is truncated for the
        // whole-star count and the fraction decides the half star.
        if (restaurant.getRate() != null) {
            float rating_float = Float.parseFloat(restaurant.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        // The PDF link controls the menu row exactly as in the entertainment fill.
        String pdfUrl = restaurant.getPdf();
        if (pdfUrl != null && !pdfUrl.equals("") ) {
            llMenuCerca.setVisibility(View.VISIBLE);
        }else{
            llMenuCerca.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the restaurant fill. The big image comes from getNightlifeImage and the logo
     * from getLogo.
     */
    private void fillDataByNightLife(Nightlife nightlife) {


        if (nightlife.getDetailImages().size() == 0) {

            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);

            ImageLoader.getInstance().displayImage(nightlife.getNightlifeImage(), imgResDetail, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder)
                    .build());
        } else {

            // The pager and indicator are set up the same way here, over the nightlife detail
            // images.
            adapterTourismPager = new AdapterTourismPager(nightlife.getDetailImages(),getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);

            indicator.setViewPager(pagerResDetail);
        }


        lblResTitle.setText(nightlife.getNightlifeTitle());
        lblHorario.setText(IRoidAppHelper.convertTime(root, nightlife.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, nightlife.getClose_time()));
        lblTelefono.setText(nightlife.getContact());
        lblDireccion.setText(nightlife.getAddress());

        imgResLogo.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(String.valueOf(nightlife.getLogo()), imgResLogo, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());

        // A null rate leaves the stars as they are.
        if (nightlife.getRate() != null) {
            float rating_float = Float.parseFloat(nightlife.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        String pdfUrl = nightlife.getPdf();
        if (pdfUrl != null && !pdfUrl.equals("") ) {
            llMenuCerca.setVisibility(View.VISIBLE);
        }else{
            llMenuCerca.setVisibility(View.GONE);
        }
    }

    /**
     * Event fill. getImage supplies both the big image and the logo, and the menu row is always
     * hidden, so no PDF entry is offered.
     */
    private void fillDataByEvent(Event event) {


        if (event.getDetailImages().size() == 0) {

            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);

            ImageLoader.getInstance().displayImage(event.getImage(), imgResDetail, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder)
                    .build());
        } else {
            adapterTourismPager = new AdapterTourismPager(event.getDetailImages(),getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);

            indicator.setViewPager(pagerResDetail);
        }


        lblResTitle.setText(event.getEventTitle());
        lblHorario.setText(IRoidAppHelper.convertTime(root, event.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, event.getTime()));
        lblTelefono.setText(event.getContact());
        lblDireccion.setText(event.getAddress());

        imgResLogo.setImageBitmap(null);

        // Same image as the big picture, loaded into the circular logo view.
        ImageLoader.getInstance().displayImage(String.valueOf(event.getImage()), imgResLogo, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());

        if (event.getRate() != null) {
            float rating_float = Float.parseFloat(event.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        // Set to GONE unconditionally for events, unlike the other types, which decide from the
        // PDF link.
        llMenuCerca.setVisibility(View.GONE);
    }

    /**
     * Tourism fill. The hours label holds only one converted time, and getTourismImage supplies
     * both the big image and the logo.
     */
    private void fillDataByTourism(Tourism tourism) {


        if (tourism.getDetailImages().size() == 0) {

            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);

            ImageLoader.getInstance().displayImage(tourism.getTourismImage(), imgResDetail, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder)
                    .build());
        } else {
            adapterTourismPager = new AdapterTourismPager(tourism.getDetailImages(),getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);

            indicator.setViewPager(pagerResDetail);
        }


        lblResTitle.setText(tourism.getTourismTitle());
        // Only the value of getTime is converted and shown. There is no separator and no close
        // time.
        lblHorario.setText(IRoidAppHelper.convertTime(root, tourism.getTime()));
        lblTelefono.setText(tourism.getContact());
        lblDireccion.setText(tourism.getAddress());

        imgResLogo.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(String.valueOf(tourism.getTourismImage()), imgResLogo, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());

        // A null rate leaves the stars untouched, as in the other fills.
        if (tourism.getRate() != null) {
            float rating_float = Float.parseFloat(tourism.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        // The tourism PDF link controls the menu row the same way as for restaurants.
        String pdfUrl = tourism.getPdf();
        if (pdfUrl != null && !pdfUrl.equals("") ) {
            llMenuCerca.setVisibility(View.VISIBLE);
        }else{
            llMenuCerca.setVisibility(View.GONE);
        }
    }

    /**
     * Compares v against the cached views. Most branches then pick getters by the item's type, in
     * the same order as fillData: Entertainment, Restaurant, Nightlife, Event, Tourism.
     */
    @Override
    public void onClick(View v) {
        // The Facebook link of the current item opens in an in-app web view through gotoFaceBook.
        if (v == imgResFb) {
            if (getTimeline instanceof Entertainment) {
                gotoFaceBook(((Entertainment) getTimeline).getFacebook());
            } else if (getTimeline instanceof Restaurant) {
                gotoFaceBook(((Restaurant) getTimeline).getFacebook());
            } else if (getTimeline instanceof Nightlife) {
                gotoFaceBook(((Nightlife) getTimeline).getFacebook());
            } else if (getTimeline instanceof Event) {
                gotoFaceBook(((Event) getTimeline).getFacebook());
            } else if (getTimeline instanceof Tourism) {
                gotoFaceBook(((Tourism) getTimeline).getFacebook());
            }
        } else if (v == imgResInsta) {
            // The Instagram link goes through the same in-app web view path as Facebook.
            if (getTimeline instanceof Entertainment) {
                gotoIntsaGram(((Entertainment) getTimeline).getInstagram());
            } else if (getTimeline instanceof Restaurant) {
                gotoIntsaGram(((Restaurant) getTimeline).getInstagram());
            } else if (getTimeline instanceof Nightlife) {
                gotoIntsaGram(((Nightlife) getTimeline).getInstagram());
            } else if (getTimeline instanceof Event) {
                gotoIntsaGram(((Event) getTimeline).getInstagram());
            } else if (getTimeline instanceof Tourism) {
                gotoIntsaGram(((Tourism) getTimeline).getInstagram());
            }
        } else if (v == imgResWaze) {
            // The latitude and longitude strings are passed unchanged into the Waze URL built by
            // gotoWaze.
            if (getTimeline instanceof Entertainment) {
                gotoWaze(((Entertainment) getTimeline).getLatitude(), ((Entertainment) getTimeline).getLongitude());
            } else if (getTimeline instanceof Restaurant) {
                gotoWaze(((Restaurant) getTimeline).getLatitude(), ((Restaurant) getTimeline).getLongitude());
            } else if (getTimeline instanceof Nightlife) {
                gotoWaze(((Nightlife) getTimeline).getLatitude(), ((Nightlife) getTimeline).getLongitude());
            } else if (getTimeline instanceof Event) {
                gotoWaze(((Event) getTimeline).getLatitude(), ((Event) getTimeline).getLongitude());
            } else if (getTimeline instanceof Tourism) {
                gotoWaze(((Tourism) getTimeline).getLatitude(), ((Tourism) getTimeline).getLongitude());
            }
        } else if (v == imgResCall) {
            // The stored contact string becomes the tel: number shown in the dialer.
            if (getTimeline instanceof Entertainment) {
                gotoContact(((Entertainment) getTimeline).getContact());
            } else if (getTimeline instanceof Restaurant) {
                gotoContact(((Restaurant) getTimeline).getContact());
            } else if (getTimeline instanceof Nightlife) {
                gotoContact(((Nightlife) getTimeline).getContact());
            } else if (getTimeline instanceof Event) {
                gotoContact(((Event) getTimeline).getContact());
            } else if (getTimeline instanceof Tourism) {
                gotoContact(((Tourism) getTimeline).getContact());
            }
        } else if (v == imgShareCerca) {
            // The share dialog opens only when IRoidAppHelper.checkIsRegisteredUser returns true.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity())) {
                // Entertainment shares getDescription, while the other four types share
                // getShortDescription. Every type passes its coordinates for the dialog's location
                // option.
                if (getTimeline instanceof Entertainment) {
                    showShareDailog(((Entertainment) getTimeline).getImage(), ((Entertainment) getTimeline).getEntertainmentTitle(), ((Entertainment) getTimeline).getDescription(), ((Entertainment) getTimeline).getLatitude(), ((Entertainment) getTimeline).getLongitude());
                } else if (getTimeline instanceof Restaurant) {
                    showShareDailog(((Restaurant) getTimeline).getRestaurantImage(), ((Restaurant) getTimeline).getRestaurantTitle(), ((Restaurant) getTimeline).getShortDescription(), ((Restaurant) getTimeline).getLatitude(), ((Restaurant) getTimeline).getLongitude());
                } else if (getTimeline instanceof Nightlife) {
                    showShareDailog(((Nightlife) getTimeline).getNightlifeImage(), ((Nightlife) getTimeline).getNightlifeTitle(), ((Nightlife) getTimeline).getShortDescription(), ((Nightlife) getTimeline).getLatitude(), ((Nightlife) getTimeline).getLongitude());
                } else if (getTimeline instanceof Event) {
                    showShareDailog(((Event) getTimeline).getImage(), ((Event) getTimeline).getEventTitle(), ((Event) getTimeline).getShortDescription(), ((Event) getTimeline).getLatitude(), ((Event) getTimeline).getLongitude());
                } else if (getTimeline instanceof Tourism) {
                    showShareDailog(((Tourism) getTimeline).getTourismImage(), ((Tourism) getTimeline).getTourismTitle(), ((Tourism) getTimeline).getShortDescription(), ((Tourism) getTimeline).getLatitude(), ((Tourism) getTimeline).getLongitude());
                }
            }
        } else if (v == btnResContact) {
            // Only reveals the form. callContactUsAPI hides it again after a send the server
            // accepts.
            llContact.setVisibility(View.VISIBLE);
        } else if (v == btnEnvirRes) {

            // Validation either shows a snackbar and stops, or builds and sends the request.
            validateContactForm();

        } else if (v == llMenuCerca) {

            // Opens the item's PDF in FragPdf. The Event branch passes an empty string as the URL.
            if (getTimeline instanceof Entertainment) {

                gotoPdf(((Entertainment) getTimeline).getPdf());
            } else if (getTimeline instanceof Restaurant) {

                gotoPdf(((Restaurant) getTimeline).getPdf());
            } else if (getTimeline instanceof Nightlife) {

                gotoPdf(((Nightlife) getTimeline).getPdf());
            } else if (getTimeline instanceof Event) {

                gotoPdf("");
            } else if (getTimeline instanceof Tourism) {

                gotoPdf(((Tourism) getTimeline).getPdf());
            }
        } else if (v == imgResLocation) {
            // Opens the taxi screen. No coordinates from this item are passed, only a label
            // string.
            gotoTaxi();

        } else if (v == lblVerMas) {

            // Popup image per type: Entertainment a single space, Restaurant its main image,
            // Nightlife and Tourism their logos, Event its image. Entertainment's text is
            // getDescription, and the others use getFullDescription.
            if (getTimeline instanceof Entertainment) {

                showPopDescription(((Entertainment) getTimeline).getEntertainmentTitle(), ((Entertainment) getTimeline).getDescription(), " ");
            } else if (getTimeline instanceof Restaurant) {

                showPopDescription(((Restaurant) getTimeline).getRestaurantTitle(), ((Restaurant) getTimeline).getFullDescription(), ((Restaurant) getTimeline).getRestaurantImage());
            } else if (getTimeline instanceof Nightlife) {

                showPopDescription(((Nightlife) getTimeline).getNightlifeTitle(), ((Nightlife) getTimeline).getFullDescription(), ((Nightlife) getTimeline).getLogo());
            } else if (getTimeline instanceof Event) {

                showPopDescription(((Event) getTimeline).getEventTitle(), ((Event) getTimeline).getFullDescription(), ((Event) getTimeline).getImage());
            } else if (getTimeline instanceof Tourism) {

                showPopDescription(((Tourism) getTimeline).getTourismTitle(), ((Tourism) getTimeline).getFullDescription(), ((Tourism) getTimeline).getLogo());
            }

        }
    }

    /**
     * Maps a rating onto the five star images. The first rating_int slots are filled and the rest
     * empty, and a fractional part turns the next slot into a half star. For example, 3.5 fills
     * slots 1 to 3, halves slot 4 and leaves slot 5 empty, while 4.0 fills four with no half. A
     * rating_int of 0 or above 5 matches no branch and keeps the current images.
     */
    private void giveRate(float rating_float, int rating_int) {
        if (rating_int == 1) {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_empty);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            // rating_float exceeds rating_int only when the value had a fraction. For example, 1.2
            // > 1 puts a half star in slot 2.
            if (rating_float > rating_int) {

                imgS2.setImageResource(R.drawable.half_star);
            }
        } else if (rating_int == 2) {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            if (rating_float > rating_int) {


                imgS3.setImageResource(R.drawable.half_star);
            }
        } else if (rating_int == 3) {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            if (rating_float > rating_int) {

                imgS4.setImageResource(R.drawable.half_star);
            }
        } else if (rating_int == 4) {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_filled);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            if (rating_float > rating_int) {

                imgS5.setImageResource(R.drawable.half_star);
            }
        } else if (rating_int == 5) {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_filled);
            imgS5.setImageResource(R.drawable.ic_ratting_filled);
        }
    }
    /**
     * Checks in order: email present, email valid, subject present, message present. The first
     * failure shows its snackbar and nothing is sent. Only when all pass is the request built and
     * posted.
     */
    private void validateContactForm() {
        // Each field is trimmed, so input made only of spaces counts as empty.
        String subject = txtAsuntoRes.getText().toString().trim();
        String message = txtMsgRes.getText().toString().trim();
        String email = txtMail.getText().toString().trim();

        if (email.equals("")) {
            root.callSnackbar(getString(R.string.enterEmail));
        } else if (!IRoidAppHelper.IsValidEmailAddress(email)) {
            root.callSnackbar(getString(R.string.invalidEmail));
        } else if (subject.equals("")) {
            root.callSnackbar(getString(R.string.empty_asunto));
        } else {
            // Clears any error marker left on the subject field once it has passed.
            txtAsuntoRes.setError(null);
            if (message.equals("")) {

                root.callSnackbar(getString(R.string.empty_mesg));
            } else {
                txtMsgRes.setError(null);
                // The user id is read again from storage at send time.
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);
                ContactUsRequest contactUsRequest = new ContactUsRequest();

                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(subject);
                contactUsRequest.setMessage(message);
                // The email typed in the form is sent with the request, alongside the stored user
                // id.
                contactUsRequest.setEmail(email);

                // Entertainment and Event items are sent without an id or type
                if (getTimeline instanceof Entertainment) {


                } else if (getTimeline instanceof Restaurant) {

                    // Restaurant, Nightlife and Tourism send their own id with the matching Const
                    // type, so the server can tell which kind of item the message is about.
                    contactUsRequest.setId(((Restaurant) getTimeline).getRestaurantId());
                    contactUsRequest.setType(Const.Restaurant);

                } else if (getTimeline instanceof Nightlife) {

                    contactUsRequest.setId(((Nightlife) getTimeline).getNightlifeId());
                    contactUsRequest.setType(Const.Nightlife);

                } else if (getTimeline instanceof Event) {

                } else if (getTimeline instanceof Tourism) {

                    contactUsRequest.setId(((Tourism) getTimeline).getTourismId());
                    contactUsRequest.setType(Const.Tourism);
                }

                // Network work and the result UI are handled asynchronously by callContactUsAPI.
                callContactUsAPI(contactUsRequest);
            }
        }
    }
    /**
     * Shows the loading overlay, then posts the request. Both callbacks hide the overlay again, so
     * it cannot stay up after any reply or failure.
     */
    private void callContactUsAPI(ContactUsRequest contactUsRequest) {

        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {

                // Hidden before the body is inspected, so every outcome clears the overlay.
                loadingView.setVisibility(View.GONE);

                // Retrofit returns a null body for a non-2xx reply. That case is forwarded to
                // onFailure with an HttpException built from the response.
                ContactUsResponse contactUsResponse = response.body();
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // On a "true" flag, subject and message are cleared but the email is kept, the
                // server message is shown and the form collapses. Any other flag shows the server
                // message and leaves the form open for another try.
                if (contactUsResponse.getFlag().equals("true")) {
                    txtAsuntoRes.setText("");
                    txtMsgRes.setText("");
                    root.callSnackbar(contactUsResponse.getMsg());
                    llContact.setVisibility(View.GONE);
                } else {
                    root.callSnackbar(contactUsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                // A network failure or an error status only hides the overlay and shows no message.
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Replaces the main container with FragPdf and adds it to the back stack. Back returns here,
     * and this fragment's onStart then refills the screen.
     */
    private void gotoPdf(String pdfUrl) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        FragPdf fragment = new FragPdf();

        // Enter, exit, pop-enter and pop-exit animations, set before replace so they apply to this
        // transaction.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // The URL is set on the new fragment before commit, so it is in place before the
        // transaction runs.
        fragment.setPdfUrl(pdfUrl);
        fragmentTransaction.replace(R.id.fragContainer, fragment, FragPdf.class.getName());

        fragmentTransaction.addToBackStack(FragPdf.class.getName());
        fragmentTransaction.commit();
        // Hides the menu icon for the PDF screen. This fragment's onStart keeps it hidden on
        // return as well.
        root.showMenuIcon(false);

    }

    /**
     * The stored link goes through IRoidAppHelper.getFixedHttpUrl before FinestWebView shows it
     * inside the app.
     */
    private void gotoFaceBook(String faceBookLink) {

        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    private void gotoIntsaGram(String instaLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instaLink));
    }

    private void gotoWaze(String latitude, String longitude) {

        try {
            String url = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    private void gotoContact(String telePhone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telePhone));
        startActivity(intent);
    }

    /**
     * Starts ActMap with the extras lat, longi, tit, time, telephone and logo, under those exact
     * keys. The share dialog passes empty time and telephone and the item image as the logo.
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

    /**
     * Loads the image asynchronously and shares from onLoadingComplete. A null bitmap gives a
     * plain-text share of the title, a blank line and the description. A bitmap is first inserted
     * into MediaStore so the receiving app can read it through the returned content URI.
     */
    private void shareData(String image, final String title, final String description) {
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            // Load failure and cancellation start no share.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                if (bitmap == null) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The text is title, two newlines, then description. For example, "Cafe" and
                    // "Open late" become "Cafe\n\nOpen late".
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);
                } else {

                    // insertImage saves the bitmap to the device gallery under the title
                    // OnAppShare and returns its URI as a string, which is then parsed for
                    // EXTRA_STREAM.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "OnAppShare", null);
                    Uri bmpUri = Uri.parse(pathofBmp);
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    // A chooser lets the user pick the target app. The image and the same text as
                    // the plain share are both attached.
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Builds a three-option dialog offering share, a favourite toggle and location, over the given
     * item data. The favourite label reads unfavoritos when the item's flag equals "1" and
     * favoritos otherwise.
     */
    private void showShareDailog(final String image, final String title, final String description, final String latitude, final String longitude) {

        final Dialog dialog = new Dialog(root, R.style.DialogTheme);
        View view = LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        dialog.setContentView(view);
        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);

        final View viewUbica=(View)view.findViewById(R.id.viewUbica);
        // The label is chosen from the flag as it stands now, so it reflects any earlier toggle
        // made through favByMe on the same object.
        if (getTimeline instanceof Entertainment){
            if(((Entertainment) getTimeline).getIs_favorite_by_me().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else{
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else if (getTimeline instanceof Restaurant){
            if(((Restaurant) getTimeline).getIs_favorite_by_me().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else{
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else if (getTimeline instanceof Nightlife) {
            if(((Nightlife) getTimeline).getIs_favorite_by_me().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else{
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else if (getTimeline instanceof Event) {
            if(((Event) getTimeline).getIs_favorite_by_me().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else{
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else if (getTimeline instanceof Tourism) {
            if(((Tourism) getTimeline).getIs_favorite_by_me().equals("1")){
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            }else{
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        // Each option runs its action and then dismisses the dialog.
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareData(image, title, description);
                dialog.dismiss();
            }
        });

        // The label view is handed to favByMe so its text flips with the flag, although the dialog
        // closes right after.
        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favByMe(lblFavData);
                dialog.dismiss();
            }
        });
        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time and telephone go to the map as empty strings, and the item image is sent as
                // the logo.
                gotoLocation(latitude, longitude, title, "", "", image);
                dialog.dismiss();
            }
        });

        // Cancelable, with a transparent background and a full-width, content-height window. The
        // window settings come after setContentView and before show.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Toggles the favourite state locally first. The is_favorite_by_me flag flips between "1" and
     * "0", the label changes to match, and a request goes to the server with action favourite or
     * unfavourite, the item id and a type string from resources. The callback changes neither the
     * flag nor the label, so the screen keeps the locally chosen state whatever the reply.
     */
    private void favByMe(TextView lblFavData) {
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
        // The user id is read from storage for each toggle.
        favouriteUnfavouriteNewsRequest.setUserId(user_id);

        if (getTimeline instanceof Event) {
            // The type string for each branch comes from string resources, not from Const as in
            // the contact request.
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.event));
            // For example, a flag of "1" becomes "0", the label becomes favoritos and the action
            // sent is unfavourite. A flag of "0" goes the other way.
            if (((Event) getTimeline).getIs_favorite_by_me().equals("1")){
                ((Event) getTimeline).setIs_favorite_by_me("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(((Event) getTimeline).getEventId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }else {
                ((Event) getTimeline).setIs_favorite_by_me("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(((Event) getTimeline).getEventId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline instanceof Restaurant) {
            // Restaurant repeats the Event steps with its own id and the restaurant type string.
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.restaurant));
            if (((Restaurant) getTimeline).getIs_favorite_by_me().equals("1")){
                ((Restaurant) getTimeline).setIs_favorite_by_me("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(((Restaurant) getTimeline).getRestaurantId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }else {
                ((Restaurant) getTimeline).setIs_favorite_by_me("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(((Restaurant) getTimeline).getRestaurantId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline instanceof Entertainment) {
            // Entertainment repeats the same steps with its own id and the entertainment type
            // string.
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.entertainment));
            if (((Entertainment) getTimeline).getIs_favorite_by_me().equals("1")){
                ((Entertainment) getTimeline).setIs_favorite_by_me("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(((Entertainment) getTimeline).getEntertainmentId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }else {
                ((Entertainment) getTimeline).setIs_favorite_by_me("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(((Entertainment) getTimeline).getEntertainmentId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline instanceof Nightlife) {
            // Nightlife repeats the same steps with its own id and the nightlife type string.
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
            if (((Nightlife) getTimeline).getIs_favorite_by_me().equals("1")){
                ((Nightlife) getTimeline).setIs_favorite_by_me("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(((Nightlife) getTimeline).getNightlifeId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }else {
                ((Nightlife) getTimeline).setIs_favorite_by_me("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(((Nightlife) getTimeline).getNightlifeId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline instanceof Tourism) {
            // Tourism repeats the same steps with its own id and the tourism type string.
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.tourism));
            if (((Tourism) getTimeline).getIs_favorite_by_me().equals("1")){
                ((Tourism) getTimeline).setIs_favorite_by_me("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(((Tourism) getTimeline).getTourismId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }else {
                ((Tourism) getTimeline).setIs_favorite_by_me("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(((Tourism) getTimeline).getTourismId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        }

    }

    /**
     * Posts the favourite request. A null body is routed to onFailure as in the contact call, and
     * neither callback touches the views or the item.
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
     * Shows a title, the full text and an image in a popup built anew on each tap. Besides the
     * close icon, the Dialog's default cancelable setting lets Back close it.
     */
    private void showPopDescription(String title, String description, String logo) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        dialog.setContentView(view);
        CircleImageView imgPopRes = (CircleImageView) view.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) view.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) view.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) view.findViewById(R.id.imgClosePop);

        lblPopResTit.setText(title);
        // DocumentView receives the description text directly.
        lblPopDes.setText(description);

        // Cleared before the load so the circle view starts empty and then shows the placeholder
        // while loading.
        imgPopRes.setImageBitmap(null);

        // Same cache and placeholder options as the detail images, so an empty or failing logo URI
        // shows place_holder.
        ImageLoader.getInstance().displayImage(logo, imgPopRes, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());
        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Transparent background and full-width, content-height window, set before show as in the
        // share dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Replaces the container with FragTaxiMap on the back stack, labelled with the timelineTaxi
     * string, using the same slide animations as the PDF screen.
     */
    private void gotoTaxi() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        FragTaxiMap fragment = new FragTaxiMap();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        fragmentTransaction.replace(R.id.fragContainer, fragment, FragTaxiMap.class.getName());


        // Set after replace but before commit. The transaction runs later, so the fragment already
        // has the string when its own lifecycle starts.
        fragment.setTaxiMapStr(root.getString(R.string.timelineTaxi));

        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();
        // Hides the menu icon for the taxi screen. When Back returns here, onStart sets up this
        // screen's bar again.
        root.showMenuIcon(false);

    }

}
