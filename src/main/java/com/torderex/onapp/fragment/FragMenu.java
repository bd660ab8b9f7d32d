/*
 * Full-screen navigation menu. When it starts it hides the host activity's top and bottom bars,
 * binds its tappable rows and icons, and shows the user's stored first name and profile picture.
 * Every tap goes to onClick. The close icon pops the back stack, and every other target calls one
 * of the goto methods. Each goto method asks ActMain to clearFragments and then replaces the
 * contents of fragContainer with a new destination fragment, without adding that switch to the
 * back stack. The host reference is captured in onAttach, and both onStart and every goto method
 * depend on it.
 */
package com.torderex.onapp.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.calender.FragCalender;
import com.torderex.onapp.fragment.entertainment.FragEntretenimiento;
import com.torderex.onapp.fragment.events.FragEvent;
import com.torderex.onapp.fragment.favourite.FragFavoritos;
import com.torderex.onapp.fragment.login.FragEditProfile;
import com.torderex.onapp.fragment.restaurant.FragRestaurant;
import com.torderex.onapp.fragment.timeline.FragTimeline;
import com.torderex.onapp.fragment.tourism.FragTourism;
import com.torderex.onapp.fragment.vida.FragVida;
import com.torderex.onapp.helper.LocalStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragMenu extends Fragment implements View.OnClickListener {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, so the
     * fields below are filled in by onAttach and findViews rather than passed in here.
     */
    public FragMenu() {
        // Required empty public constructor
    }

    /**
     * Host activity, cast in onAttach; each goto method and each bar toggle in onStart goes
     * through it, so it must be set before the menu starts.
     */
    private ActMain root;
    /**
     * Bound in findViews; onClick compares the clicked view to these references by identity, so
     * they must point at the views of the current layout.
     */
    private ImageView imgCloseMenu, imgAlert, imgEditProfile;
    /**
     * Filled asynchronously by setProfileImage from the stored profile_pic value.
     */
    private CircleImageView imgProfileMenu;
    private TextView lblUserName, lblEditProfile;
    /**
     * Thirteen clickable rows; with imgCloseMenu and imgAlert they make up the fifteen views that
     * findViews hands to onClick.
     */
    private LinearLayout llTimeLine, llEvent, llEntertemient, llCalender, llRestaurant, llVida, llTurismo, llAntigua,
            llBeneficion, llFavorite, llContact, llEditProfile, llPanajajel;

    /**
     * Looks up each widget and registers this fragment as its click listener. It relies on
     * getView(), so it can only work after onCreateView has returned a view; because onStart calls
     * it, the lookup and registration repeat on every start and simply rebind the same views.
     */
    private void findViews() {
        View view = getView();

        imgCloseMenu = (ImageView) view.findViewById(R.id.imgCloseMenu); // ImageView for close menu
        imgProfileMenu = (CircleImageView) view.findViewById(R.id.imgProfileMenu); // ImageView for profile picture
        lblUserName = (TextView) view.findViewById(R.id.lblUserName); // TextView for display the profile name
        imgAlert = (ImageView) view.findViewById(R.id.imgAlert); // ImageView for open "Notification" page
        llEditProfile = (LinearLayout) view.findViewById(R.id.llEditProfile); // LinearLayout which is open edit profile page
        // Only the enclosing llEditProfile row gets a listener below; this label and
        // imgEditProfile are stored as fields but are not wired to onClick themselves.
        lblEditProfile = (TextView) view.findViewById(R.id.lblEditProfile);  // TextView for the edit profile label
        imgEditProfile = (ImageView) view.findViewById(R.id.imgEditProfile); // ImageView for Edit Profile picture
        llTimeLine = (LinearLayout) view.findViewById(R.id.llTimeLine); // LinearLayout which is open time line page
        llEvent = (LinearLayout) view.findViewById(R.id.llEvent); // LinearLayout which is open event page
        llEntertemient = (LinearLayout) view.findViewById(R.id.llEntertemient); // LinearLayout which is open entertemient page
        llCalender = (LinearLayout) view.findViewById(R.id.llCalender); // LinearLayout which is open calender page
        llRestaurant = (LinearLayout) view.findViewById(R.id.llRestaurant); // LinearLayout which is open restaurant page
        llVida = (LinearLayout) view.findViewById(R.id.llVida); // LinearLayout which is open llVida page
        llTurismo = (LinearLayout) view.findViewById(R.id.llTurismo); // LinearLayout which is open llTurismo page
        llAntigua = (LinearLayout) view.findViewById(R.id.llAntigua); // LinearLayout which is open llAntigua page
        llPanajajel = (LinearLayout) view.findViewById(R.id.llPanajajel); // LinearLayout which is open llPanajajel page
        llBeneficion = (LinearLayout) view.findViewById(R.id.llBeneficion); // LinearLayout which is open llBeneficion page
        llFavorite = (LinearLayout) view.findViewById(R.id.llFavorite); // LinearLayout which is open llFavorite page
        llContact = (LinearLayout) view.findViewById(R.id.llContact); // LinearLayout which is open llContact page

        // Every registration targets the same listener, so onClick has to tell the views apart by
        // identity.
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
     * attachToRoot is false because the fragment manager attaches the returned view to container
     * itself; widgets are looked up later, in onStart.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_menu_first, container, false);
    }

    /**
     * Runs each time the menu becomes visible. The bars are hidden first so the menu fills the
     * screen. findViews must come before setProfileImage, which writes to lblUserName and
     * imgProfileMenu. Because name and picture are re-read here, changes to the stored values
     * appear the next time the menu starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Hide TopBar
        root.showHideMenuBar(false);

        //Hide BottomBar
        root.showHideBottomMenu(false);

        //Find View From onCreateView
        findViews();

        //Set Profile Picture
        setProfileImage();
    }

    /**
     * Casts the host to ActMain; attaching this fragment to any other activity throws
     * ClassCastException at this point.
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
     * Dispatches by identity against the fields bound in findViews, and a view matching none of
     * them is ignored. For example, tapping llVida skips the first five comparisons and calls
     * gotoVida.
     */
    @Override
    public void onClick(View v) {
        if (v == imgCloseMenu) {
            // popBackStack is asynchronous: the pop is queued and runs after this click handler
            // returns.
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v == llTimeLine) { // for open time line page
            gotoTimeLine();
        } else if (v == llEvent) { // for open event page
            gotoEvent();
        } else if (v == llEntertemient) { // for open entertemient page
            gotoEntertemant();
        } else if (v == llCalender) { // for open calender page
            gotoCalender();
        } else if (v == llRestaurant) { // for open restaurant page
            gotoRestaurant();
        } else if (v == llVida) { // for open llVida page
            gotoVida();
        } else if (v == llTurismo) { // for open llTurismo page
            gotoTurismo();
        } else if (v == llAntigua) { // for open llAntigua page
            gotoAntigua();
        } else if (v == llBeneficion) { // for open llBeneficion page
            gotoBeneficios();
        } else if (v == llFavorite) { // for open llFavorite page
            gotoFavoritos();
        } else if (v == llContact) { // for open llContact page
            gotoContactus();
        } else if (v == llPanajajel) { // for open llPanajajel page
            gotoPanajachel();
        } else if (v == imgAlert) { // for Notifications page
            gotoNotification();
        } else if (v == llEditProfile) { // for open Edit Profile page
            gotoEditProfile();
        }
    }

    /**
     * Shows the stored first name and loads the profile picture, if any
     */
    public void setProfileImage() {

        // A new LocalStorage is created on each call and the stored first_name is shown as is. The
        // method is public, but it needs findViews to have run, because it writes to the bound
        // views.
        LocalStorage localStorage = new LocalStorage(getActivity());
        String firstname = localStorage.GetItem(LocalStorage.first_name);
        lblUserName.setText(firstname);

        String profile_pic = localStorage.GetItem(LocalStorage.profile_pic);

        // A load is started only when the stored profile_pic value is non-empty; otherwise the
        // circle view keeps what it already shows.
        if (!profile_pic.equals("")) {

            // Clears a bitmap left from an earlier start before the loader shows the loading
            // placeholder.
            imgProfileMenu.setImageBitmap(null);

            // Caching in memory and on disk lets repeated onStart calls display the same
            // profile_pic from cache instead of fetching it again. One place_holder drawable
            // covers an empty URI, a failed load and the time while loading.
            DisplayImageOptions displayImageOptions =
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder)
                            .showImageOnLoading(R.drawable.place_holder)
                            .build();

            // displayImage returns at once and sets the bitmap on imgProfileMenu when loading
            // ends. All four listener callbacks are empty, so the result shows only through the
            // placeholders configured above.
            ImageLoader.getInstance().displayImage(
                    profile_pic,
                    imgProfileMenu, displayImageOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }
    /**
     * Every goto method follows the same steps. It calls root.clearFragments, opens a transaction
     * on the activity's support fragment manager, creates the destination, sets enter, exit,
     * pop-enter and pop-exit animations, replaces fragContainer under the class name as tag, and
     * commits. None of them calls addToBackStack, so the replacement is not recorded as a
     * back-stack entry.
     */
    private void gotoTimeLine() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragTimeline fragDummy = new FragTimeline();
        // The timeline is the only destination that enters with slide_in_right and uses the
        // left-hand pair for pop animations; the other goto methods use the mirrored order.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_right, R.anim.slide_in_left,
                R.anim.slide_out_left);
        // The fully qualified class name is used as the tag, so findFragmentByTag with that name
        // returns the page now in fragContainer.
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        // commit only schedules the transaction; the new fragment's lifecycle runs after this
        // method returns.
        fragmentTransaction.commit();
    }

    private void gotoEvent() {
        // Same steps as gotoTimeLine, but with the left-entering animation set.
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragEvent fragDummy = new FragEvent();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    private void gotoEntertemant() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragEntretenimiento fragDummy = new FragEntretenimiento();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        // The entertainment page receives the enteretenimientoMain string through its setter
        // before commit, so the value is already set when the page's own lifecycle begins.
        fragDummy.setEntertemintFrom(root
                .getString(R.string.enteretenimientoMain));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();

    }

    /**
     * Calendar is opened without any marker string.
     */
    private void gotoCalender() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragCalender fragDummy = new FragCalender();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    private void gotoRestaurant() {

        // Same sequence as the other goto methods; only the destination and its marker string
        // differ.
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragRestaurant fragDummy = new FragRestaurant();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        // As with entertainment, the restaurntFromMain marker string is set on the new fragment
        // before the transaction runs.
        fragDummy.setRestaurntFrom(root.getString(R.string.restaurntFromMain));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    private void gotoVida() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragVida fragDummy = new FragVida();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        // The vida page gets the vidaFromMain marker string in the same way, before commit.
        fragDummy.setVidaFrom(root.getString(R.string.vidaFromMain));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Tourism is opened without a marker string.
     */
    private void gotoTurismo() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragTourism fragDummy = new FragTourism();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    private void gotoAntigua() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // FragAntigua, FragNotification, FragBeneficios, FragPanajachel and FragContactus are in
        // this same package, so they need no import.
        FragAntigua fragDummy = new FragAntigua();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Favorites is opened without a marker string, unlike entertainment, restaurant and vida.
     */
    private void gotoFavoritos() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragFavoritos fragDummy = new FragFavoritos();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    private void gotoNotification() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // This is the page that imgAlert opens. Its own onStart turns the top bar back on, which
        // this menu hid.
        FragNotification fragDummy = new FragNotification();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Reached from the llBeneficion row; same steps and animations as the other left-entering
     * pages.
     */
    private void gotoBeneficios() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragBeneficios fragDummy = new FragBeneficios();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Reached from the llPanajajel row.
     */
    private void gotoPanajachel() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragPanajachel fragDummy = new FragPanajachel();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Reached from the llContact row.
     */
    private void gotoContactus() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragContactus fragDummy = new FragContactus();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }

    private void gotoEditProfile() {
        root.clearFragments();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // The edit-profile page is reached only through the llEditProfile row, not through its
        // label or icon.
        FragEditProfile fragDummy = new FragEditProfile();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy,
                fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }
}
