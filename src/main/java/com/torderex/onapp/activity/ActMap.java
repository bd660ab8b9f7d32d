/*
 * Shows a place on a Google map together with its title, opening hours, phone and logo, all read
 * from string extras of the launching intent. onCreate fills the header views first and then
 * requests the map asynchronously; onMapReady reads the coordinates and adds a single marker. Both
 * the back image and the system back close with the same slide-out animation.
 */
package com.torderex.onapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActMap extends FragmentActivity implements OnMapReadyCallback,View.OnClickListener {

    private ImageView imgBackMap,imgTurismoLogo;
    private TextView lblMapTitle,lblHorarioMap,lblHorarioTelephone;

    /**
     * The back image is the only view given a click listener.
     */
    private void findViews(){
        imgBackMap = (ImageView) findViewById(R.id.imgBackMap);
        lblMapTitle = (TextView) findViewById(R.id.lblMapTitle);
        imgTurismoLogo = (ImageView) findViewById(R.id.imgTurismoLogo);
        lblHorarioMap = (TextView)findViewById(R.id.lblHorarioMap);
        lblHorarioTelephone = (TextView) findViewById(R.id.lblHorarioTelephone);

        imgBackMap.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        findViews();
        fillData();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void fillData() {

        Intent i = getIntent();
        // Every extra is read as a string. fillData reads the keys time, telephone, tit and logo,
        // and onMapReady reads lat, longi and tit.
        Bundle bundle = i.getExtras();
        String time = bundle.getString("time");
        String telephone = bundle.getString("telephone");
        String title = bundle.getString("tit");
        String logo = bundle.getString("logo");

        lblMapTitle.setText(title);
        // Each label is a localized word, a space, then the value; for example, time 9-18 gives
        // the hours word followed by " 9-18".
        lblHorarioMap.setText(getString(R.string.horario) + " " + time);
        lblHorarioTelephone.setText(getString(R.string.telefono) + " " + telephone);
        //img
        imgTurismoLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(logo, imgTurismoLogo,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder) // resource or drawable
                        .showImageForEmptyUri(R.drawable.place_holder) // resource or drawable
                        .showImageOnFail(R.drawable.place_holder) // resource or drawable
                        .build()
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-right transition as the activity leaves.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        Intent i = getIntent();

        Bundle bundle = i.getExtras();

        String lat = bundle.getString("lat");
        String longi = bundle.getString("longi");
        String titleD = bundle.getString("tit");
        try {
            // Empty coordinates skip the marker. A null or unparsable value throws inside the try
            // and is ignored, which leaves the map without a marker. For example, lat "1.5" and
            // longi "2.5" place the pin there, and the camera zooms to level 15.
            if (!lat.equals("") && !longi.equals("")) {
                LatLng data = new LatLng(Double.parseDouble(lat), Double.parseDouble(longi));
                googleMap.addMarker(new MarkerOptions().position(data)
                        .title(titleD).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.pin)));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        data, 15));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v==imgBackMap){

            // With nothing on the back stack the activity closes; otherwise only the top fragment
            // is popped, and both cases use the same slide-out animation.
            if(getSupportFragmentManager().getBackStackEntryCount() == 0){
                finish();
            }else{
                getSupportFragmentManager().popBackStack();
            }
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

        }
    }
}
