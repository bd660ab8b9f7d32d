/*
 * Hosts FragIngreso, FragPromoUbicacion and FragPromoCategory as three pages of a ViewPager, with
 * clickable tabs, dot indicators and underline views kept in step with the current page. The first
 * tab comes from promocionesFrom, which setPromocionesFrom also stores in the arguments. On each
 * resume it checks the GPS provider and shows a settings dialog if it is off; otherwise it checks
 * coarse location permission and asks ActMain for a location. Each location update goes to every
 * child page already created, looked up by its pager tag.
 */
package com.torderex.onapp.fragment.promo;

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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.FragIngreso;
import com.torderex.onapp.helper.OnAppApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FragPromociones extends Fragment implements View.OnClickListener {

    private LinearLayout llIngreso, llUbicacion, llCategoria;
    private View viewIngreso, viewUbicaciones, viewCategoria;
    private ViewPager pagerPromociones;
    private ImageView imgDotIngreso, imgDotUbicacion, imgDotCategoria;
    private ActMain root;
    /**
     * Tab to open first, compared in fillData against three string resources.
     */
    private String promocionesFrom;
    /**
     * Builder for the no-GPS dialog; null until that dialog is first needed.
     */
    AlertDialog.Builder builder;
    private Tracker mTracker;

    public void setPromocionesFrom(String promocionesFrom) {
        // Kept both in the field and in the arguments, because after the system recreates the
        // fragment only the arguments are restored, and fillData reads from them then.
        this.promocionesFrom = promocionesFrom;
        Bundle args = new Bundle();
        args.putString("promocionesFrom", promocionesFrom);
        setArguments(args);
    }

    private void findViews() {
        // Called from onActivityCreated, after onCreateView, so getView() returns the inflated
        // layout.
        View view = getView();

        llIngreso = (LinearLayout) view.findViewById(R.id.llIngreso);
        viewIngreso = (View) view.findViewById(R.id.viewIngreso);

        llUbicacion = (LinearLayout) view.findViewById(R.id.llUbicacion);
        viewUbicaciones = (View) view.findViewById(R.id.viewUbicaciones);

        llCategoria = (LinearLayout) view.findViewById(R.id.llCategoria);
        viewCategoria = (View) view.findViewById(R.id.viewCategoria);

        pagerPromociones = (ViewPager) view.findViewById(R.id.pagerPromociones);

        imgDotIngreso = (ImageView) view.findViewById(R.id.imgDotIngreso);
        imgDotUbicacion = (ImageView) view.findViewById(R.id.imgDotUbicacion);
        imgDotCategoria = (ImageView) view.findViewById(R.id.imgDotCategoria);

        // The three tab containers share this fragment's onClick, which tells them apart by
        // reference.
        llIngreso.setOnClickListener(this);
        llUbicacion.setOnClickListener(this);
        llCategoria.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_promociones, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Title, menu bar and icons are set on every start so they come back after a screen pushed
        // over this one, such as a promotion's details, is popped.
        root.setLblMenuTitle(getString(R.string.Promociones));
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showHideMenuBar(true);
        root.showMenuIcon(false);

        mTracker.setScreenName(root.getString(R.string.PromocionesTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findViews must run first because fillData uses the pager and indicator fields it sets.
        findViews();
        fillData();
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
        // Runs on every resume, so returning from the location settings screen repeats the check.
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        } else {
            // Only reached with GPS on; with it off, no location is requested on this resume.
            checkForLocationPermission();
        }
    }

    private void fillData() {
        // The child fragment manager scopes the pages to this fragment, which is also where
        // locationUpdate looks them up.
        pagerPromociones.setAdapter(new PagerPromociones(getChildFragmentManager()));
        // Keeps all three pages alive off screen, so each has a fragment that locationUpdate can
        // find by tag.
        pagerPromociones.setOffscreenPageLimit(3);
        pagerPromociones.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps dots and underlines in step on swipe; setCurrentItem inside each showHide
                // method does not fire this again for the page already current, so the calls do
                // not loop.
                if (position == 0) {
                    showHideIngreso();
                } else if (position == 1) {
                    showHideUbicacion();
                } else if (position == 2) {
                    showHideCategoria();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After recreation the field is null, so the value is read back from the arguments.
        if (promocionesFrom == null) promocionesFrom = getArguments().getString("promocionesFrom");
        // A value matching none of the three resources leaves the pager on page 0 with the
        // indicators as the layout defines them.
        if (promocionesFrom.equals(getString(R.string.promoingreso))) {
            showHideIngreso();
        } else if (promocionesFrom.equals(getString(R.string.promoubocacion))) {
            showHideUbicacion();
        } else if (promocionesFrom.equals(getString(R.string.promocategoria))) {
            showHideCategoria();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llIngreso) {
            showHideIngreso();
        } else if (v == llUbicacion) {
            showHideUbicacion();
        } else if (v == llCategoria) {
            showHideCategoria();
        }
    }

    /**
     * Fills the chosen tab's dot, empties the other two and shows only its underline;
     * showHideUbicacion and showHideCategoria do the same for pages 1 and 2.
     */
    private void showHideIngreso() {
        pagerPromociones.setCurrentItem(0);
        imgDotIngreso.setImageResource(R.drawable.green_dot);
        imgDotUbicacion.setImageResource(R.drawable.green_empty_dot);
        imgDotCategoria.setImageResource(R.drawable.green_empty_dot);
        viewIngreso.setVisibility(View.VISIBLE);
        viewUbicaciones.setVisibility(View.GONE);
        viewCategoria.setVisibility(View.GONE);
    }

    private void showHideUbicacion() {
        pagerPromociones.setCurrentItem(1);
        imgDotIngreso.setImageResource(R.drawable.green_empty_dot);
        imgDotUbicacion.setImageResource(R.drawable.green_dot);
        imgDotCategoria.setImageResource(R.drawable.green_empty_dot);
        viewIngreso.setVisibility(View.GONE);
        viewUbicaciones.setVisibility(View.VISIBLE);
        viewCategoria.setVisibility(View.GONE);
    }

    private void showHideCategoria() {
        pagerPromociones.setCurrentItem(2);
        imgDotIngreso.setImageResource(R.drawable.green_empty_dot);
        imgDotUbicacion.setImageResource(R.drawable.green_empty_dot);
        imgDotCategoria.setImageResource(R.drawable.green_dot);
        viewIngreso.setVisibility(View.GONE);
        viewUbicaciones.setVisibility(View.GONE);
        viewCategoria.setVisibility(View.VISIBLE);
    }

    /**
     * FragmentPagerAdapter only calls getItem for a position whose fragment is not already in the
     * manager, so each page is built once and then reused.
     */
    private class PagerPromociones extends FragmentPagerAdapter {

        public PagerPromociones(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new FragIngreso();
                    break;
                case 1:
                    fragment = new FragPromoUbicacion();
                    break;
                case 2:
                    fragment = new FragPromoCategory();
                    break;
                // Positions run from 0 to getCount() - 1, so with a count of 3 only cases 0 to 2
                // are chosen.
                default:
                    fragment = new FragIngreso();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three cases in getItem, the three tabs and the three tags searched in
            // locationUpdate.
            return 3;
        }
    }

    //<editor-fold desc="LOCATION FUNCTIONALITY">
    private int PERMISSION_ACCESS_COARSE_LOCATION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code passed in checkForLocationPermission; a denial does nothing
        // here, and the next onResume calls checkForLocationPermission again.
        if (requestCode == PERMISSION_ACCESS_COARSE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                root.getLocation(onLocationUpdate);
            }
        }
    }

    private void buildAlertMessageNoGps() {
        // Once the builder exists, later resumes with GPS off skip the dialog, so it shows at most
        // once per fragment instance.
        if (builder == null) {

            builder = new AlertDialog.Builder(root);
            builder.setMessage(R.string.near_by)
                    .setCancelable(true)
                    .setPositiveButton(R.string.okay_, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Opens the system location settings; on return, onResume runs the GPS
                            // check again.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            dialog.dismiss();
                        }
                    });

            builder.create();
            builder.show();
        }
    }

    /**
     * Passed to root.getLocation from both checkForLocationPermission and
     * onRequestPermissionsResult; each update goes out to all three pages.
     */
    private ActMain.OnLocationUpdate onLocationUpdate = new ActMain.OnLocationUpdate() {

        @Override
        public void locationUpdate(Location location) {

            // Tags follow FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme
            FragIngreso fragIngreso = (FragIngreso) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerPromociones + ":0");
            // A page the adapter has not created yet has no fragment under its tag and is skipped,
            // so it misses this update.
            if (fragIngreso != null) {
                fragIngreso.loadForLocation(location);
            }

            FragPromoUbicacion fragPromoUbicacion = (FragPromoUbicacion) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerPromociones + ":1");
            if (fragPromoUbicacion != null) {
                fragPromoUbicacion.loadForLocation(location);
            }

            FragPromoCategory fragPromoCategory = (FragPromoCategory) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerPromociones + ":2");
            if (fragPromoCategory != null) {
                fragPromoCategory.loadForLocation(location);
            }
        }
    };

    public void checkForLocationPermission() {
        // Asking through the fragment, not the activity, sends the answer to this fragment's
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_ACCESS_COARSE_LOCATION);
        } else {
            root.getLocation(onLocationUpdate);
        }
    }

//</editor-fold>
}
