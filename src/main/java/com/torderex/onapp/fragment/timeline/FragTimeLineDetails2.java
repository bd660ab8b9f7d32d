/*
 * Shows the detail screen for one timeline item and routes its buttons to outside apps, other
 * screens, popups and two web calls. The caller hands over the item through setGetTimeline2 before
 * the fragment starts. onAttach keeps the host ActMain, onCreateView inflates the layout and takes
 * the analytics tracker, and onStart binds the views, fills them and sends a screen hit. Nearly
 * every branch chooses its getters from getTimelineType, a string from "1" to "5". The same item
 * object is read by the fill methods, onClick and the share dialog, and favByMe changes its
 * favourite flag in place.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torderex.onapp.framework.gettimeline2.GetTimeline2;
import com.torderex.onapp.helper.Const;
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
import com.thefinestartist.finestwebview.FinestWebView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

//Details screen of a timeline item: event, entertainment, restaurant, nightlife or tourism, chosen by the timeline type
public class FragTimeLineDetails2 extends Fragment implements View.OnClickListener {

    /**
     * Taken from the application in onCreateView and used in onStart, so it is set before onStart
     * sends the screen hit.
     */
    private Tracker mTracker;   //For the google analytics

    //All views used in the class
    private ViewPager pagerResDetail;
    /**
     * Page dots under pagerResDetail. They are bound only when the item has detail images.
     */
    private CircleIndicator indicator;
    /**
     * Round logo at the top. Its image source depends on the type, for example getLogo for
     * restaurants and getTourismImage for tourism.
     */
    private CircleImageView imgResLogo;
    private TextView lblResTitle, lblVerMas;
    /**
     * The five rating stars. findViews hides them and giveRate sets their drawables.
     */
    private ImageView imgS1, imgS2, imgS3, imgS4, imgS5;
    private ImageView imgShareCerca;
    /**
     * Shows the short description after EmojiHandler.base64Decode. The DocumentView on the next
     * line is bound in findViews, but no text is set on it here.
     */
    private JustifiedTextView lblResDetail1;
    private DocumentView lblResDetail;
    private TextView lblHorario, lblTelefono, lblDireccion, lblMenuRes, lblMenu;
    private ImageView imgResLocation, imgResFb, imgResInsta, imgResWaze, imgResCall;
    private Button btnResMenu, btnResContact;
    private LinearLayout llContact;
    /**
     * Contact form fields. validateContactForm reads them after trimming, and a successful send
     * clears only the subject and the message.
     */
    private EditText txtAsuntoRes, txtMsgRes, txtMail;
    private Button btnEnvirRes;
    /**
     * loadingView covers the screen while the contact request runs. Both contact callbacks hide it
     * again.
     */
    private LinearLayout loadingView, llStars;
    /**
     * Single image shown in place of the pager when the item has no detail images.
     */
    private ImageView imgResDetail;
    /**
     * Row that opens the menu PDF. Its visibility depends on the type and on whether getPdf is
     * empty.
     */
    private LinearLayout llMenuCerca;

    //The shown timeline item, the host activity and the image pager adapter
    private GetTimeline2 getTimeline2;
    /**
     * Set in onAttach by a cast, so the host activity must be an ActMain or the cast throws
     * ClassCastException. It is used as the Context for strings, dialogs, the snackbar and the web
     * client.
     */
    private ActMain root;
    /**
     * Created only when getDetailImages is not empty, so it stays null for items that show a
     * single image.
     */
    private AdapterTourismPager adapterTourismPager;

    //Function used for passing the timeline item from the previous screen
    public void setGetTimeline2(GetTimeline2 getTimeline2) {
        // Must be called before the fragment reaches onStart, because fillData and onClick read
        // this field without a null check. The reference is stored as is, so changes that favByMe
        // makes to the favourite flag are visible to the caller's object too.
        this.getTimeline2 = getTimeline2;
    }

    //setting up the views
    private void findViews() {
        // getView returns the view built in onCreateView. This method runs from onStart, so that
        // view already exists when it is called.
        final View view = getView();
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
        lblResDetail1 = (JustifiedTextView) view.findViewById(R.id.lblResDetail1);

        //set the click listeners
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

        //the rating stars are hidden
        imgS1.setVisibility(View.GONE);
        imgS2.setVisibility(View.GONE);
        imgS3.setVisibility(View.GONE);
        imgS4.setVisibility(View.GONE);
        imgS5.setVisibility(View.GONE);


        //the menu button is hidden
        btnResMenu.setVisibility(View.GONE);
    }

    //Sets up the tracker and inflates the layout
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The Application must be an OnAppApplication for this cast to succeed. The tracker is
        // stored for use in onStart.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_cerca_de_mi_details, container, false);
    }


    //Setting up the ui and fragment on the activity
    @Override
    public void onStart() {
        super.onStart();
        // Sets up the host's bars for a detail screen: the menu bar is shown, and the menu and
        // search icons are hidden.
        root.showHideMenuBar(true);
        root.showMenuIcon(false);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        // findViews must come before fillData, because the fill methods write to the fields it
        // binds. onStart runs again when the user comes back from the back stack, for example from
        // the PDF or taxi screen. Each time, the views are looked up again, the listeners are
        // reset and the data is refilled.
        findViews();
        fillData();
        root.setLblMenuTitle(getString(R.string.timeline));
        // getTimelineType is dereferenced throughout the class, so the item must carry a non-null
        // type.
        Log.e("timelineType", getTimeline2.getTimelineType());
        //setting up the screen for the tracker
        mTracker.setScreenName(root.getString(R.string.TimelineDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //Keeps a reference to the host activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fixes the host type. root is set here, before onCreateView and onStart run, so
        // both can use it.
        this.root = (ActMain) activity;
    }

    /**
     * Only the default behaviour runs. Views and listeners are bound again in the next onStart, so
     * nothing needs releasing here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    //Fills the screen according to the timeline type
    private void fillData() {
        // Maps the type to a fill method: "1" event, "2" entertainment, "3" restaurant, "4"
        // nightlife, "5" tourism. The comparison is exact string equality, so any other value,
        // such as "6" or " 1", fills nothing and leaves the layout defaults.
        if (getTimeline2.getTimelineType().equals("1")) {
            fillDataByEvent();
        } else if (getTimeline2.getTimelineType().equals("2")) {
            fillDataByEntertaiment();
        } else if (getTimeline2.getTimelineType().equals("3")) {
            fillDataByRestaurnt();
        } else if (getTimeline2.getTimelineType().equals("4")) {
            fillDataByNightLife();
        } else if (getTimeline2.getTimelineType().equals("5")) {
            fillDataByTourism();
        }
    }

    //Fills the screen with the data of an event
    private void fillDataByEvent() {
        // getDetailImages must be non-null, since size() is called on it. With an empty list the
        // pager gets no adapter and only imgResDetail, hidden by default in the layout, carries
        // the picture.
        if (getTimeline2.getDetailImages().size() == 0) { //no detail images, so show the single image
            imgResDetail.setVisibility(View.VISIBLE);
            // Clears any old bitmap so a recycled view doesn't flash a previous picture before the
            // loader puts in its placeholder.
            imgResDetail.setImageBitmap(null);
            // The image is cached in memory and on disk. The placeholder is used while loading,
            // for an empty URI and on failure.
            ImageLoader.getInstance().displayImage(getTimeline2.getImage(), imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder).build());
        } else {
            // The adapter takes the item's image list and the activity. The indicator is attached
            // after the adapter so it can read the page count from the pager.
            adapterTourismPager = new AdapterTourismPager(getTimeline2.getDetailImages(), getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);
            indicator.setViewPager(pagerResDetail);
        }
        lblResTitle.setText(getTimeline2.getEventTitle());//setting title from the response
        // Builds a range label from the converted opening time, the a_preset string and the
        // converted closing time. For example, if convertTime returns "9:00" and "17:00", the
        // label is "9:00", a space, the a_preset text, a space, then "17:00".
        lblHorario.setText(IRoidAppHelper.convertTime(root, getTimeline2.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, getTimeline2.getCloseTime()));//setting the time from the response
        lblTelefono.setText(getTimeline2.getContact()); //setting phone no. from the response
        lblDireccion.setText(getTimeline2.getAddress()); //setting address from the response
        imgResLogo.setImageBitmap(null); //clearing the logo before loading it
        // String.valueOf turns a null image into the text "null", which the loader then receives
        // as a URI rather than as an empty value.
        ImageLoader.getInstance().displayImage(String.valueOf(getTimeline2.getImage()), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());
        // The rate is a string. Float.parseFloat throws NumberFormatException for text that is not
        // a number, including "". Only a null rate skips the stars.
        if (getTimeline2.getRate() != null) { // if there is no rate then do nothing, else convert it
            float rating_float = Float.parseFloat(getTimeline2.getRate());
            // The cast truncates toward zero, so "3.7" gives rating_float 3.7 and rating_int 3.
            // giveRate then draws three full stars and a half fourth.
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);//now handle the rating for the single event
        }
        // For events the menu row is hidden even when getPdf has a value.
        llMenuCerca.setVisibility(View.GONE); // the menu is hidden for events
        lblResDetail1.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription())); // setting up the description from the response
    }

    //Fills the screen with the data of an entertainment item
    private void fillDataByEntertaiment() {
        if (getTimeline2.getDetailImages().size() == 0) { // no detail images, so show the single image
            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getTimeline2.getImage(), imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder).build());
        } else {
            adapterTourismPager = new AdapterTourismPager(getTimeline2.getDetailImages(), getActivity());//pager with the detail images
            pagerResDetail.setAdapter(adapterTourismPager);
            indicator.setViewPager(pagerResDetail);
        }
        // The title getter differs per type; the hours, phone, address and rating handling match
        // the event case.
        lblResTitle.setText(getTimeline2.getEntertainmentTitle());//From the response read the title of entertainment
        lblHorario.setText(IRoidAppHelper.convertTime(root, getTimeline2.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, getTimeline2.getCloseTime()));//set opening and closing time from the response
        lblTelefono.setText(getTimeline2.getContact());  //phone number from the response
        lblDireccion.setText(getTimeline2.getAddress());//Set up the address in view
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(String.valueOf(getTimeline2.getImage()), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());
        if (getTimeline2.getRate() != null) {//checking whether the rating exists
            float rating_float = Float.parseFloat(getTimeline2.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        String pdfUrl = getTimeline2.getPdf(); // getting the url of the menu pdf
        // A null URL and an empty URL both count as no menu and hide the row.
        if (pdfUrl != null && !pdfUrl.equals("")) {
            llMenuCerca.setVisibility(View.VISIBLE);//show the menu only when there is a pdf
        } else {
            llMenuCerca.setVisibility(View.GONE);
        }
        lblResDetail1.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription()));//setting up the description
    }

    /**
     * Fills the screen for a restaurant. It matches the entertainment case except that the single
     * image uses getRestaurantImage and the round logo uses getLogo.
     */
    private void fillDataByRestaurnt() {
        if (getTimeline2.getDetailImages().size() == 0) {
            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getTimeline2.getRestaurantImage(), imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder).build());
        } else {
            adapterTourismPager = new AdapterTourismPager(getTimeline2.getDetailImages(), getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);
            indicator.setViewPager(pagerResDetail);
        }
        // Restaurant title, shown in the header like the titles of the other types.
        lblResTitle.setText(getTimeline2.getRestaurantTitle());
        lblHorario.setText(IRoidAppHelper.convertTime(root, getTimeline2.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, getTimeline2.getCloseTime()));
        lblTelefono.setText(getTimeline2.getContact());
        lblDireccion.setText(getTimeline2.getAddress());
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(String.valueOf(getTimeline2.getLogo()), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());
        if (getTimeline2.getRate() != null) {
            float rating_float = Float.parseFloat(getTimeline2.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        // As for entertainment, the menu row appears only for a non-null, non-empty PDF URL.
        String pdfUrl = getTimeline2.getPdf();
        if (pdfUrl != null && !pdfUrl.equals("")) {
            llMenuCerca.setVisibility(View.VISIBLE);
        } else {
            llMenuCerca.setVisibility(View.GONE);
        }
        lblResDetail1.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription()));
    }

    //Fills the screen with the data of a nightlife item
    private void fillDataByNightLife() {
        // The single image for nightlife comes from getNightlifeImage, while the logo below uses
        // getLogo, as for restaurants.
        if (getTimeline2.getDetailImages().size() == 0) {
            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getTimeline2.getNightlifeImage(), imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder).build());
        } else {
            adapterTourismPager = new AdapterTourismPager(getTimeline2.getDetailImages(), getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);
            indicator.setViewPager(pagerResDetail);
        }
        // Hours, phone, address, rating and menu are filled the same way as for restaurants.
        lblResTitle.setText(getTimeline2.getNightlifeTitle());
        lblHorario.setText(IRoidAppHelper.convertTime(root, getTimeline2.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, getTimeline2.getCloseTime()));
        lblTelefono.setText(getTimeline2.getContact());
        lblDireccion.setText(getTimeline2.getAddress());
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(String.valueOf(getTimeline2.getLogo()), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());
        if (getTimeline2.getRate() != null) {
            float rating_float = Float.parseFloat(getTimeline2.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        String pdfUrl = getTimeline2.getPdf();
        if (pdfUrl != null && !pdfUrl.equals("")) {
            llMenuCerca.setVisibility(View.VISIBLE);
        } else {
            llMenuCerca.setVisibility(View.GONE);
        }
        lblResDetail1.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription()));
    }

    //Fills the screen with the data of a tourism item
    private void fillDataByTourism() {
        // For tourism both the single image and the round logo come from getTourismImage.
        if (getTimeline2.getDetailImages().size() == 0) {
            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getTimeline2.getTourismImage(), imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder).build());
        } else {
            adapterTourismPager = new AdapterTourismPager(getTimeline2.getDetailImages(), getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);
            indicator.setViewPager(pagerResDetail);
        }

        lblResTitle.setText(getTimeline2.getTourismTitle());
        // Only the opening time is shown for tourism. There is no close time and no a_preset
        // joiner.
        lblHorario.setText(IRoidAppHelper.convertTime(root, getTimeline2.getTime()));
        lblTelefono.setText(getTimeline2.getContact());
        lblDireccion.setText(getTimeline2.getAddress());
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(String.valueOf(getTimeline2.getTourismImage()), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());
        if (getTimeline2.getRate() != null) {
            float rating_float = Float.parseFloat(getTimeline2.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
        String pdfUrl = getTimeline2.getPdf();
        if (pdfUrl != null && !pdfUrl.equals("")) {
            llMenuCerca.setVisibility(View.VISIBLE);
        } else {
            llMenuCerca.setVisibility(View.GONE);
        }
        lblResDetail1.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription()));
    }


    //Handles the clicks on the views of the details screen
    @Override
    public void onClick(View v) {
        // The facebook, instagram, waze, call and menu branches call the same helper with the same
        // getter for all five types. The type check therefore only decides whether anything
        // happens: a type outside "1" to "5" makes these taps do nothing.
        if (v == imgResFb) {  //if facebook is clicked then
            if (getTimeline2.getTimelineType().equals("1")) {
                gotoFaceBook(getTimeline2.getFacebook()); // open the facebook link
            } else if (getTimeline2.getTimelineType().equals("2")) {
                gotoFaceBook(getTimeline2.getFacebook());
            } else if (getTimeline2.getTimelineType().equals("3")) {
                gotoFaceBook(getTimeline2.getFacebook());
            } else if (getTimeline2.getTimelineType().equals("4")) {
                gotoFaceBook(getTimeline2.getFacebook());
            } else if (getTimeline2.getTimelineType().equals("5")) {
                gotoFaceBook(getTimeline2.getFacebook());
            }
        } else if (v == imgResInsta) {
            if (getTimeline2.getTimelineType().equals("1")) {  //open the instagram link
                gotoIntsaGram(getTimeline2.getInstagram());
            } else if (getTimeline2.getTimelineType().equals("2")) {
                gotoIntsaGram(getTimeline2.getInstagram());
            } else if (getTimeline2.getTimelineType().equals("3")) {
                gotoIntsaGram(getTimeline2.getInstagram());
            } else if (getTimeline2.getTimelineType().equals("4")) {
                gotoIntsaGram(getTimeline2.getInstagram());
            } else if (getTimeline2.getTimelineType().equals("5")) {
                gotoIntsaGram(getTimeline2.getInstagram());
            }
        } else if (v == imgResWaze) {  // navigate with waze
            if (getTimeline2.getTimelineType().equals("1")) {
                // Latitude and longitude are passed as the item's strings, without parsing.
                gotoWaze(getTimeline2.getLatitude(), getTimeline2.getLongitude());
            } else if (getTimeline2.getTimelineType().equals("2")) {
                gotoWaze(getTimeline2.getLatitude(), getTimeline2.getLongitude());
            } else if (getTimeline2.getTimelineType().equals("3")) {
                gotoWaze(getTimeline2.getLatitude(), getTimeline2.getLongitude());
            } else if (getTimeline2.getTimelineType().equals("4")) {
                gotoWaze(getTimeline2.getLatitude(), getTimeline2.getLongitude());
            } else if (getTimeline2.getTimelineType().equals("5")) {
                gotoWaze(getTimeline2.getLatitude(), getTimeline2.getLongitude());
            }
        } else if (v == imgResCall) {
            if (getTimeline2.getTimelineType().equals("1")) {
                // The contact string goes straight into a tel: URI.
                gotoContact(getTimeline2.getContact());
            } else if (getTimeline2.getTimelineType().equals("2")) {
                gotoContact(getTimeline2.getContact());
            } else if (getTimeline2.getTimelineType().equals("3")) {
                gotoContact(getTimeline2.getContact());
            } else if (getTimeline2.getTimelineType().equals("4")) {
                gotoContact(getTimeline2.getContact());
            } else if (getTimeline2.getTimelineType().equals("5")) {
                gotoContact(getTimeline2.getContact());
            }
        } else if (v == imgShareCerca) {
            // Sharing goes ahead only when IRoidAppHelper.checkIsRegisteredUser returns true. Each
            // type passes its own image and title getters.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity()))
            {
                // Types "1" and "2" share getImage. The others use their own image getter:
                // restaurant, nightlife and tourism.
                if (getTimeline2.getTimelineType().equals("1")) {
                    showShareDailog(getTimeline2.getImage(), getTimeline2.getEventTitle(), getTimeline2.getShortDescription(), getTimeline2.getLatitude(), getTimeline2.getLongitude());
                } else if (getTimeline2.getTimelineType().equals("2")) {
                    showShareDailog(getTimeline2.getImage(), getTimeline2.getEntertainmentTitle(), getTimeline2.getShortDescription(), getTimeline2.getLatitude(), getTimeline2.getLongitude());
                } else if (getTimeline2.getTimelineType().equals("3")) {
                    showShareDailog(getTimeline2.getRestaurantImage(), getTimeline2.getRestaurantTitle(), getTimeline2.getShortDescription(), getTimeline2.getLatitude(), getTimeline2.getLongitude());
                } else if (getTimeline2.getTimelineType().equals("4")) {
                    showShareDailog(getTimeline2.getNightlifeImage(), getTimeline2.getNightlifeTitle(), getTimeline2.getShortDescription(), getTimeline2.getLatitude(), getTimeline2.getLongitude());
                } else if (getTimeline2.getTimelineType().equals("5")) {
                    showShareDailog(getTimeline2.getTourismImage(), getTimeline2.getTourismTitle(), getTimeline2.getShortDescription(), getTimeline2.getLatitude(), getTimeline2.getLongitude());
                }
            }
        } else if (v == btnResContact) {
            // The form stays open until a successful send hides it. Pressing this button again
            // only keeps it visible.
            llContact.setVisibility(View.VISIBLE); // show the contact form
        } else if (v == btnEnvirRes) {
            validateContactForm();     // validate and send the contact form
        } else if (v == llMenuCerca) {
            if (getTimeline2.getTimelineType().equals("1")) {  // if the menu is clicked
                gotoPdf(getTimeline2.getPdf());   //go to the pdf viewer
            } else if (getTimeline2.getTimelineType().equals("2")) {
                gotoPdf(getTimeline2.getPdf());
            } else if (getTimeline2.getTimelineType().equals("3")) {
                gotoPdf(getTimeline2.getPdf());
            } else if (getTimeline2.getTimelineType().equals("4")) {
                gotoPdf(getTimeline2.getPdf());
            } else if (getTimeline2.getTimelineType().equals("5")) {
                gotoPdf(getTimeline2.getPdf());
            }
        } else if (v == imgResLocation) {
            // Opens the taxi map for every type. No item data is passed to it.
            gotoTaxi();
        } else if (v == lblVerMas) {
            if (getTimeline2.getTimelineType().equals("1")) { //event type
                // Event passes a one-space string instead of an image. Entertainment and nightlife
                // pass getImage, while restaurant and tourism pass getLogo.
                showPopDescription(getTimeline2.getEventTitle(), getTimeline2.getFullDescription(), " ");
            } else if (getTimeline2.getTimelineType().equals("2")) {//entertainment type
                showPopDescription(getTimeline2.getEntertainmentTitle(), getTimeline2.getFullDescription(), getTimeline2.getImage());
            } else if (getTimeline2.getTimelineType().equals("3")) //restaurant type
            {
                showPopDescription(getTimeline2.getRestaurantTitle(), getTimeline2.getFullDescription(), getTimeline2.getLogo());
            } else if (getTimeline2.getTimelineType().equals("4")) {    //nightlife type
                showPopDescription(getTimeline2.getNightlifeTitle(), getTimeline2.getFullDescription(), getTimeline2.getImage());
            } else if (getTimeline2.getTimelineType().equals("5")) { //tourism type
                showPopDescription(getTimeline2.getTourismTitle(), getTimeline2.getFullDescription(), getTimeline2.getLogo());
            }
        }
    }

    //Sends the contact form to the server and shows the returned message
    private void callContactUsAPI(ContactUsRequest contactUsRequest) {
        // Shown before the request starts. Both callbacks hide it, so it never outlives the call.
        loadingView.setVisibility(View.VISIBLE);
        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch the views directly.
        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                loadingView.setVisibility(View.GONE);
                ContactUsResponse contactUsResponse = response.body();
                // A null body, such as one from an error status, is sent to onFailure wrapped in
                // an HttpException. That path only hides the overlay and shows no message.
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The server signals success with the string "true" in flag, which must be
                // non-null. On success the subject and message are cleared but the email is kept,
                // and the form closes. Otherwise the server's message is shown and the fields
                // stay, so the user can edit and resend.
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
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    //Simple Validating the contact form here
    private void validateContactForm() {
        // Trimming makes whitespace-only input count as empty. The checks run in order: email
        // present, email format, subject, message. The first failure shows its snackbar and
        // nothing is sent. For example, with a valid email and subject but a message of spaces,
        // only empty_mesg is shown.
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
            // Clears any error marker on the subject field once it has passed.
            txtAsuntoRes.setError(null);
            if (message.equals("")) {
                root.callSnackbar(getString(R.string.empty_mesg));
            } else {
                txtMsgRes.setError(null);
                // The user id is read from local storage under LocalStorage.user_id and sent with
                // the form.
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);
                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(subject);
                contactUsRequest.setMessage(message);
                contactUsRequest.setEmail(email);
                // Type "3" sends the restaurant id with Const.Restaurant. Every other type sends
                // getTourismId with Const.Tourism, so an event item ("1") is sent as tourism with
                // its tourism id.
                contactUsRequest.setId(getTimeline2.getTimelineType().equals("3") ? getTimeline2.getRestaurantId() : getTimeline2.getTourismId());
                contactUsRequest.setType(getTimeline2.getTimelineType().equals("3") ? Const.Restaurant : Const.Tourism);
                callContactUsAPI(contactUsRequest);
            }
        }
    }

    //Shows the dialog for sharing, marking as favourite and showing the location on the map
    private void showShareDailog(String image, final String title, final String description, final String latitude, final String longitude) {
        // Built on the host activity with DialogTheme. A new dialog is created on each share tap.
        final Dialog dialog = new Dialog(root, R.style.DialogTheme);

        // No parent is given, so the dialog supplies the layout's parent when setContentView
        // attaches it.
        View layout = LayoutInflater.from(root).inflate(R.layout.pop_share, null);

        dialog.setContentView(layout);
        TextView lblShareData = (TextView) layout.findViewById(R.id.lblShareData);
        TextView lblFavData = (TextView) layout.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) layout.findViewById(R.id.lblUbicacionData);
        View viewUbica = (View) layout.findViewById(R.id.viewUbica);

        if (getTimeline2.getTimelineType().equals("1")) {
            // The label offers removal when the item's flag is "1". Any other value, including
            // "0", offers adding. The five branches are identical, so a type outside the range
            // keeps the layout's own text.
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {  //already a favourite, so offer to remove it
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos)); //not a favourite yet, so offer to add it
            }
        } else if (getTimeline2.getTimelineType().equals("2")) {
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else if (getTimeline2.getTimelineType().equals("3")) {
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else if (getTimeline2.getTimelineType().equals("4")) {
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else if (getTimeline2.getTimelineType().equals("5")) {
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }

        // The item's image and title are passed through, and the description is decoded from
        // EmojiHandler's base64 only at this point.
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareData(image, title, EmojiHandler.base64Decode(description));
                dialog.dismiss();
            }
        });
        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Time and telephone go to the map screen as empty strings, and the image is sent
                // as the logo.
                gotoLocation(latitude, longitude, title, "", "", image);
                dialog.dismiss();
            }
        });
        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // favByMe flips the item's flag and this label before the request is sent. The
                // next time the dialog opens, its label is built from the changed flag.
                favByMe(lblFavData);  // toggles the favourite state on the server
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        // A transparent window background lets the inflated layout's own shape show. The width
        // then fills the screen and the height wraps the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //Shows the rating as filled, half and empty stars
    private void giveRate(float ratf, int rati) {

        // Switches on the truncated rating. Only 1 to 5 match a case, so a rating of 0.5, 0, a
        // negative value or anything from 6 up leaves the star drawables unchanged. For cases 1 to
        // 4, any fraction above the whole number turns the next star into a half star. For
        // example, 2.3 draws two full stars, a half third and two empty stars.
        switch (rati) {
            case 1:
                imgS1.setImageResource(R.drawable.ic_ratting_filled);
                imgS2.setImageResource(R.drawable.ic_ratting_empty);
                imgS3.setImageResource(R.drawable.ic_ratting_empty); // one filled star
                imgS4.setImageResource(R.drawable.ic_ratting_empty);
                imgS5.setImageResource(R.drawable.ic_ratting_empty);
                if (ratf > rati) {
                    imgS2.setImageResource(R.drawable.half_star);
                }
                break;

            case 2:
                imgS1.setImageResource(R.drawable.ic_ratting_filled);
                imgS2.setImageResource(R.drawable.ic_ratting_filled); // two filled stars
                imgS3.setImageResource(R.drawable.ic_ratting_empty);
                imgS4.setImageResource(R.drawable.ic_ratting_empty);
                imgS5.setImageResource(R.drawable.ic_ratting_empty);
                if (ratf > rati) {
                    imgS3.setImageResource(R.drawable.half_star);
                }
                break;
            case 3:
                imgS1.setImageResource(R.drawable.ic_ratting_filled);
                imgS2.setImageResource(R.drawable.ic_ratting_filled);
                imgS3.setImageResource(R.drawable.ic_ratting_filled); // three filled stars
                imgS4.setImageResource(R.drawable.ic_ratting_empty);
                imgS5.setImageResource(R.drawable.ic_ratting_empty);
                if (ratf > rati) {
                    imgS4.setImageResource(R.drawable.half_star);
                }
                break;
            case 4:
                imgS1.setImageResource(R.drawable.ic_ratting_filled);
                imgS2.setImageResource(R.drawable.ic_ratting_filled);
                imgS3.setImageResource(R.drawable.ic_ratting_filled);
                imgS4.setImageResource(R.drawable.ic_ratting_filled); // four filled stars
                imgS5.setImageResource(R.drawable.ic_ratting_empty);
                if (ratf > rati) {
                    imgS5.setImageResource(R.drawable.half_star);
                }
                break;
            // A rating of 5 fills all five stars and has no next star for a fraction, so 5.4 still
            // shows five full stars.
            case 5:
                imgS1.setImageResource(R.drawable.ic_ratting_filled);
                imgS2.setImageResource(R.drawable.ic_ratting_filled);
                imgS3.setImageResource(R.drawable.ic_ratting_filled);
                imgS4.setImageResource(R.drawable.ic_ratting_filled);
                imgS5.setImageResource(R.drawable.ic_ratting_filled); // five filled stars
                break;
        }
    }

    //Opens the menu pdf in the pdf viewer
    private void gotoPdf(String pdfUrl) {
        // Replaces the content of fragContainer and adds the change to the back stack. Back then
        // returns here, and onStart fills the screen again.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        FragPdf fragDummy = new FragPdf();
        // The four animations are the enter and exit animations, followed by the pop enter and pop
        // exit used when going back.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // The URL is set on the fragment before commit, so FragPdf has it when it is created.
        fragDummy.setPdfUrl(pdfUrl);  //set the url to pdf here
        ft.replace(R.id.fragContainer, fragDummy, FragPdf.class.getName());
        ft.addToBackStack(FragPdf.class.getName());
        ft.commit();

        // Hides the host's menu icon for the PDF screen. The timeline detail screen hides it in
        // onStart as well.
        root.showMenuIcon(false);
    }

    //Opens the facebook link in a web view
    private void gotoFaceBook(String facebook) {
        // The link is passed through IRoidAppHelper.getFixedHttpUrl before FinestWebView shows it,
        // so it opens inside the app rather than in a browser.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(facebook));
    }

    //Opens the instagram link in a web view
    private void gotoIntsaGram(String instagram) {
        // The same flow as gotoFaceBook, using the instagram link.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instagram));
    }

    //Navigates with waze, or opens its store page when waze is not installed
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

    //Opens the dialer with the phone number
    private void gotoContact(String contact) {
        // ACTION_DIAL opens the dialer with the number filled in. No call is placed without the
        // user, so no call permission is needed. For example, contact "5551234" becomes
        // tel:5551234.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact));
        startActivity(intent);
    }

    //Shows the location on the map screen
    private void gotoLocation(String latitude, String longitude, String title, String time, String telePhone, String logo) {
        // ActMap receives every value as a string extra under the keys lat, longi, tit, time,
        // telephone and logo. A change to these keys must match the reading side.
        Intent i = new Intent(getActivity(), ActMap.class);
        i.putExtra("lat", latitude);
        i.putExtra("longi", longitude);
        i.putExtra("tit", title);
        i.putExtra("time", time);
        i.putExtra("telephone", telePhone);
        i.putExtra("logo", logo);
        getActivity().startActivity(i);
    }

    //Shares the title and description, with the image when it can be loaded
    private void shareData(String image, final String title, final String description) {
        // loadImage works asynchronously and only onLoadingComplete acts. When loading fails or is
        // cancelled, no share sheet is opened.
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Without a bitmap, only the title, a blank line and the decoded description are
                // sent as plain text.
                if (bitmap == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);
                } else {
                    // insertImage saves the bitmap in the device's image store under the title
                    // OnAppShare and returns a content URI as a string. Each share with an image
                    // adds one more stored picture.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "OnAppShare", null);
                    Uri bmpUri = Uri.parse(pathofBmp);
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // FLAG_ACTIVITY_NEW_TASK is set on the inner intent. createChooser wraps it,
                    // and the chooser is started from the fragment under the title Share Image.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    //Toggles the favourite state of the item, updates the label and sends the request
    private void favByMe(TextView lblFavData) {
        // The type string comes from a per-type string resource, and the id comes from that type's
        // own id getter. The toggle runs before the server answers: the item's flag and the label
        // change right away. For example, a restaurant with flag "1" becomes "0", the label reads
        // favoritos, and the request carries action unfavourite with getRestaurantId.
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id); //get the user id from the local storage
        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
        favouriteUnfavouriteNewsRequest.setUserId(user_id);
        // A type outside "1" to "5" matches no branch, so no request is sent and nothing changes.
        if (getTimeline2.getTimelineType().equals("1")) { //event type
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.event));
            if (getTimeline2.getIsFavoriteByMe().equals("1")) { // already a favourite, so remove it
                getTimeline2.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getEventId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            } else {
                getTimeline2.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getEventId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline2.getTimelineType().equals("2")) {
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.entertainment));
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                getTimeline2.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getEntertainmentId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            } else {
                getTimeline2.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getEntertainmentId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline2.getTimelineType().equals("3")) {
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.restaurant));
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                getTimeline2.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getRestaurantId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            } else {
                getTimeline2.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getRestaurantId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline2.getTimelineType().equals("4")) {
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                getTimeline2.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getNightlifeId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            } else {
                getTimeline2.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getNightlifeId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        } else if (getTimeline2.getTimelineType().equals("5")) {
            favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.tourism));
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                getTimeline2.setIsFavoriteByMe("0");
                lblFavData.setText(getContext().getString(R.string.favoritos));
                favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getTourismId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            } else {
                getTimeline2.setIsFavoriteByMe("1");
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
                favouriteUnfavouriteNewsRequest.setAction("favourite");
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getTourismId());
                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
            }
        }
    }


    //Sends the favourite / unfavourite request to the server
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {
        // Neither callback changes the screen or the item. Whatever the outcome, the flag on
        // getTimeline2 keeps the value favByMe gave it, and a null body is only passed on to the
        // empty onFailure.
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


    //Handling the description part which is shown when the view more button is hit
    private void showPopDescription(String retitulo, String descripcion, String image) {
        // Built on getActivity, the same host that root refers to once attached. Each tap on the
        // more link creates a new dialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        dialog.setContentView(layout);
        CircleImageView imgPopRes = (CircleImageView) layout.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) layout.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) layout.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) layout.findViewById(R.id.imgClosePop);
        JustifiedTextView lblPopDes1 = (JustifiedTextView) layout.findViewById(R.id.lblPopDes1);

        // The popup shows the full description, decoded the same way as the short one on the main
        // screen.
        lblPopResTit.setText(retitulo);
        lblPopDes1.setText(EmojiHandler.base64Decode(descripcion));

        imgPopRes.setImageBitmap(null);
        // Uses the same loader options as the screen images, so an empty URI or a failed load
        // shows the placeholder.
        ImageLoader.getInstance().displayImage(image, imgPopRes, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());

        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The window is transparent and as wide as the screen, as in the share dialog. Unlike that
        // dialog, cancelable is not set here, so the Dialog default applies.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //Opens the taxi map screen
    private void gotoTaxi() {
        // Replaces fragContainer with the taxi map and adds the change to the back stack, with the
        // same four animations as the PDF screen.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        // Set after replace but before commit. The transaction is carried out later, so the new
        // fragment already has the string when it is created.
        fragDummy.setTaxiMapStr(root.getString(R.string.timelineTaxi));
        ft.addToBackStack(FragTaxiMap.class.getName());
        ft.commit();
        root.showMenuIcon(false);
    }


}
