/*
 * Screen that hides the host's top bar, zooms its image in over 1200 ms on each start and sends an
 * analytics screen view. Tapping the image adds FragOnGreen on top in fragContainer and records
 * that addition on the back stack, so popping the stack removes FragOnGreen and this page shows
 * again.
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
import android.widget.ImageView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.helper.OnAppApplication;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragOnRed extends Fragment implements View.OnClickListener {

    public FragOnRed() {
        // Required empty public constructor
    }

    private ActMain root;
    private ImageView imgOnRed;

    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;

    /**
     * Set in onCreateView and used in onStart.
     */
    private Tracker mTracker;

    /**
     * Runs on every start and rebinds the same click listener.
     */
    private void findViews() {
        View view = getView();

        imgOnRed = (ImageView) view.findViewById(R.id.imgOnRed); // ImageView which opens FragOnGreen when clicked
        imgOnRed.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Get tracker.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_on_red, container, false);
    }

    /**
     * findViews must run before fillData, which animates imgOnRed.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Hide TopBar From page
        root.showHideMenuBar(false);

        //Find View From onCreateView
        findViews();

        //Fill Data In Controls
        fillData();

        mTracker.setScreenName(root.getString(R.string.OnRedTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not ActMain.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == imgOnRed){
            gotoOnGreen();
        }
    }

    /**
     * Fill Data From methods
     * fill data into controls
     */
    private void fillData() {

        // The view is made visible first so the 1200 ms zoom-in can play on it.
        imgOnRed.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(1200).playOn(imgOnRed);
    }
    /**
     * going to FragOnGreen
     */
    private void gotoOnGreen() {
        // add keeps this fragment in fragContainer underneath. addToBackStack under the class name
        // makes this addition undoable with a single pop.
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragOnGreen fragDummy = new FragOnGreen();
        fragmentTransaction.add(R.id.fragContainer, fragDummy, fragDummy.getClass().getName());
        fragmentTransaction.addToBackStack(fragDummy.getClass().getName());
        fragmentTransaction.commit();
    }
}
