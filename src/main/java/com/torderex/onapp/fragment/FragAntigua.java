package com.torderex.onapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.entertainment.FragEntretenimiento;
import com.torderex.onapp.fragment.hotel.FragHotel;
import com.torderex.onapp.fragment.restaurant.FragRestaurant;
import com.torderex.onapp.fragment.vida.FragVida;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Antigua hub with four tiles. Each tile opens a category screen and tells it the visit came from
 * Antigua.
 */
public class FragAntigua extends Fragment implements View.OnClickListener {
    private ActMain root;
    private Tracker mTracker;
    private LinearLayout llEntertemientAntigua, llResAntigua, llHotelAntigua, llVidaAntigua;
    private TextView lblEntAntigua, lblResAntigua, lblHotelAntigua, lblVidaAntigua;

    public FragAntigua() {

    }

    /**
     * Runs on every onStart, so the listeners are bound again to the current view each time it is
     * recreated.
     */
    private void findViews() {
        View view = getView();
        llEntertemientAntigua = (LinearLayout) view.findViewById(R.id.llEntertemientAntigua);
        llResAntigua = (LinearLayout) view.findViewById(R.id.llResAntigua);
        llHotelAntigua = (LinearLayout) view.findViewById(R.id.llHotelAntigua);
        llVidaAntigua = (LinearLayout) view.findViewById(R.id.llVidaAntigua);

        lblEntAntigua = (TextView) view.findViewById(R.id.lblEntAntigua);
        lblResAntigua = (TextView) view.findViewById(R.id.lblResAntigua);
        lblHotelAntigua = (TextView) view.findViewById(R.id.lblHotelAntigua);
        lblVidaAntigua = (TextView) view.findViewById(R.id.lblVidaAntigua);


        llEntertemientAntigua.setOnClickListener(this);
        llResAntigua.setOnClickListener(this);
        llHotelAntigua.setOnClickListener(this);
        llVidaAntigua.setOnClickListener(this);


    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_antigua_gautemala, container, false);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(true);
        root.showMenuButton(true);
        // Each goto method hides the menu icon when leaving. Coming back through the back stack
        // runs onStart, which shows it again here.
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.antigua_guatemala));
        // Labels must be looked up before setAntiguaLocale writes their text.
        findViews();
        setAntiguaLocale();
        mTracker.setScreenName(root.getString(R.string.AntiguaTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    /**
     * Called when a fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to Activity.onStop of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Compares by identity with the tiles found in findViews. A click from any other view does
        // nothing.
        if (v == llEntertemientAntigua) {
            gotoEnteretenimiento();
        } else if (v == llResAntigua) {
            gotoRestaurnt();
        } else if (v == llHotelAntigua) {
            gotoHotel();
        } else if (v == llVidaAntigua) {
            gotoVida();
        }
    }

    private void setAntiguaLocale() {
        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);
        // Only the nacional origin gets Spanish labels. Any other origin gets the English set.
        if (origin.equals(getString(R.string.nacional))) {
            lblEntAntigua.setText(getString(R.string.entretenimiento_));
            lblResAntigua.setText(getString(R.string.restaurantes_cafe));
            lblHotelAntigua.setText(getString(R.string.hoteles));
            lblVidaAntigua.setText(getString(R.string.vida_nocturna_));
        } else {

            lblEntAntigua.setText(getString(R.string.entretenimiento_en));
            lblResAntigua.setText(getString(R.string.restaurantes_cafe_en));
            lblHotelAntigua.setText(getString(R.string.hoteles_en));
            lblVidaAntigua.setText(getString(R.string.vida_nocturna_en));
        }
    }

    /**
     * All four goto methods use the same steps: replace the content of fragContainer, tag it and
     * its back stack entry with the class name, and add it to the back stack. The origin string is
     * set before commit so the new fragment has it when it starts.
     */
    private void gotoEnteretenimiento() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragEntretenimiento fragDummy = new FragEntretenimiento();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // The Antigua entertainment marker tells FragEntretenimiento which area's data to show.
        fragDummy.setEntertemintFrom(root.getString(R.string.entertenimientoAntigua));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEntretenimiento.class.getName());
        fragmentTransaction.addToBackStack(FragEntretenimiento.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);

    }

    private void gotoRestaurnt() {


        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragRestaurant fragDummy = new FragRestaurant();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Same pattern as above, with the Antigua restaurant marker.
        fragDummy.setRestaurntFrom(root.getString(R.string.restaurntAntigua));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragRestaurant.class.getName());
        fragmentTransaction.addToBackStack(FragRestaurant.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);


    }

    private void gotoHotel() {


        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragHotel fragDummy = new FragHotel();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Same pattern as above, with the Antigua hotel marker.
        fragDummy.setHotelFrom(root.getString(R.string.hotelFromAntigua));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragHotel.class.getName());
        fragmentTransaction.addToBackStack(FragHotel.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);

    }

    private void gotoVida() {


        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragVida fragDummy = new FragVida();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Same pattern as above, with the Antigua nightlife marker.
        fragDummy.setVidaFrom(root.getString(R.string.vidaFromAntigua));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragVida.class.getName());
        fragmentTransaction.addToBackStack(FragVida.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);

    }

}
