package com.torderex.onapp.fragment.vida;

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
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Description:
 * This Fragment we will show the list of "Vida Nocturna".
 *
 * There are three List's over the page
 *
 * 1 : "Vida Nocturna Cerca De Mi"
 * 2 : "Vida Nocturna por Zona"
 * 3 : "Directorio Vida Nocturna"
 *
 * Note : These three list are in different view pager pages.
 */

public class FragVida extends Fragment implements View.OnClickListener {
    private LinearLayout llVidaCerca;
    private ImageView imgVidaCerca;
    private View viewVidaCerca;

    private LinearLayout llZona;
    private ImageView imgZona;
    private View viewZona;

    private LinearLayout llVidaDirectorio;
    private ImageView imgVidaDirectorio;
    private View viewVidaDire;

    private ViewPager pagerVida;

    private TextView lblCercaVida;
    private TextView lblZonaVida;
    private TextView lblDireVida;

    private ActMain root;
    AlertDialog.Builder builder;
    private String vidaFrom; // We set Corrent Fragment from where we came.
    private Tracker mTracker;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private int PERMISSION_ACCESS_COARSE_LOCATION = 101;
    /**
     * Set when the user denies location, so onResume does not ask again each time the system
     * dialog closes.
     */
    private boolean locationDenied;

    private ActMain.OnLocationUpdate onLocationUpdate = new ActMain.OnLocationUpdate() {
        @Override
        public void locationUpdate(Location location) {
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // positions 0, 1 and 2 must match getItem. A page not yet created returns null and is
            // skipped.
            FragVidaCerca fragVidaCerca = (FragVidaCerca) FragVida.this.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerVida + ":0");
            if (fragVidaCerca != null) {
                fragVidaCerca.getVidaData(location);
            }
            FragVidaZona fragVidaZona = (FragVidaZona) FragVida.this.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerVida + ":1");
            if (fragVidaZona != null) {
                fragVidaZona.getVidaData(location);
            }
            FragVidaDirectory fragVidaDirectory = (FragVidaDirectory) FragVida.this.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerVida + ":2");
            if (fragVidaDirectory != null) {
                fragVidaDirectory.getVidaData(location);
            }
        }
    };


    /**
     * Here we set the corrent fragment what type of this fragment
     * @param vidaFrom
     */
    public void setVidaFrom(String vidaFrom) {
        this.vidaFrom = vidaFrom;
        Bundle args = new Bundle();
        args.putString("vidaFrom", vidaFrom);
        setArguments(args);
    }

    /**
     * Find all views from layout
     */
    private void findViews() {
        View view = getView();
        llVidaCerca = (LinearLayout) view.findViewById(R.id.llVidaCerca);
        imgVidaCerca = (ImageView) view.findViewById(R.id.imgVidaCerca);
        viewVidaCerca = view.findViewById(R.id.viewVidaCerca);

        llZona = (LinearLayout) view.findViewById(R.id.llZona);
        imgZona = (ImageView) view.findViewById(R.id.imgZona);
        viewZona = view.findViewById(R.id.viewZona);

        llVidaDirectorio = (LinearLayout) view.findViewById(R.id.llVidaDirectorio);
        imgVidaDirectorio = (ImageView) view.findViewById(R.id.imgVidaDirectorio);
        viewVidaDire = view.findViewById(R.id.viewVidaDire);

        pagerVida = (ViewPager) view.findViewById(R.id.pagerVida);

        lblCercaVida = (TextView) view.findViewById(R.id.lblCercaVida);
        lblZonaVida = (TextView) view.findViewById(R.id.lblZonaVida);
        lblDireVida = (TextView) view.findViewById(R.id.lblDireVida);

        llVidaCerca.setOnClickListener(this);
        llZona.setOnClickListener(this);
        llVidaDirectorio.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_vida, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onCreateView, so getView() is non-null here. The pager and
        // adapter are set once per created view. A fragment recreated by the system reads vidaFrom
        // back from its arguments.
        if (vidaFrom == null) vidaFrom = getArguments().getString("vidaFrom");
        findViews();
        fillData();
    }

    @Override
    public void onStart() {
        super.onStart();
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        // vidaFrom must be set through setVidaFrom before the fragment starts. Opened from main,
        // it shows the menu icon; otherwise it shows the menu button instead.
        if (vidaFrom.equals(root.getString(R.string.vidaFromMain))) {
            root.showMenuButton(true);
            root.showHideMenuBar(true);
            root.showMenuIcon(true);
        } else {
            root.showMenuButton(false);
            root.showHideMenuBar(true);
            root.showMenuIcon(false);
        }
        root.setLblMenuTitle(getString(R.string.vida_nocturna));
        // Runs after setLblMenuTitle so the English title can overwrite the Spanish one.
        setVidaLocale();
        mTracker.setScreenName(root.getString(R.string.VidaNocturnaTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
        // onResume repeats on every return to the foreground, for example after the location
        // settings screen, so the GPS check and location request run again (the permission is
        // not asked for again once the user denied it).
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            checkForLocationPermission();              //Check for Location Permission for Device greater then Marshmallow(Android 6.0)
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llVidaCerca) {
            setVidaCerca();
        } else if (v == llZona) {
            setVidaZona();
        } else if (v == llVidaDirectorio) {
            setVidaDirectory();
        }
    }

    //Here we select the <Cerca de Mi> Tab
    private void setVidaCerca() {
        // Each tab setter sets all three dots and underlines, so exactly one tab is ever marked.
        pagerVida.setCurrentItem(0);
        imgVidaCerca.setImageResource(R.drawable.green_dot);
        imgZona.setImageResource(R.drawable.green_empty_dot);
        imgVidaDirectorio.setImageResource(R.drawable.green_empty_dot);
        viewVidaCerca.setVisibility(View.VISIBLE);
        viewZona.setVisibility(View.GONE);
        viewVidaDire.setVisibility(View.GONE);
    }

    //Here we select the <Zona> Tab
    private void setVidaZona() {
        pagerVida.setCurrentItem(1);
        imgVidaCerca.setImageResource(R.drawable.green_empty_dot);
        imgZona.setImageResource(R.drawable.green_dot);
        imgVidaDirectorio.setImageResource(R.drawable.green_empty_dot);
        viewVidaCerca.setVisibility(View.GONE);
        viewZona.setVisibility(View.VISIBLE);
        viewVidaDire.setVisibility(View.GONE);
    }

    //Here we select the <Directorio> Tab
    private void setVidaDirectory() {
        pagerVida.setCurrentItem(2);
        imgVidaCerca.setImageResource(R.drawable.green_empty_dot);
        imgZona.setImageResource(R.drawable.green_empty_dot);
        imgVidaDirectorio.setImageResource(R.drawable.green_dot);
        viewVidaCerca.setVisibility(View.GONE);
        viewZona.setVisibility(View.GONE);
        viewVidaDire.setVisibility(View.VISIBLE);
    }

    /**
     * As we know, App have localization in it . So here if application is english, then all text of screen translated to english.
     */
    private void setVidaLocale() {
        // The English texts apply only when not opened from main and the stored origin differs
        // from the nacional string.
        if (!vidaFrom.equals(root.getString(R.string.vidaFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                root.setLblMenuTitle(getString(R.string.vida_nocturna_en));
                lblCercaVida.setText(R.string.cerca_de_mi_en);
                lblZonaVida.setText(R.string.zona_en);
                lblDireVida.setText(R.string.directorio_en);
            }
        }
    }

    /**
     * This is for location permission
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted. Location is only requested
        // when the first result is a grant.
        if (requestCode == PERMISSION_ACCESS_COARSE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            root.getLocation(onLocationUpdate);
        } else if (requestCode == PERMISSION_ACCESS_COARSE_LOCATION && grantResults.length > 0) {
            locationDenied = true;
        }
    }

    /**
     * Here we show the Dialog message to enable GPS
     */
    private void buildAlertMessageNoGps() {
        // The builder is kept, so the GPS dialog is shown only the first time GPS is found off for
        // this fragment instance.
        if (builder == null) {
            builder = new AlertDialog.Builder(root);
            builder.setMessage(R.string.near_by)
                    .setCancelable(true)
                    .setPositiveButton(R.string.okay_, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the system location settings. onResume checks the provider
                            // again when the user returns.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        }
    }

    /**
     * Here we check the Location Permission for devices above the Marshmallow (Android 6.0)
     */
    public void checkForLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationDenied) requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_ACCESS_COARSE_LOCATION);
        } else {
            root.getLocation(onLocationUpdate);
        }
    }

    /**
     * Here we add the three types of Fragments
     */
    private void fillData() {
        // vidaFrom is handed to every page, which uses it to pick the request section.
        pagerVida.setAdapter(new PagerVida(getChildFragmentManager(), vidaFrom));
        // A limit of 3 covers every other page, so all three stay alive once created and location
        // updates can reach each of them.
        pagerVida.setOffscreenPageLimit(3);
        pagerVida.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab dots in step when swiping. A tapped tab also lands here through
                // setCurrentItem, which repeats the same setter.
                if (position == 0) {
                    setVidaCerca();
                } else if (position == 1) {
                    setVidaZona();
                } else if (position == 2) {
                    setVidaDirectory();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class PagerVida extends FragmentPagerAdapter {
        private String vidaFrom;

        public PagerVida(FragmentManager fm, String vidaFrom) {
            super(fm);
            this.vidaFrom = vidaFrom;
        }

        /**
         * Called only when no page with that position's tag exists yet. Default is never reached
         * while getCount returns 3.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new FragVidaCerca().setvidaFromString(vidaFrom); // <Cerca de Mi>
                    break;
                case 1:
                    fragment = new FragVidaZona().setvidaFromString(vidaFrom);  //<Zona> fragment
                    break;
                case 2:
                    fragment = new FragVidaDirectory().setvidaFromString(vidaFrom); // <Directory> Fragment
                    break;
                default:
                    fragment = new FragVidaCerca().setvidaFromString(vidaFrom);
                    break;
            }
            return fragment;
        }

        /**
         * Must match the cases in getItem and the tags looked up in onLocationUpdate.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }

}
