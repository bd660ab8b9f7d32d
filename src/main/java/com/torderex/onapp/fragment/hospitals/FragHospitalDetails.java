/*
 * Shows one hospital's images, title and description, plus action views that open a map, its
 * Facebook page, Waze navigation, the phone dialer or its website. The opening fragment must call
 * setGetHospital, setTaxiFrom and setTaxiWebLang before this fragment starts, because onStart and
 * every action read them. On each onStart, findViews wires the click listeners. fillData then
 * writes the default title and the decoded description. After that, setDetailLocale may overwrite
 * the title, the description and the button label with English versions, depending on the stored
 * origin and the two strings. onClick tells the action views apart by reference and calls the
 * matching goto method.
 */
package com.torderex.onapp.fragment.hospitals;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.adapters.AdapterTourismPager;
import com.torderex.onapp.customview.AspectRatioImageView;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.framework.gethospital.GetHospital;
import com.torderex.onapp.helper.EmojiHandler;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thefinestartist.finestwebview.FinestWebView;

import me.relex.circleindicator.CircleIndicator;

public class FragHospitalDetails extends Fragment implements View.OnClickListener {

    private AspectRatioImageView imgAntiguaDetail;
    private CircleImageView imgAntiguaLogo;
    private TextView lblAntiguaTit;
    private DocumentView lblAntiguaDes;

    private ImageView imgAntiguaLoc;
    private ImageView imgAntiguaFb;
    private ImageView imgAntiguaWaze;
    private ImageView imgAntiguaCall;

    /**
     * Every displayed value and every action reads from this model.
     */
    private GetHospital getHospital;

    private ActMain root;
    private Button btnIrASitioWeb;
    private ViewPager pagerHosDetail;
    private CircleIndicator indicator;
    /**
     * taxiWebLang and taxiFrom are only compared against string resources in setDetailLocale.
     */
    private String taxiWebLang;
    private String taxiFrom;

    private Tracker mTracker;

    private AdapterTourismPager adapterTourismPager;

    public void setGetHospital(GetHospital getHospital) {
        this.getHospital = getHospital;
    }

    public void setTaxiWebLang(String taxiWebLang) {
        this.taxiWebLang = taxiWebLang;
    }

    public void setTaxiFrom(String taxiFrom) {
        this.taxiFrom = taxiFrom;
    }

    /**
     * Registers this fragment as the listener for all five action views; onClick identifies them
     * by comparing against these fields.
     */
    private void findViews() {
        View view = getView();

        imgAntiguaDetail = (AspectRatioImageView) view.findViewById(R.id.imgAntiguaDetail);

        imgAntiguaLogo = (CircleImageView) view.findViewById(R.id.imgAntiguaLogo);

        lblAntiguaTit = (TextView) view.findViewById(R.id.lblAntiguaTit);
        lblAntiguaDes = (DocumentView) view.findViewById(R.id.lblAntiguaDes);

        imgAntiguaLoc = (ImageView) view.findViewById(R.id.imgAntiguaLoc);
        imgAntiguaFb = (ImageView) view.findViewById(R.id.imgAntiguaFb);
        imgAntiguaWaze = (ImageView) view.findViewById(R.id.imgAntiguaWaze);
        imgAntiguaCall = (ImageView) view.findViewById(R.id.imgAntiguaCall);
        btnIrASitioWeb = (Button) view.findViewById(R.id.btnIrASitioWeb);


        imgAntiguaLoc.setOnClickListener(this);
        imgAntiguaFb.setOnClickListener(this);
        imgAntiguaWaze.setOnClickListener(this);
        imgAntiguaCall.setOnClickListener(this);
        btnIrASitioWeb.setOnClickListener(this);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_hospital_details, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);

        // fillData must come first so that setDetailLocale can overwrite its default text with
        // English text.
        findViews();
        fillData();
        setDetailLocale();

        Log.e("taxiWebLang", taxiWebLang);
        mTracker.setScreenName(root.getString(R.string.HospitalDetailTrack));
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

    private void fillData() {
        // Clearing the bitmap first keeps an old image from showing while the loader works. The
        // placeholder covers the loading, empty-URI and failure cases, and results are cached in
        // memory and on disk.
        imgAntiguaDetail.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getHospital.getDetail_images(), imgAntiguaDetail, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        imgAntiguaLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getHospital.getLogo(), imgAntiguaLogo, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        lblAntiguaTit.setText(getHospital.getTitle());
        // The default description is base64-decoded through EmojiHandler. The English description
        // set in setDetailLocale is used as is, with no decoding.
        lblAntiguaDes.setText(EmojiHandler.base64Decode(getHospital.getDescription()));


    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the views found in findViews.
        if (v == imgAntiguaFb) {

            gotoFaceBook(getHospital.getFacebook());

        } else if (v == imgAntiguaLoc) {

            // A single space is passed as the time value.
            gotoLocation(getHospital.getLatitude(), getHospital.getLongitude(), getHospital.getTitle(), " ", getHospital.getContact(), getHospital.getLogo());

        } else if (v == imgAntiguaWaze) {

            gotoWaze(getHospital.getLatitude(), getHospital.getLongitude());

        } else if (v == imgAntiguaCall) {

            gotoContact(getHospital.getContact());

        } else if (v == btnIrASitioWeb) {

            gotoWeb(getHospital.getWebsite_link());
        }
    }


    private void setDetailLocale() {


        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        // English is used when the screen was not opened from the main section and the stored
        // origin is not the nacional value. For example, FragHospital passes taxiFromOther, so for
        // a user whose origin is not nacional this branch applies.
        if (!taxiFrom.equals(getString(R.string.taxiFromMain)) && !origin.equals(getString(R.string.nacional))) {

            btnIrASitioWeb.setText(getString(R.string.ir_a_sitio_web_en));


            lblAntiguaTit.setText(getHospital.getEnglish_title());

                lblAntiguaDes.setText(getHospital.getEnglish_description());

        }

        // This is a second route to English. When taxiWebLang matches any listed key, only the
        // origin check decides. Any other taxiWebLang value leaves the result of the first check
        // in place.
        if (taxiWebLang.equals(getString(R.string.entertenimientoAntigua))
                || taxiWebLang.equals(getString(R.string.restaurntAntigua))
                || taxiWebLang.equals(getString(R.string.hotelTaxi))
                || taxiWebLang.equals(getString(R.string.vidaFromAntigua))
                || taxiWebLang.equals(getString(R.string.entertenimientoPanjachel))
                || taxiWebLang.equals(getString(R.string.restaurntPanjachel))
                || taxiWebLang.equals(getString(R.string.entertenimientoPanjachel))
                || taxiWebLang.equals(getString(R.string.vidaFromPanajachel))) {

            if (!origin.equals(getString(R.string.nacional))) {
                btnIrASitioWeb.setText(getString(R.string.ir_a_sitio_web_en));

                lblAntiguaTit.setText(getHospital.getEnglish_title());

                lblAntiguaDes.setText(getHospital.getEnglish_description());


            }
        }

    }

    private void gotoLocation(String lat, String longi, String tit, String time, String telephone, String logo) {
        // ActMap receives every value as a string extra under these exact key names.
        Intent i = new Intent(getActivity(), ActMap.class);
        i.putExtra("lat", lat);
        i.putExtra("longi", longi);
        i.putExtra("tit", tit);
        i.putExtra("time", time);
        i.putExtra("telephone", telephone);
        i.putExtra("logo", logo);
        getActivity().startActivity(i);
    }

    private void gotoFaceBook(String faceBookLink) {
        // The link goes through getFixedHttpUrl before it is shown in an in-app web view.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    private void gotoIntsaGram(String instaLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instaLink));
    }

    private void gotoContact(String telephone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
        startActivity(intent);
    }

    private void gotoWeb(String webLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(webLink));
    }

    private void gotoWaze(String latitude, String longitude) {

        try {
            String url = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Waze not installed: open its store page instead
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }


}
