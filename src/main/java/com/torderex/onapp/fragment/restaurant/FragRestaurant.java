/*
 * Hosts three restaurant tabs (nearby, specialty, directory) in a ViewPager. A clickable header
 * row keeps its indicator views and dot images in step with the selected page. restaurntFrom is
 * set before the view is created and is passed to every child page. It also decides the menu bar
 * buttons and whether the labels switch to the alternative strings. On each resume the GPS
 * provider is checked: when it is off, a dialog offers location settings. When it is on, coarse
 * location permission is requested or used. A granted location comes back through ActMain and is
 * pushed to whichever child pages currently exist, found by their FragmentPagerAdapter tags.
 */
package com.torderex.onapp.fragment.restaurant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.FragCercaDeMiRestaurant;
import com.torderex.onapp.fragment.FragDirectorioRestaurant;
import com.torderex.onapp.fragment.especial.FragEspecializedRestaurant;
import com.torderex.onapp.helper.LocalStorage;
import com.google.android.gms.analytics.Tracker;

public class FragRestaurant extends Fragment implements View.OnClickListener {

    /**
     * Built once; the null check in buildAlertMessageNoGps means the GPS dialog appears at most
     * once per fragment instance.
     */
    AlertDialog.Builder builder;


    private LinearLayout llCercaDeMi;
    private ImageView imgCercaDeMi;
    private TextView lblCercaDeMi;
    private View viewCercaDeMi;

    private LinearLayout llEspecialidad;
    private ImageView imgEspecialidad;
    private TextView lblEspecialized;
    private View viewEspecialidad;

    private LinearLayout llDirectorio;
    private ImageView imgDirectorio;
    private TextView lblDirecotry;
    private View viewDirectorio;

    private ViewPager pagerRestaurant;
    private PagerRestaurantAdapter pagerRestaurantAdapter;

    private ActMain root;
    private String restaurntFrom;

    /**
     * Request code that onRequestPermissionsResult matches to recognise this fragment's own
     * permission request.
     */
    private int PERMISSION_ACCESS_COARSE_LOCATION = 101;

    //google analytics tracker
    private Tracker mTracker;

    public void setRestaurntFrom(String restaurntFrom) {
        this.restaurntFrom = restaurntFrom;
    }


    /**
     * Click handling for all three header sections goes to this fragment's onClick, which tells
     * them apart by reference.
     */
    private void findViews() {
        View v = getView();
        llCercaDeMi = (LinearLayout) v.findViewById(R.id.llCercaDeMi);
        imgCercaDeMi = (ImageView) v.findViewById(R.id.imgCercaDeMi);
        lblCercaDeMi = (TextView) v.findViewById(R.id.lblCercaDeMi);
        lblEspecialized = (TextView) v.findViewById(R.id.lblEspecialized);
        lblDirecotry = (TextView) v.findViewById(R.id.lblDirecotry);
        viewCercaDeMi = v.findViewById(R.id.viewCercaDeMi);

        llEspecialidad = (LinearLayout) v.findViewById(R.id.llEspecialidad);
        imgEspecialidad = (ImageView) v.findViewById(R.id.imgEspecialidad);
        viewEspecialidad = v.findViewById(R.id.viewEspecialidad);

        llDirectorio = (LinearLayout) v.findViewById(R.id.llDirectorio);
        imgDirectorio = (ImageView) v.findViewById(R.id.imgDirectorio);
        viewDirectorio = v.findViewById(R.id.viewDirectorio);

        pagerRestaurant = (ViewPager) v.findViewById(R.id.pagerRestaurant);


        llCercaDeMi.setOnClickListener(this);
        llEspecialidad.setOnClickListener(this);
        llDirectorio.setOnClickListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_restautant, container, false);

        pagerRestaurantAdapter = new PagerRestaurantAdapter(getChildFragmentManager(), restaurntFrom);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by this point, so the views can be looked up before fillData uses
        // pagerRestaurant.
        findViews();
        fillData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onstart", "onstart");

        // fillData also runs from onActivityCreated, so every start installs a fresh adapter on
        // the pager.
        fillData();

        root.showSearchIcon(false);
        root.showHideBottomMenu(false);

        // Throws if setRestaurntFrom was not called. When it equals the main marker, the menu
        // button and icon are shown; otherwise both are hidden. The menu bar is shown in both
        // cases.
        if (restaurntFrom.equals(root.getString(R.string.restaurntFromMain))) {
            root.showMenuButton(true);
            root.showHideMenuBar(true);
            root.showMenuIcon(true);
        } else {
            root.showMenuButton(false);
            root.showHideMenuBar(true);
            root.showMenuIcon(false);
        }
        root.setLblMenuTitle(getString(R.string.restaurantes_y_caf_s));
        // Must run after setLblMenuTitle, because it may replace that title with the alternative
        // one.
        setResLocale();
        pagerRestaurantAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onresume", "onresume");
        pagerRestaurantAdapter.notifyDataSetChanged();
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; while it is off, permission is not requested and no
        // location is fetched on this resume.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            checkForLocationPermission();
        }
    }

    /**
     * Finds each child page through the default tag FragmentPagerAdapter gives it,
     * "android:switcher:" + pager id + ":" + position; for example, the specialty page uses
     * position 1. Pages not yet created return null and are skipped.
     */
    private ActMain.OnLocationUpdate onLocationUpdate = new ActMain.OnLocationUpdate() {
        @Override
        public void locationUpdate(Location mLastLocation) {

            FragCercaDeMiRestaurant fragCercaDeMi = (FragCercaDeMiRestaurant)
                    getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerRestaurant + ":0");
            if (fragCercaDeMi != null) {
                fragCercaDeMi.loadForLocation(mLastLocation);
            }
            FragEspecializedRestaurant fragEspecialized = (FragEspecializedRestaurant)
                    getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerRestaurant + ":1");
            if (fragEspecialized != null) {
                fragEspecialized.loadForLocation(mLastLocation);
            }

            FragDirectorioRestaurant fragDirectorio = (FragDirectorioRestaurant)
                    getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerRestaurant + ":2");
            if (fragDirectorio != null) {
                fragDirectorio.loadForLocation(mLastLocation);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the request is cancelled; only the first entry is checked,
        // since only one permission is requested.
        if (requestCode == PERMISSION_ACCESS_COARSE_LOCATION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                root.getLocation(onLocationUpdate);
            }
        }
    }

    private void buildAlertMessageNoGps() {
        // Once built, the builder is never cleared, so returning from settings with GPS still off
        // shows nothing again.
        if (builder == null) {
            builder = new AlertDialog.Builder(root);
            builder.setMessage(R.string.near_by)
                    .setCancelable(true)
                    .setPositiveButton(R.string.okay_, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Opens the system location settings; when the user comes back,
                            // onResume runs the GPS check again.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        }
    }

    public void checkForLocationPermission() {
        // Calling the fragment's own requestPermissions sends the result to this fragment's
        // onRequestPermissionsResult rather than only to the activity.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_ACCESS_COARSE_LOCATION);
        } else {
            root.getLocation(onLocationUpdate);
        }
    }

    private void fillData() {

        // Each page is built with the current restaurntFrom.
        pagerRestaurant.setAdapter(new PagerRestaurantAdapter(getChildFragmentManager(), restaurntFrom));
        // A limit of 3 with only 3 pages keeps all of them alive, so onLocationUpdate can usually
        // reach every page by its tag.
        pagerRestaurant.setOffscreenPageLimit(3);
        pagerRestaurant.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    showCercaMi();
                } else if (position == 1) {
                    showEspecialized();
                } else if (position == 2) {
                    showDirectorio();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == llCercaDeMi) {
            showCercaMi();
        } else if (v == llEspecialidad) {
            showEspecialized();
        } else if (v == llDirectorio) {
            showDirectorio();
        }
    }

    /**
     * Applies only when not opened from main. Any stored origin other than the nacional string
     * switches the labels and title to the alternative resources. For example, from main nothing
     * changes here.
     */
    private void setResLocale() {
        if (!restaurntFrom.equals(root.getString(R.string.restaurntFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            // Throws if no origin is stored.
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {

                lblCercaDeMi.setText(R.string.cerca_de_mi_en);
                lblEspecialized.setText(R.string.especialidad_en);
                lblDirecotry.setText(R.string.directorio_en);
                root.setLblMenuTitle(getString(R.string.restaurantes_cafe_en_));

            }
        }
    }

    /**
     * Each of the three show methods selects its page, shows only its own underline view and gives
     * only its own image the filled dot. They are called from both taps and swipes.
     */
    private void showCercaMi() {
        pagerRestaurant.setCurrentItem(0);

        viewCercaDeMi.setVisibility(View.VISIBLE);
        viewEspecialidad.setVisibility(View.GONE);
        viewDirectorio.setVisibility(View.GONE);

        imgCercaDeMi.setImageResource(R.drawable.green_dot);
        imgEspecialidad.setImageResource(R.drawable.green_empty_dot);
        imgDirectorio.setImageResource(R.drawable.green_empty_dot);
    }

    /**
     * Same pattern for page 1.
     */
    private void showEspecialized() {
        pagerRestaurant.setCurrentItem(1);

        viewCercaDeMi.setVisibility(View.GONE);
        viewEspecialidad.setVisibility(View.VISIBLE);
        viewDirectorio.setVisibility(View.GONE);

        imgCercaDeMi.setImageResource(R.drawable.green_empty_dot);
        imgEspecialidad.setImageResource(R.drawable.green_dot);
        imgDirectorio.setImageResource(R.drawable.green_empty_dot);
    }

    /**
     * Same pattern for page 2.
     */
    private void showDirectorio() {
        pagerRestaurant.setCurrentItem(2);

        viewCercaDeMi.setVisibility(View.GONE);
        viewEspecialidad.setVisibility(View.GONE);
        viewDirectorio.setVisibility(View.VISIBLE);

        imgCercaDeMi.setImageResource(R.drawable.green_empty_dot);
        imgEspecialidad.setImageResource(R.drawable.green_empty_dot);
        imgDirectorio.setImageResource(R.drawable.green_dot);
    }

    private class PagerRestaurantAdapter extends FragmentPagerAdapter {

        /**
         * Copied at construction, so a later setRestaurntFrom call does not reach an adapter that
         * already exists.
         */
        private String restaurntFrom;

        public PagerRestaurantAdapter(FragmentManager fm, String restaurntFrom) {
            super(fm);
            this.restaurntFrom = restaurntFrom;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new FragCercaDeMiRestaurant().setCercaFromString(restaurntFrom);
                    break;
                case 1:
                    fragment = new FragEspecializedRestaurant().setEspecializedFromString(restaurntFrom);
                    break;
                case 2:
                    fragment = new FragDirectorioRestaurant().setDirectorioFromString(restaurntFrom);
                    break;
                // getCount returns 3, so the pager only asks for positions 0 to 2; this branch
                // falls back to the nearby page.
                default:
                    fragment = new FragCercaDeMiRestaurant().setCercaFromString(restaurntFrom);
                    break;
            }
            return fragment;
        }

        /**
         * Returning POSITION_NONE makes ViewPager remove and re-instantiate every page when
         * notifyDataSetChanged is called, as onStart and onResume do.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


}
