/*
 * Runs the app's main screen, where two overlay drawers wrap one act_main layout. The left drawer
 * holds a navigation menu picked by the stored origin, and the right drawer holds a news list
 * loaded from the web API that a text box filters. onCreate runs the setup in a fixed order,
 * reading and writing LocalStorage values such as origin, token and user_id. Most taps reach the
 * single onClick, which swaps fragments into fragContainer; some swaps push back-stack entries and
 * some don't, and onBackPressed and popBackFragment unwind them. A GoogleApiClient gets the last
 * known location and hands it to one registered OnLocationUpdate callback.
 */
package com.torderex.onapp.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.adapters.AdapterNoticias;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.FragAereopuerto;
import com.torderex.onapp.fragment.FragAntigua;
import com.torderex.onapp.fragment.FragBeneficios;
import com.torderex.onapp.fragment.FragBomber;
import com.torderex.onapp.fragment.FragContactus;
import com.torderex.onapp.fragment.FragInterest;
import com.torderex.onapp.fragment.FragMenu;
import com.torderex.onapp.fragment.FragNotification;
import com.torderex.onapp.fragment.FragOnRed;
import com.torderex.onapp.fragment.FragPanajachel;
import com.torderex.onapp.fragment.FragPolicia;
import com.torderex.onapp.fragment.calender.FragCalender;
import com.torderex.onapp.fragment.entertainment.FragEntretenimiento;
import com.torderex.onapp.fragment.events.FragEvent;
import com.torderex.onapp.fragment.favourite.FragAllFavourites;
import com.torderex.onapp.fragment.hospitals.FragHospital;
import com.torderex.onapp.fragment.login.FragEditProfile;
import com.torderex.onapp.fragment.restaurant.FragRestaurant;
import com.torderex.onapp.fragment.taxi.FragTaxi;
import com.torderex.onapp.fragment.timeline.FragTimeLine2;
import com.torderex.onapp.fragment.tourism.FragTourism;
import com.torderex.onapp.fragment.vida.FragVida;
import com.torderex.onapp.framework.getnews.GetNews;
import com.torderex.onapp.framework.getnews.GetNewsRequest;
import com.torderex.onapp.framework.getnews.GetNewsResponse;
import com.torderex.onapp.framework.registerforpush.RegisterforPushRequest;
import com.torderex.onapp.framework.registerforpush.RegisterforPushResponse;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own click listener and as the listener for GoogleApiClient connection and failure
 * events, so one instance receives both view taps and location-service callbacks.
 */
public class ActMain extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * findviews
     **/
    private RelativeLayout relMain, llActMain;
    /**
     * Header views: showMenuIcon makes imgMenu and imgBackMenuMain swap visibility, and
     * imgDeatilArrow toggles the news drawer.
     */
    private ImageView imgMenu, imgDeatilArrow, imgSearchArrow, imgBackMenu, imgBackMenuMain, imgBackNoticia;
    /**
     * Bottom-bar labels; setContentByOrigin chooses their texts from the stored origin.
     */
    private TextView lblMenuTitle, lblBomber, lblPolicia, lblHospital, lblTaxi, lblAeropuerto;
    /**
     * llBottomMenu is the bar that showHideBottomMenu toggles; the other five are the tap targets
     * for the emergency screens.
     */
    private LinearLayout llBottomMenu, llBombar, llPolicia, llHospital, llTaxi, llAereopuerto;
    private RelativeLayout llMenu;
    /**
     * News list in the right drawer; the search watcher replaces its adapter on every text change.
     */
    private ListView lstNoticias;
    /**
     * Shown in place of the list when the news API answers with any flag other than "true".
     */
    private TextView lblNoticiaMsg;
    /**
     * Visible from the start of the news request until either of its callbacks runs.
     */
    private LinearLayout loadingView;
    /**
     * Search box; its text filters arrNews into arrNewsTemp.
     */
    private EditText txtSearchNews;

    /**
     * menu views
     **/
    private ImageView imgCloseMenu, imgAlert, imgEditProfile;
    /**
     * Round profile picture in the left menu, filled in by setProfileImage.
     */
    private CircleImageView imgProfileMenu;
    private TextView lblUserName, lblEditProfile;
    /**
     * Public; null until onConnected gets a non-null location while a listener is registered.
     */
    public Location mLastLocation;
    /**
     * Left-menu entries; onClick matches each one by reference to its goto method.
     */
    private LinearLayout llTimeLine, llEvent, llEntertemient, llCalender, llRestaurant,
            llVida, llTurismo, llAntigua, llBeneficion, llFavorite, llContact, llPanajajel, llEditProfile;


    /**
     * A new instance is built by fillNoticiaData and again on every search text change; the list
     * shows whichever instance was set last.
     */
    private AdapterNoticias adapterNoticias;
    /**
     * Full news set from the API; callgetNewsAPI fills it in place, so the adapter built over it
     * in fillNoticiaData keeps the same list reference.
     */
    private ArrayList<GetNews> arrNews = new ArrayList<>();
    /**
     * Filtered subset for a non-empty search; the watcher clears it at the start of every text
     * change.
     */
    private ArrayList<GetNews> arrNewsTemp = new ArrayList<>();
    /**
     * mDrawer is the left menu drawer and mDrawerRight the news drawer; both wrap the same
     * act_main content.
     */
    private MenuDrawer mDrawer, mDrawerRight;
    /**
     * Created in setUpScreen. setProfileImage, fillNoticiaData and onConnected make their own
     * LocalStorage instances instead.
     */
    private LocalStorage localStorage;
    /**
     * Read in onCreate before setUpScreen runs; the rest of the class reads user_id from
     * LocalStorage again, not from this field.
     */
    private String userId;
    /**
     * Analytics tracker that initTracker takes from the application object.
     */
    private Tracker mTracker;
    /**
     * Built once by initGoogleApiClient, connected in onStart, disconnected in onDestroy, and
     * disconnected then reconnected by getLocation.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Single callback slot set by getLocation; a later call replaces the earlier listener.
     */
    private OnLocationUpdate onLocationUpdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored user id through an activity-based LocalStorage before any view exists;
        // setUpScreen does all the rest.
        userId = new LocalStorage(this).GetItem(LocalStorage.user_id);
        setUpScreen();
    }

    @Override
    protected void onStart() {
        // setUpScreen builds the client during onCreate, which runs before onStart, so the field
        // is already set here.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The client is disconnected in onDestroy rather than onStop, so it stays connected while
        // the activity is only stopped.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font injection apply to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The order matters. localStorage must exist before initDrawers, because setLeftMenuView reads
     * origin from it. initTracker must run before initDrawers, because setUpRightDrawer sends a hit
     * through mTracker. The drawers set the act_main content that findViews looks up, and every
     * later step touches those views. setDeviceTokenForPush stores the token that
     * callRegisterForPushAPI reads.
     */
    private void setUpScreen() {

        // Uses the application context, whereas onCreate's store uses the activity itself.
        localStorage = new LocalStorage(getApplicationContext());

        initTracker();
        // Builds the location client here; onStart connects it after onCreate returns.
        initGoogleApiClient();
        initAlarms();
        initDrawers();
        findViews();
        // Sets the starting header state (search arrow, menu bar, menu icon) before the first
        // fragment is added.
        showSearchIcon(true);
        setProfileImage();
        fillNoticiaData();
        showHideMenuBar(true);
        showMenuButton(true);
        showMenuIcon(true);
        // Needs findViews to have run, because it sets texts on the bottom-bar labels.
        setContentByOrigin();
        // Adds the first screen: FragInterest on a first login, otherwise FragOnRed.
        checkLoginFirstTime();
        setDeviceTokenForPush();
        callRegisterForPushAPI();
        // Widens the left drawer to the full display width, to match the right drawer set in
        // setUpRightDrawer.
        setMenuToFullWidth();

    }

    /**
     * Reads the default display's width in pixels and uses it as the left menu size. For example,
     * on a display 1080 pixels wide the open menu is 1080 pixels wide and covers the whole screen.
     */
    private void setMenuToFullWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        mDrawer.setMenuSize(width);
    }

    private void setDeviceTokenForPush() {
        // getToken can return null before Firebase has issued a token; whatever it returns, null
        // included, is passed to PutItem and later sent by callRegisterForPushAPI.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token arrived, never the token itself.
        Log.e("ActMainToken", "token " + (token != null ? "received" : "null"));
        localStorage.PutItem(LocalStorage.token, token);
    }

    private void setContentByOrigin() {
        // The origin picks the label language: a value equal to the nacional string gives the
        // default labels, and any other value gives the _en variants.
        String origin = localStorage.GetItem(LocalStorage.origin);

        // equals is called on the stored value, so GetItem must return a non-null origin here.
        if (origin.equals(getString(R.string.nacional))) {
            lblBomber.setText(getString(R.string.bomberos));
            lblPolicia.setText(getString(R.string.policia));
            lblHospital.setText(getString(R.string.hospital));
            lblTaxi.setText(getString(R.string.taxi));
            lblAeropuerto.setText(getString(R.string.aereopuerto));
        } else {

            lblBomber.setText(getString(R.string.bomberos_en));
            lblPolicia.setText(getString(R.string.policia_en));
            lblHospital.setText(getString(R.string.hospital_en));
            lblTaxi.setText(getString(R.string.taxi_en));
            lblAeropuerto.setText(getString(R.string.aereopuerto_en));
        }
    }

    private void initAlarms() {
        // Cancels by the same action string before setting, then schedules for 5000 ms past the
        // current time. For example, at a clock of 1000000 ms the trigger time is 1005000 ms.
        IRoidAppHelper.canceAlarm(this, "com.torderex.onapp.locationupdater");
        IRoidAppHelper.setAlarm(this, "com.torderex.onapp.locationupdater", Calendar.getInstance().getTimeInMillis() + 5000L);
    }

    private void initTracker() {
        // The cast needs the manifest's application class to be OnAppApplication, or it throws
        // ClassCastException.
        OnAppApplication application = (OnAppApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void initGoogleApiClient() {

        // The null guard keeps a single client if this runs again. The builder registers this
        // activity for connection and failure callbacks and adds the fused location API.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(ActMain.this)
                    .addConnectionCallbacks(ActMain.this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    private void initDrawers() {
        // Both drawers are attached before any view lookup. setLeftMenuView and setUpRightDrawer need
        // them to exist.
        mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
        mDrawerRight = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);

        // Both drawers get act_main as their content; findViews then looks the views up through
        // the activity.
        mDrawer.setContentView(R.layout.act_main);
        mDrawerRight.setContentView(R.layout.act_main);
        // The left menu layout depends on the stored origin, so localStorage must already exist.
        setLeftMenuView();
        setUpRightDrawer();
    }

    /**
     * Send user to the interest screen if it is the first login
     */
    private void checkLoginFirstTime() {
        // GetItem must return non-null here. The value "1" opens the interests screen once and
        // then writes "0", so every later launch takes the else branch.
        if (localStorage.GetItem(LocalStorage.login_firsttime).equals("1")) {
            // gotoInterest pushes no back-stack entry, so with the stack empty a Back press goes
            // to super.onBackPressed.
            gotoInterest();
            localStorage.PutItem(LocalStorage.login_firsttime, "0");
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            FragOnRed fragDummy = new FragOnRed();
            // add puts FragOnRed into the empty container and pushes one entry, so the first Back
            // press pops FragOnRed through popBackFragment's else branch instead of leaving the
            // activity.
            fragmentTransaction.add(R.id.fragContainer, fragDummy, FragOnRed.class.getName());
            fragmentTransaction.addToBackStack(FragOnRed.class.getName());
            fragmentTransaction.commit();
        }
    }

    private void findViews() {
        // Each cast must match the view type in the layouts set by initDrawers; a mismatched id
        // throws ClassCastException here.
        relMain = (RelativeLayout) findViewById(R.id.relMain);
        imgMenu = (ImageView) findViewById(R.id.imgMenu);
        lblMenuTitle = (TextView) findViewById(R.id.lblMenuTitle);
        imgDeatilArrow = (ImageView) findViewById(R.id.imgDeatilArrow);
        imgSearchArrow = (ImageView) findViewById(R.id.imgSearchArrow);
        llBottomMenu = (LinearLayout) findViewById(R.id.llBottomMenu);
        imgBackMenuMain = (ImageView) findViewById(R.id.imgBackMenuMain);
        llMenu = (RelativeLayout) findViewById(R.id.llMenu);
        llActMain = (RelativeLayout) findViewById(R.id.llActMain);
        lblBomber = (TextView) findViewById(R.id.lblBomber);
        lblPolicia = (TextView) findViewById(R.id.lblPolicia);
        lblHospital = (TextView) findViewById(R.id.lblHospital);
        lblTaxi = (TextView) findViewById(R.id.lblTaxi);
        lblAeropuerto = (TextView) findViewById(R.id.lblAeropuerto);

        llBombar = (LinearLayout) findViewById(R.id.llBombar);
        llPolicia = (LinearLayout) findViewById(R.id.llPolicia);
        llHospital = (LinearLayout) findViewById(R.id.llHospital);
        llTaxi = (LinearLayout) findViewById(R.id.llTaxi);
        llAereopuerto = (LinearLayout) findViewById(R.id.llAereopuerto);

        // This activity listens to every tap target below, and onClick tells them apart by object
        // reference.
        imgMenu.setOnClickListener(this);
        imgDeatilArrow.setOnClickListener(this);
        llBombar.setOnClickListener(this);
        llPolicia.setOnClickListener(this);
        llMenu.setOnClickListener(this);
        llHospital.setOnClickListener(this);
        llTaxi.setOnClickListener(this);
        llAereopuerto.setOnClickListener(this);
        imgBackMenuMain.setOnClickListener(this);
        // Views of the news drawer's frag_noticias layout.
        lstNoticias = (ListView) findViewById(R.id.lstNoticias);
        lblNoticiaMsg = (TextView) findViewById(R.id.lblNoticiaMsg);
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        txtSearchNews = (EditText) findViewById(R.id.txtSearchNews);
        imgBackNoticia = (ImageView) findViewById(R.id.imgBackNoticia);
        imgBackNoticia.setOnClickListener(this);

        /** Menu views**/
        imgCloseMenu = (ImageView) findViewById(R.id.imgCloseMenu);
        imgProfileMenu = (CircleImageView) findViewById(R.id.imgProfileMenu);
        lblUserName = (TextView) findViewById(R.id.lblUserName);
        imgAlert = (ImageView) findViewById(R.id.imgAlert);
        llEditProfile = (LinearLayout) findViewById(R.id.llEditProfile);
        lblEditProfile = (TextView) findViewById(R.id.lblEditProfile);
        imgEditProfile = (ImageView) findViewById(R.id.imgEditProfile);
        llTimeLine = (LinearLayout) findViewById(R.id.llTimeLine);
        llEvent = (LinearLayout) findViewById(R.id.llEvent);
        llEntertemient = (LinearLayout) findViewById(R.id.llEntertemient);
        llCalender = (LinearLayout) findViewById(R.id.llCalender);
        llRestaurant = (LinearLayout) findViewById(R.id.llRestaurant);
        llVida = (LinearLayout) findViewById(R.id.llVida);
        llTurismo = (LinearLayout) findViewById(R.id.llTurismo);
        llAntigua = (LinearLayout) findViewById(R.id.llAntigua);
        llPanajajel = (LinearLayout) findViewById(R.id.llPanajajel);
        llBeneficion = (LinearLayout) findViewById(R.id.llBeneficion);
        llFavorite = (LinearLayout) findViewById(R.id.llFavorite);
        llContact = (LinearLayout) findViewById(R.id.llContact);


        imgCloseMenu.setOnClickListener(this);
        llTimeLine.setOnClickListener(this);
        llEvent.setOnClickListener(this);
        llEntertemient.setOnClickListener(this);
        llCalender.setOnClickListener(this);
        llRestaurant.setOnClickListener(this);
        llVida.setOnClickListener(this);
        llTurismo.setOnClickListener(this);
        llAntigua.setOnClickListener(this);
        llBeneficion.setOnClickListener(this);
        llFavorite.setOnClickListener(this);
        llContact.setOnClickListener(this);
        llPanajajel.setOnClickListener(this);
        imgAlert.setOnClickListener(this);
        llEditProfile.setOnClickListener(this);

    }

    /**
     * Chooses frag_menu_first when the stored origin equals the nacional string and
     * frag_menu_second otherwise; it only sets the layout, while findViews binds the views and
     * listeners.
     */
    public void setLeftMenuView() {
        String origin = localStorage.GetItem(LocalStorage.origin);

        if (origin.equals(getString(R.string.nacional))) {
            mDrawer.setMenuView(R.layout.frag_menu_first);
        } else {
            mDrawer.setMenuView(R.layout.frag_menu_second);
        }
    }

    private void setUpRightDrawer() {
        // The news drawer gets frag_noticias as its menu and the full display width as its size.
        mDrawerRight.setMenuView(R.layout.frag_noticias);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        mDrawerRight.setMenuSize(width);

        // Records one Noticias screen view at setup, not each time the drawer opens.
        mTracker.setScreenName(getString(R.string.NoticiasTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    public void setProfileImage() {
        // Public; each call reads the stored name and picture again through a new LocalStorage.
        LocalStorage localStorage = new LocalStorage(getApplicationContext());
        String firstname = localStorage.GetItem(LocalStorage.first_name);
        lblUserName.setText(firstname);


        String profile_pic = localStorage.GetItem(LocalStorage.profile_pic);
        // An empty stored picture skips loading and leaves the view's current image. A non-empty
        // one first clears the bitmap, then loads with memory and disk caching and shows
        // place_holder while loading, on failure and for an empty uri. The stored value must be
        // non-null for equals.
        if (!profile_pic.equals("")) {
            imgProfileMenu.setImageBitmap(null);
            ImageLoader.getInstance()
                    .displayImage(profile_pic, imgProfileMenu, new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder).showImageOnLoading(R.drawable.place_holder).build());
        }
    }

    private void fillNoticiaData() {
        // The adapter wraps arrNews itself, so in-place changes to that list show after
        // notifyDataSetChanged.
        adapterNoticias = new AdapterNoticias(this, 0, arrNews);
        lstNoticias.setAdapter(adapterNoticias);
        LocalStorage localStorage = new LocalStorage(this);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetNewsRequest getNewsRequest = new GetNewsRequest();
        getNewsRequest.setUserId(user_id);
        // Starts the async news request; the adapter must be set first because the callback
        // notifies it.
        callgetNewsAPI(getNewsRequest);

        lstNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the current adapter, so during a search a position maps into
                // the filtered list, not into arrNews.
                GetNews getNews = (GetNews) parent.getAdapter().getItem(position);
                gotoNoticiasDetail(getNews);
            }
        });
        // The search watcher is attached only after the adapter and list exist.
        serachNews();
    }

    public void closeRightMenu() {
        // Closes the news drawer and also queues one back-stack pop; the pop is not immediate.
        mDrawerRight.closeMenu();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows the menu bar and menu icon only when the back stack is empty
     */
    public void checkIfMenuShowOrNot() {
        try {
            // Any exception is swallowed, and if it is thrown between the two calls the bar and
            // the icon can end up in different states.
            showHideMenuBar(getSupportFragmentManager().getBackStackEntryCount() == 0);
            showMenuIcon(getSupportFragmentManager().getBackStackEntryCount() == 0);
        } catch (Exception ex) {

        }
    }

    public void showHideMenuBar(boolean display) {
        // relMain is the header bar; GONE also removes the space it takes in the layout.
        if (display)
            relMain.setVisibility(View.VISIBLE);
        else
            relMain.setVisibility(View.GONE);
    }

    /**
     * @param display true shows the menu icon, false shows the back icon instead
     */
    public void showMenuIcon(boolean display) {
        imgMenu.setVisibility(display ? View.VISIBLE : View.GONE);
        imgBackMenuMain.setVisibility(!display ? View.VISIBLE : View.GONE);
    }

    public void showMenuButton(boolean display) {
        // Toggles only imgMenu, unlike showMenuIcon, which also flips imgBackMenuMain.
        if (display)
            imgMenu.setVisibility(View.VISIBLE);
        else
            imgMenu.setVisibility(View.GONE);
    }

    /**
     * @param displaySearch display arrow for search
     */
    public void showSearchIcon(boolean displaySearch) {
        imgDeatilArrow.setVisibility(displaySearch ? View.VISIBLE : View.GONE);
        // imgSearchArrow is hidden whatever the argument is.
        imgSearchArrow.setVisibility(View.GONE);
    }


    public void showHideBottomMenu(boolean displayBottomMenu) {
        // llBottomMenu holds the five emergency shortcuts.
        if (displayBottomMenu)
            llBottomMenu.setVisibility(View.VISIBLE);
        else
            llBottomMenu.setVisibility(View.GONE);
    }

    /**
     * @return 500 if any fragment was popped, otherwise 0
     */
    public int clearFragments() {
        boolean hasMoreFragment = false;

        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the count doesn't change during the loop and one pop
        // is queued per entry. For example, with 3 entries it queues 3 pops and returns 500; with
        // none the loop is skipped and it returns 0.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
            hasMoreFragment = true;
        }
        // The header is reset at once, before the queued pops run.
        showHideMenuBar(true);
        showMenuIcon(true);
        return hasMoreFragment ? 500 : 0;
    }

    public void setLblMenuTitle(String title) {
        lblMenuTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // With an empty stack the default behaviour runs, which finishes the activity; otherwise
        // popBackFragment decides how far to unwind.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            popBackFragment();
        }
    }

    private void popBackFragment() {
        // Looks up the five emergency screens by the class-name tags that their goto methods use.
        FragBomber fragBomber = (FragBomber) getSupportFragmentManager().findFragmentByTag(FragBomber.class.getName());
        FragPolicia fragPolicia = (FragPolicia) getSupportFragmentManager().findFragmentByTag(FragPolicia.class.getName());
        FragHospital fragHospital = (FragHospital) getSupportFragmentManager().findFragmentByTag(FragHospital.class.getName());
        FragTaxi fragTaxi = (FragTaxi) getSupportFragmentManager().findFragmentByTag(FragTaxi.class.getName());
        FragAereopuerto fragAereopuerto = (FragAereopuerto) getSupportFragmentManager().findFragmentByTag(FragAereopuerto.class.getName());

        // When any of the five emergency screens is visible, the pop goes back through the bottom
        // entry, emptying the whole stack at once. For example, a stack of FragOnRed then
        // FragBomber is popped to zero entries.
        if (fragBomber != null && fragBomber.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                // getBackStackEntryAt(0).getId() names the bottom entry, POP_BACK_STACK_INCLUSIVE
                // removes that entry as well, and the Immediate variant runs the pop before
                // returning.
                getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (fragPolicia != null && fragPolicia.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (fragHospital != null && fragHospital.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        } else if (fragTaxi != null && fragTaxi.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (fragAereopuerto != null && fragAereopuerto.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            // Any other screen on top pops only its own entry, and the pop is queued.
            getSupportFragmentManager().popBackStack();
        }

        // The emergency screens' pop has run, so the emptied stack shows the menu bar and icon. A
        // single pop is only queued: the screen it brings back sets them in its onStart.
        checkIfMenuShowOrNot();
    }

    public void callSnackbar(String msg) {
        // The snackbar is anchored on llActMain; any exception is printed and the message is
        // dropped.
        try {
            Snackbar snackbar = Snackbar
                    .make(llActMain, msg, Snackbar.LENGTH_LONG);

            snackbar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set through getLocation; called with the last known location on a connection that yields
     * one.
     */
    public interface OnLocationUpdate {
        void locationUpdate(Location location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try {
            // getLastLocation throws SecurityException when location permission is missing; the
            // exception is caught and printed, and nothing is delivered.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // With a null location or no registered listener nothing is stored. near_latitute and
            // near_longitude are written only after the listener has been called.
            if (mLastLocation != null) {
                if (onLocationUpdate != null) {
                    onLocationUpdate.locationUpdate(mLastLocation);
                    Log.e("locStrat", "fdsjg");
                    LocalStorage localStorage = new LocalStorage(getApplication());
                    // Coordinates are stored as String.valueOf text; for example, a latitude of
                    // 14.5 is stored as "14.5".
                    localStorage.PutItem(LocalStorage.near_latitute, String.valueOf(mLastLocation.getLatitude()));
                    localStorage.PutItem(LocalStorage.near_longitude, String.valueOf(mLastLocation.getLongitude()));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    public void getLocation(OnLocationUpdate onLocationUpdate) {
        // Stores the listener, then disconnects and reconnects so that onConnected runs again and
        // reads the last location, even if the client was already connected.
        this.onLocationUpdate = onLocationUpdate;
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    /**
     * Suspension and failure are ignored; after a failed connection onConnected does not run, so
     * the listener gets no location.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void serachNews() {
        txtSearchNews.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change starts again from scratch: arrNewsTemp is cleared and refilled, so
                // results never pile up across keystrokes.
                arrNewsTemp.clear();
                // Empty text restores the full list through a new adapter over arrNews.
                if (s.toString().equals("")) {
                    adapterNoticias = new AdapterNoticias(ActMain.this, 0, arrNews);
                    lstNoticias.setAdapter(adapterNoticias);
                } else {
                    // Case-insensitive substring match on titles, and items with a null title are
                    // skipped. For example, typing "Fer" keeps the title "Feria de Antigua",
                    // because "feria de antigua" contains "fer".
                    for (GetNews getNews : arrNews) {
                        if (getNews.getTitle() != null) {
                            if (getNews.getTitle().toLowerCase().contains(s.toString().toLowerCase()))
                                arrNewsTemp.add(getNews);
                        }
                    }
                    // A new adapter is set rather than notifying the old one, because the backing
                    // list changes between arrNews and arrNewsTemp.
                    adapterNoticias = new AdapterNoticias(ActMain.this, 0, arrNewsTemp);
                    lstNoticias.setAdapter(adapterNoticias);
                }
            }
        });
    }

    private void callRegisterForPushAPI() {
        // Sends the token that setDeviceTokenForPush stored just before, together with the user id
        // and the device's ANDROID_ID.
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        String device_token = localStorage.GetItem(LocalStorage.token);
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("deviceID", deviceID);
        RegisterforPushRequest registerforPushRequest = new RegisterforPushRequest();
        registerforPushRequest.setUserId(user_id);
        registerforPushRequest.setDeviceId(deviceID);
        registerforPushRequest.setDeviceToken(device_token);
        // The device type and the certificate type are sent as fixed strings.
        registerforPushRequest.setDeviceType("android");
        registerforPushRequest.setCertificateType("1");

        WebAPIClient.getInstance(this).register_for_push(registerforPushRequest, new Callback<RegisterforPushResponse>() {
            @Override
            public void onResponse(Call<RegisterforPushResponse> call, Response<RegisterforPushResponse> response) {
                // Retrofit gives a null body for a non-2xx response; that case is routed to
                // onFailure wrapped in an HttpException.
                RegisterforPushResponse registerforPushResponse = response.body();
                if (registerforPushResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The result only reaches the log; getFlag must be non-null, since equals is
                // called on it.
                if (registerforPushResponse.getFlag().equals("true")) {
                    Log.e("RegisterPush", "Success");
                } else {
                    Log.e("RegisterPush", "Fail");
                }
            }

            // Failures are dropped, with no retry and no message to the user.
            @Override
            public void onFailure(Call<RegisterforPushResponse> call, Throwable t) {

            }
        });

    }

    private void callgetNewsAPI(GetNewsRequest getNewsRequest) {
        // The loading view stays visible until one of the two callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(this).get_news(getNewsRequest, new Callback<GetNewsResponse>() {
            @Override
            public void onResponse(Call<GetNewsResponse> call, Response<GetNewsResponse> response) {
                loadingView.setVisibility(View.GONE);
                // A null body, as for a non-2xx response, goes to onFailure, which only hides the
                // loading view.
                GetNewsResponse getNewsResponse = response.body();
                if (getNewsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Compared from the literal side, so a null flag takes the else branch instead of
                // throwing.
                if ("true".equals(getNewsResponse.getFlag())) {
                    arrNews.clear();
                    // Replaces the contents in place, keeping the list reference the first adapter
                    // holds.
                    arrNews.addAll(getNewsResponse.getData());
                    adapterNoticias.notifyDataSetChanged();
                } else {
                    // Any other flag hides the list and shows the server's message in its place.
                    lstNoticias.setVisibility(View.GONE);
                    lblNoticiaMsg.setVisibility(View.VISIBLE);
                    lblNoticiaMsg.setText(getNewsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GetNewsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void gotoNoticiasDetail(GetNews getNews) {
        Intent intent = new Intent(this, ActNoticiaDetails.class);
        // Passes the item under the key "news"; putExtra needs GetNews to be Serializable or
        // Parcelable.
        intent.putExtra("news", getNews);
        startActivity(intent);
    }

    private void gotoMenu() {
        // Queues pops for every entry, then replaces with FragMenu and pushes one entry. The
        // commit is queued after the pops, so the pops run first.
        clearFragments();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragMenu fragDummy = new FragMenu();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragMenu.class.getName());
        fragmentTransaction.addToBackStack(FragMenu.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Each emergency screen replaces the container and pushes one entry tagged with its class
     * name, and popBackFragment finds it by that tag.
     */
    private void gotoBombar(String bomberRoot) {

        FragBomber fragDummy = new FragBomber();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The root string, chosen in onClick from whether FragAntigua exists, is set on the
        // fragment before commit.
        fragDummy.setFromBomber(bomberRoot);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragBomber.class.getName());
        fragmentTransaction.addToBackStack(FragBomber.class.getName());
        fragmentTransaction.commit();

        // Shows the back icon in place of the menu icon.
        showMenuIcon(false);
    }

    private void gotoPolicia(String policiaForm) {

        FragPolicia fragDummy = new FragPolicia();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragDummy.setPoliciaForm(policiaForm);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPolicia.class.getName());
        fragmentTransaction.addToBackStack(FragPolicia.class.getName());
        fragmentTransaction.commit();

        showMenuIcon(false);
    }

    private void gotoHospital(String hospitalRoot) {

        FragHospital fragDummy = new FragHospital();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragDummy.setHospitalRoot(hospitalRoot);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragHospital.class.getName());
        fragmentTransaction.addToBackStack(FragHospital.class.getName());
        fragmentTransaction.commit();

        showMenuIcon(false);
        // Of the five emergency screens, only this one also forces the header bar visible.
        showHideMenuBar(true);
    }

    private void gotoTaxi(String taxiForm) {

        FragTaxi fragDummy = new FragTaxi();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragDummy.setTaxiForm(taxiForm);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxi.class.getName());
        fragmentTransaction.addToBackStack(FragTaxi.class.getName());
        fragmentTransaction.commit();

        showMenuIcon(false);
    }

    private void gotoAerepuerto(String aereopuertoForm) {

        FragAereopuerto fragDummy = new FragAereopuerto();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragDummy.setAerepuertoForm(aereopuertoForm);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragAereopuerto.class.getName());
        fragmentTransaction.addToBackStack(FragAereopuerto.class.getName());
        fragmentTransaction.commit();

        showMenuIcon(false);
    }

    private void gotoInterest() {
        FragInterest fragDummy = new FragInterest();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragInterest.class.getName());
        // setFromIntereses runs after replace but before commit, so it still comes before the
        // fragment is attached.
        fragDummy.setFromIntereses(getString(R.string.fromMainInt));
        // No back-stack entry is pushed.
        fragmentTransaction.commit();

    }

    /**
     * The left-menu screens replace the container without pushing a back-stack entry, then toggle
     * the left drawer; entries already on the stack stay.
     */
    private void gotoTimeLine() {

        FragTimeLine2 fragDummy = new FragTimeLine2();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTimeLine2.class.getName());
        fragmentTransaction.commit();
        // Toggles the left drawer, which is open when one of its entries is tapped, so this closes
        // it.
        mDrawer.toggleMenu();
    }

    private void gotoEvent() {
        FragEvent fragDummy = new FragEvent();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEvent.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoEntertemant() {
        FragEntretenimiento fragDummy = new FragEntretenimiento();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Marks the screen as opened from the main menu before commit.
        fragDummy.setEntertemintFrom(getString(R.string.enteretenimientoMain));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEntretenimiento.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoCalender() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragCalender fragDummy = new FragCalender();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragCalender.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoRestaurant() {
        FragRestaurant fragDummy = new FragRestaurant();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Marks the screen as opened from the main menu before commit.
        fragDummy.setRestaurntFrom(getString(R.string.restaurntFromMain));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragRestaurant.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoVida() {
        FragVida fragDummy = new FragVida();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Marks the screen as opened from the main menu before commit.
        fragDummy.setVidaFrom(getString(R.string.vidaFromMain));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragVida.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoTurismo() {
        FragTourism fragDummy = new FragTourism();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTourism.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoAntigua() {
        FragAntigua fragDummy = new FragAntigua();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragAntigua.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoFavoritos() {
        FragAllFavourites fragDummy = new FragAllFavourites();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragAllFavourites.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoNotification() {
        FragNotification fragDummy = new FragNotification();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragNotification.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoBeneficios() {
        FragBeneficios fragDummy = new FragBeneficios();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragBeneficios.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoPanajachel() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragPanajachel fragDummy = new FragPanajachel();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPanajachel.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoContactus() {
        FragContactus fragDummy = new FragContactus();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragContactus.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();
    }

    private void gotoEditProfile() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragEditProfile fragDummy = new FragEditProfile();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEditProfile.class.getName());
        // The only left-menu screen pushed onto the back stack, so a Back press removes it through
        // popBackFragment's single pop.
        fragmentTransaction.addToBackStack(FragEditProfile.class.getName());
        fragmentTransaction.commit();
        mDrawer.toggleMenu();

    }

    @Override
    public void onClick(View v) {
        // FragAntigua is looked up once per tap. If it is present in the manager, visible or not,
        // every emergency screen gets the antigua root; if it is absent, they get the panajachel
        // root.
        FragAntigua fragAntigua = (FragAntigua) getSupportFragmentManager().findFragmentByTag(FragAntigua.class.getName());
        if (v == llMenu || v == imgMenu) {
            // llMenu and the header icon both toggle the left drawer.
            mDrawer.toggleMenu();

        } else if (v == imgDeatilArrow) {
            mDrawerRight.toggleMenu();
        } else if (v == llBombar) {
            FragBomber fragBomber = (FragBomber) getSupportFragmentManager().findFragmentByTag(FragBomber.class.getName());
            // Tapping the shortcut of a screen already visible does nothing, so that screen isn't
            // pushed twice; for example, a second Bomberos tap while FragBomber shows is ignored.
            if (fragBomber == null || !fragBomber.isVisible()) {

                if (fragAntigua != null) {
                    gotoBombar(getString(R.string.antiguaRoot));
                } else {
                    gotoBombar(getString(R.string.panajachelRoot));
                }


            }

        } else if (v == llPolicia) {
            FragPolicia fragPolicia = (FragPolicia) getSupportFragmentManager().findFragmentByTag(FragPolicia.class.getName());
            if (fragPolicia == null || !fragPolicia.isVisible()) {
                if (fragAntigua != null) {
                    gotoPolicia(getString(R.string.antiguaRoot));
                } else {
                    gotoPolicia(getString(R.string.panajachelRoot));
                }
            }
        } else if (v == llHospital) {
            FragHospital fragHospital = (FragHospital) getSupportFragmentManager().findFragmentByTag(FragHospital.class.getName());
            if (fragHospital == null || !fragHospital.isVisible()) {
                if (fragAntigua != null) {
                    gotoHospital(getString(R.string.antiguaRoot));
                } else {
                    gotoHospital(getString(R.string.panajachelRoot));
                }
            }

        } else if (v == llTaxi) {
            FragTaxi fragTaxi = (FragTaxi) getSupportFragmentManager().findFragmentByTag(FragTaxi.class.getName());
            if (fragTaxi == null || !fragTaxi.isVisible()) {
                if (fragAntigua != null) {
                    gotoTaxi(getString(R.string.antiguaRoot));
                } else {
                    gotoTaxi(getString(R.string.panajachelRoot));
                }
            }

        } else if (v == llAereopuerto) {
            FragAereopuerto fragAereopuerto = (FragAereopuerto) getSupportFragmentManager().findFragmentByTag(FragAereopuerto.class.getName());
            if (fragAereopuerto == null || !fragAereopuerto.isVisible()) {
                if (fragAntigua != null) {
                    gotoAerepuerto(getString(R.string.antiguaRoot));
                } else {
                    gotoAerepuerto(getString(R.string.panajachelRoot));
                }
            }

        } else if (v == imgCloseMenu) {
            // Closes the left drawer without changing any fragment.
            mDrawer.closeMenu();

        } else if (v == llTimeLine) {
            gotoTimeLine();
        } else if (v == llEvent) {
            gotoEvent();
        } else if (v == llEntertemient) {
            gotoEntertemant();
        } else if (v == llCalender) {
            gotoCalender();
        } else if (v == llRestaurant) {
            gotoRestaurant();
        } else if (v == llVida) {
            gotoVida();
        } else if (v == llTurismo) {
            gotoTurismo();
        } else if (v == llAntigua) {
            gotoAntigua();
        } else if (v == llBeneficion) {
            gotoBeneficios();
        } else if (v == llFavorite) {
            // Favourites, notifications and edit profile open only when checkIsRegisteredUser returns
            // true.
            if (IRoidAppHelper.checkIsRegisteredUser(this))
                gotoFavoritos();
        } else if (v == llContact) {
            gotoContactus();
        } else if (v == llPanajajel) {
            gotoPanajachel();
        } else if (v == imgAlert) {
            if (IRoidAppHelper.checkIsRegisteredUser(this))
                gotoNotification();
        } else if (v == llEditProfile) {
            if (IRoidAppHelper.checkIsRegisteredUser(this))
                gotoEditProfile();
        } else if (v == imgBackMenuMain) {
            // Back from the header runs the same unwind as the system Back key, then shows the
            // news arrow again.
            onBackPressed();
            imgDeatilArrow.setVisibility(View.VISIBLE);
        } else if (v == imgBackNoticia) {
            // Back from the news drawer toggles the drawer closed; opening it added no back-stack
            // entry, so the screen under it stays.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            mDrawerRight.toggleMenu();
        }

    }
}
