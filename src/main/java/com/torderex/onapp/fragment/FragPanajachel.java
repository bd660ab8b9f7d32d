/*
 * Shows four tappable category panels for Panajachel (entertainment, restaurants and cafés,
 * hotels, nightlife) inside the ActMain host and sends each tap to the matching list screen.
 * onAttach keeps the host as root, and onCreateView fetches the shared analytics tracker and
 * inflates the layout. onStart then sets up the host's bars and title, binds the views, sets
 * Spanish or English labels from the stored origin and sends a screen-view hit. A tap goes through
 * onClick to one goto method, which puts a new fragment into fragContainer with a Panajachel
 * origin tag and pushes that change onto the back stack.
 */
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

public class FragPanajachel extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach. onStart, setPanajachelLocale and every goto method call
     * into it, so this fragment only works when attached to an ActMain; with any other activity
     * the cast throws ClassCastException.
     */
    private ActMain         root;
    /**
     * Set in onCreateView, which the lifecycle runs before onStart, where the screen-view hit is
     * sent.
     */
    private Tracker         mTracker;

    /**
     * findViews routes the clicks on these panels to this fragment, and onClick tells them apart
     * by reference.
     */
    private LinearLayout llEntertemientAntigua, llResAntigua, llHotelAntigua, llVidaAntigua;
    /**
     * setPanajachelLocale picks the text of these labels by language.
     */
    private TextView lblEntAntigua, lblResAntigua, lblHotelAntigua, lblVidaAntigua;

    /**
     * getView only returns the inflated layout after onCreateView, which is why this runs from
     * onStart. It runs again on every start, and setOnClickListener replaces rather than adds, so
     * listeners don't pile up.
     */
    private void findViews() {

        View view = getView();

        llEntertemientAntigua   = (LinearLayout)view.findViewById(R.id.llEntertemientAntigua);
        llResAntigua            = (LinearLayout)view.findViewById(R.id.llResAntigua);
        llHotelAntigua          = (LinearLayout)view.findViewById(R.id.llHotelAntigua);
        llVidaAntigua           = (LinearLayout)view.findViewById(R.id.llVidaAntigua);

        lblEntAntigua           = (TextView)view.findViewById(R.id.lblEntAntigua);
        lblResAntigua           = (TextView)view.findViewById(R.id.lblResAntigua);
        lblHotelAntigua         = (TextView)view.findViewById(R.id.lblHotelAntigua);
        lblVidaAntigua          = (TextView)view.findViewById(R.id.lblVidaAntigua);

        llEntertemientAntigua.setOnClickListener(this);
        llResAntigua.setOnClickListener(this);
        llHotelAntigua.setOnClickListener(this);
        llVidaAntigua.setOnClickListener(this);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_antigua_gautemala,container,false);

    }

    @Override
    public void onStart() {
        super.onStart();

        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(true);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.panajachel));

        // The views must be bound before setPanajachelLocale writes into the labels, which are
        // null until then.
        findViews();
        setPanajachelLocale();

        mTracker.setScreenName(root.getString(R.string.PanajachelTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain)activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // Clicks from any view other than the four panels fall through and do nothing.
        if(v ==  llEntertemientAntigua) {
            gotoEnteretenimiento();
        } else if(v == llResAntigua) {
            gotoRestaurnt();
        }  else if(v == llHotelAntigua) {
            gotoHotel();
        } else if(v == llVidaAntigua) {
            gotoVida();
        }
    }

    private void setPanajachelLocale() {

        // Only an exact match with the nacional string selects the Spanish labels; any other
        // stored origin gets the _en strings.
        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        if(origin.equals(getString(R.string.nacional))) {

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

    private void gotoEnteretenimiento() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragEntretenimiento fragDummy = new FragEntretenimiento();

        // Custom animations apply only to operations added after this call, so it must come before
        // replace. The third and fourth animations play when Back pops this transaction.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_in_right,R.anim.slide_out_right);
        // The origin tag tells the entertainment screen that it was opened from Panajachel.
        fragDummy.setEntertemintFrom(root.getString(R.string.entertenimientoPanjachel));
        fragmentTransaction.replace(R.id.fragContainer,fragDummy,FragEntretenimiento.class.getName());
        // The back stack entry lets Back restore this screen. Its view is recreated, so onStart
        // runs again and shows the menu icon that is hidden below.
        fragmentTransaction.addToBackStack(FragEntretenimiento.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    /**
     * Same steps as gotoEnteretenimiento, but the restaurant screen gets the Panajachel restaurant
     * origin tag.
     */
    private void gotoRestaurnt() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragRestaurant fragDummy = new FragRestaurant();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_in_right,R.anim.slide_out_right);
        fragDummy.setRestaurntFrom(root.getString(R.string.restaurntPanjachel));
        fragmentTransaction.replace(R.id.fragContainer,fragDummy,FragRestaurant.class.getName());
        fragmentTransaction.addToBackStack(FragRestaurant.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    /**
     * Same steps again, with the hotel screen and its Panajachel origin tag.
     */
    private void gotoHotel() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragHotel fragDummy = new FragHotel();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_in_right,R.anim.slide_out_right);
        fragDummy.setHotelFrom(root.getString(R.string.hotelFromPanjachela));
        fragmentTransaction.replace(R.id.fragContainer,fragDummy,FragHotel.class.getName());
        fragmentTransaction.addToBackStack(FragHotel.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    /**
     * Same steps again, with the nightlife screen and its Panajachel origin tag.
     */
    private void gotoVida() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragVida fragDummy = new FragVida();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_in_right,R.anim.slide_out_right);
        fragDummy.setVidaFrom(root.getString(R.string.vidaFromPanajachel));
        fragmentTransaction.replace(R.id.fragContainer,fragDummy,FragVida.class.getName());
        fragmentTransaction.addToBackStack(FragVida.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

}
