/*
 * Shows the detail screen for one entertainment item, taken either from an Option given through
 * setOptionEntertaiment or from a GetTimeline2 given through setGetTimeline2. Comparing strFromEnt
 * with the entFromEnt string resource picks the source, and nearly every action repeats that
 * comparison. onAttach keeps the host ActMain. onStart binds the views, fills them from the chosen
 * source, switches labels to English when needed, and logs an analytics screen view. Clicks lead
 * to a calendar entry, a PDF or taxi-map fragment, a description dialog, outside web, Waze or
 * dialer screens, and a share dialog that shares, opens a map activity or toggles the favourite
 * flag locally and on the server.
 */
package com.torderex.onapp.fragment.entertainment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.adapters.AdapterEntertenimientoPager;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.FragPdf;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getentertainment.Option;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2;
import com.torderex.onapp.helper.EmojiHandler;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.thefinestartist.finestwebview.FinestWebView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must set strFromEnt, fromEntDetail and the matching item through the setters before the
 * fragment starts, because onStart and onClick call equals on the two strings and read the item
 * without null checks.
 */
public class FragEntertenimientoDetails extends Fragment implements View.OnClickListener {
    private ViewPager pagerNoticias;
    private AdapterEntertenimientoPager adapterEntertenimientoPager;
    private ActMain root;
    private CircleIndicator indicator;
    /**
     * Item used when strFromEnt equals the entFromEnt string; setEntLocale and the English
     * branches of the share dialog and the description popup read it whatever the source.
     */
    private Option optionEntertaiment;
    private TextView lblEntDate, lblEntTitle, lblHorarioEnt, lblTelefonoEnt, lblDireccionEnt, lblEntMonth, lblHorarioTit, lblTelophoneTit, lblDierrTit;
    private TextView lblVerMasEvt;
    private DocumentView lblEntDes;
    private Button btnEntAgendar, btnActivities;
    private LinearLayout loadingView;
    private ImageView imgEntLocation, imgEntFb, imgEntInsta, imgEntWaze, imgEntCall, imgShareEnt;
    /**
     * fromEntDetail is compared with the enteretenimientoMain string to decide whether the stored
     * origin may switch texts to English; strFromEnt selects between optionEntertaiment and
     * getTimeline2.
     */
    private String fromEntDetail, strFromEnt;
    /**
     * Item used whenever strFromEnt is anything other than the entFromEnt string.
     */
    private GetTimeline2 getTimeline2;
    private JustifiedTextView lblEntDes1;
    /**
     * Fetched from the application in onCreateView and used once per onStart to send a screen
     * view.
     */
    private Tracker mTracker;
    private CircleImageView imgEntDate;

    /**
     * Plain setter; call it before the fragment reaches onStart, since fillData reads the item
     * there.
     */
    public void setOptionEntertaiment(Option optionEntertaiment) {
        this.optionEntertaiment = optionEntertaiment;
    }

    /**
     * Plain setter for the timeline source; it must be set when strFromEnt is not the entFromEnt
     * string.
     */
    public void setGetTimeline2(GetTimeline2 getTimeline2) {
        this.getTimeline2 = getTimeline2;
    }


    /**
     * Its value also passes unchanged to FragTaxiMap in gotoTaxi.
     */
    public void setFromEntDetail(String fromEntDetail) {
        this.fromEntDetail = fromEntDetail;
    }

    public void setStrFromEnt(String strFromEnt) {
        this.strFromEnt = strFromEnt;
    }


    /**
     * Looks up every widget through getView(), so it only works after onCreateView has returned
     * the inflated layout, which is why onStart calls it. It registers this fragment as the click
     * listener for nine views, and onClick tells them apart by reference.
     */
    private void findViews() {
        View view = getView();
        this.pagerNoticias = (ViewPager) view.findViewById(R.id.pagerNoticias);
        this.indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        this.lblEntDate = (TextView) view.findViewById(R.id.lblEntDate);
        this.lblEntMonth = (TextView) view.findViewById(R.id.lblEntMonth);
        this.lblEntTitle = (TextView) view.findViewById(R.id.lblEntTitle);
        this.lblEntDes = (DocumentView) view.findViewById(R.id.lblEntDes);
        this.lblHorarioEnt = (TextView) view.findViewById(R.id.lblHorarioEnt);
        this.lblTelefonoEnt = (TextView) view.findViewById(R.id.lblTelefonoEnt);
        this.lblDireccionEnt = (TextView) view.findViewById(R.id.lblDireccionEnt);
        this.lblVerMasEvt = (TextView) view.findViewById(R.id.lblVerMasEvt);
        this.btnEntAgendar = (Button) view.findViewById(R.id.btnEntAgendar);
        this.btnActivities = (Button) view.findViewById(R.id.btnActivities);
        this.loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        this.imgEntLocation = (ImageView) view.findViewById(R.id.imgEntLocation);
        this.imgEntFb = (ImageView) view.findViewById(R.id.imgEntFb);
        this.imgEntInsta = (ImageView) view.findViewById(R.id.imgEntInsta);
        this.imgEntWaze = (ImageView) view.findViewById(R.id.imgEntWaze);
        this.imgEntCall = (ImageView) view.findViewById(R.id.imgEntCall);
        this.lblHorarioTit = (TextView) view.findViewById(R.id.lblHorarioTit);
        this.lblTelophoneTit = (TextView) view.findViewById(R.id.lblTelophoneTit);
        this.lblDierrTit = (TextView) view.findViewById(R.id.lblDierrTit);
        this.imgShareEnt = (ImageView) view.findViewById(R.id.imgShareEnt);
        this.lblEntDes1 = (JustifiedTextView) view.findViewById(R.id.lblEntDes1);
        this.imgEntDate = (CircleImageView) view.findViewById(R.id.imgEntDate);

        // Each listener points at this fragment; onClick compares v with these fields, so each
        // field must hold the same instance the layout shows.
        this.btnEntAgendar.setOnClickListener(this);
        this.btnActivities.setOnClickListener(this);
        this.lblVerMasEvt.setOnClickListener(this);
        this.imgEntLocation.setOnClickListener(this);
        this.imgEntFb.setOnClickListener(this);
        this.imgEntInsta.setOnClickListener(this);
        this.imgEntWaze.setOnClickListener(this);
        this.imgEntCall.setOnClickListener(this);
        this.imgShareEnt.setOnClickListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast needs the app's Application class to be OnAppApplication; any other class
        // throws ClassCastException here.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_entertaiment_details, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These host toolbar settings run first, so fillDataByTimeLine and setEntLocale, which run
        // later, can overwrite the title set here.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        root.setLblMenuTitle(getString(R.string.entretenimiento));
        // Runs on every start, so the view fields and listeners are bound again after each return
        // from the back stack, before any of them is used.
        this.findViews();

        // Same source test used throughout: equal to entFromEnt means optionEntertaiment,
        // otherwise getTimeline2. A null strFromEnt throws NullPointerException here.
        if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
            fillData();
        } else {
            fillDataByTimeLine();
        }
        // Runs after the fill methods so that, in English mode, its English month replaces the
        // month fillData wrote.
        setEntLocale();
        mTracker.setScreenName(root.getString(R.string.EntertenimientoDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host for toolbar calls, storage and snackbars; the cast throws
        // ClassCastException if the fragment is attached to any activity other than ActMain.
        this.root = (ActMain) activity;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields that findViews bound to this listener.
        if (v == btnEntAgendar) {
            // The calendar entry, like sharing below, runs only when checkIsRegisteredUser returns
            // true.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity())) {
                addTocalender();
            }

        }
        else if (v == btnActivities) {

            // Opens the PDF viewer in place of this screen; the URL comes from whichever item
            // strFromEnt selects.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            FragPdf fragDummy = new FragPdf();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

            if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                fragDummy.setPdfUrl(optionEntertaiment.getPdf());
            } else {
                fragDummy.setPdfUrl(getTimeline2.getPdf());
            }
            // Replacing fragContainer and adding to the back stack under the class name lets Back
            // return to this detail screen. onStart then runs again and refills it.
            fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPdf.class.getName());
            fragmentTransaction.addToBackStack(FragPdf.class.getName());
            fragmentTransaction.commit();

        } else if (v == lblVerMasEvt) {
            // When not opened from the main entertainment list, only optionEntertaiment is read,
            // and origin picks the English or default full description. The title passed is the
            // default-language one in both cases. From the main list, the strFromEnt source is
            // used.
            if (!fromEntDetail.equals(getString(R.string.enteretenimientoMain))) {
                LocalStorage localStorage = new LocalStorage(root);
                // GetItem is called and its result used with equals, so a stored origin value is
                // required here; a null return would throw.
                String origin = localStorage.GetItem(LocalStorage.origin);
                if (!origin.equals(getString(R.string.nacional))) {
                    showPopDescription(optionEntertaiment.getEntertainmentTitle(), optionEntertaiment.getEnglishFullDescription(), optionEntertaiment.getImage());
                } else {
                    showPopDescription(optionEntertaiment.getEntertainmentTitle(), optionEntertaiment.getFullDescription(), optionEntertaiment.getImage());
                }

            } else {
                if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                    showPopDescription(optionEntertaiment.getEntertainmentTitle(), optionEntertaiment.getFullDescription(), optionEntertaiment.getImage());
                } else {
                    showPopDescription(getTimeline2.getEntertainmentTitle(), getTimeline2.getFullDescription(), getTimeline2.getImage());
                }
            }
        } else if (v == imgEntLocation) {
            // Same navigation pattern as the PDF case, but to the taxi map.
            gotoTaxi();
        } else if (v == imgEntFb) {
            // The Facebook, Instagram, Waze and call handlers below each read the link,
            // coordinates or phone from the item that strFromEnt selects.
            if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                gotoFaceBook(optionEntertaiment.getFacebook());
            } else {
                gotoFaceBook(getTimeline2.getFacebook());
            }
        } else if (v == imgEntInsta) {
            if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                gotoIntsaGram(optionEntertaiment.getInstagram());
            } else {
                gotoIntsaGram(getTimeline2.getInstagram());
            }
        } else if (v == imgEntWaze) {
            if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                gotoWaze(optionEntertaiment.getLatitude(), optionEntertaiment.getLongitude());
            } else {
                gotoWaze(getTimeline2.getLatitude(), getTimeline2.getLongitude());
            }
        } else if (v == imgEntCall) {
            if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                gotoContact(optionEntertaiment.getContact());
            } else {
                gotoContact(getTimeline2.getContact());
            }
        } else if (v == imgShareEnt) {
            // Sharing and favouriting both sit behind the same registration check; if it fails, no
            // dialog opens.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity())) {
                showShareDailog();
            }
        }
    }

    /**
     * Fills the screen from optionEntertaiment. The pager shows the detail images, and the
     * indicator is attached after setAdapter so it can count pages. Title and short description
     * follow the language rule in onClick, and the address is the same in every branch.
     */
    private void fillData() {
        this.adapterEntertenimientoPager = new AdapterEntertenimientoPager(optionEntertaiment.getDetailImages(), getActivity());
        this.pagerNoticias.setAdapter(adapterEntertenimientoPager);
        this.indicator.setViewPager(pagerNoticias);

        if (!fromEntDetail.equals(getString(R.string.enteretenimientoMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);

            if (!origin.equals(getString(R.string.nacional))) {
                this.lblEntTitle.setText(optionEntertaiment.getEnglishEntertainmentTitle());
                // Descriptions are stored encoded and pass through EmojiHandler.base64Decode
                // before display; the popup and share text rely on the same decoding.
                this.lblEntDes1.setText(EmojiHandler.base64Decode(optionEntertaiment.getEnglishShortDescription()));
                this.lblDireccionEnt.setText(optionEntertaiment.getAddress());
            } else {
                this.lblEntTitle.setText(optionEntertaiment.getEntertainmentTitle());
                this.lblEntDes1.setText(EmojiHandler.base64Decode(optionEntertaiment.getShortDescription()));
                this.lblDireccionEnt.setText(optionEntertaiment.getAddress());
            }
        } else {
            this.lblEntTitle.setText(optionEntertaiment.getEntertainmentTitle());
            this.lblEntDes1.setText(EmojiHandler.base64Decode(optionEntertaiment.getShortDescription()));
            this.lblDireccionEnt.setText(optionEntertaiment.getAddress());
        }

        if (optionEntertaiment.getDetailImages().size() != 0) {
        }

        // Clearing the bitmap first stops a previous logo from staying visible while the new one
        // loads.
        this.imgEntDate.setImageBitmap(null);
        // Universal Image Loader caches the logo in memory and on disk and shows place_holder
        // while loading, for an empty URI and on failure.
        ImageLoader.getInstance().displayImage(optionEntertaiment.getLogo(), this.imgEntDate, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());

        // Builds the hours line from two converted times joined by " a ", e.g. an opening of
        // 09:00:00 and a closing of 17:00:00 give "<converted 09:00:00> a <converted 17:00:00>".
        this.lblHorarioEnt.setText(IRoidAppHelper.convertTime(getActivity(), optionEntertaiment.getTime()) + " a " + IRoidAppHelper.convertTime(getActivity(), optionEntertaiment.getCloseTime()));

        this.lblTelefonoEnt.setText(optionEntertaiment.getContact());
        // Day and month labels both come from the same date string, through convertDay and
        // convertMonth.
        this.lblEntDate.setText(IRoidAppHelper.convertDay(getActivity(), optionEntertaiment.getDate()));
        this.lblEntMonth.setText(IRoidAppHelper.convertMonth(getActivity(), optionEntertaiment.getDate()));

    }

    /**
     * Timeline version of fillData. It has no language branch and sets the toolbar title to the
     * timeline string. Its hours label comes from convertDateToTime on the item's date, not from
     * an opening and closing time.
     */
    private void fillDataByTimeLine() {
        this.adapterEntertenimientoPager = new AdapterEntertenimientoPager(getTimeline2.getDetailImages(), getActivity());
        this.pagerNoticias.setAdapter(adapterEntertenimientoPager);
        this.indicator.setViewPager(pagerNoticias);
        root.setLblMenuTitle(getString(R.string.timeline));
        this.lblEntTitle.setText(getTimeline2.getEntertainmentTitle());
        this.lblEntDes1.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription()));
        this.lblDireccionEnt.setText(getTimeline2.getAddress());

        if (getTimeline2.getDetailImages().size() != 0) {
        }

        // Only the date field feeds the hours label here, unlike fillData, which uses getTime and
        // getCloseTime.
        this.lblHorarioEnt.setText(IRoidAppHelper.convertDateToTime(getActivity(), getTimeline2.getDate()));
        this.lblTelefonoEnt.setText(getTimeline2.getContact());
        this.lblEntDate.setText(IRoidAppHelper.convertDay(getActivity(), getTimeline2.getDate()));
        this.lblEntMonth.setText(IRoidAppHelper.convertMonth(getActivity(), getTimeline2.getDate()));

        this.imgEntDate.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getTimeline2.getLogo(), this.imgEntDate, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());

    }


    /**
     * Changes texts only when the fragment was not opened from the main list and the stored origin
     * differs from nacional; otherwise the layout's default strings and the month written by
     * fillData stay.
     */
    private void setEntLocale() {

        if (!fromEntDetail.equals(getString(R.string.enteretenimientoMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);

            if (!origin.equals(getString(R.string.nacional))) {
                root.setLblMenuTitle(getString(R.string.entretenimiento_en));
                this.lblVerMasEvt.setText(getString(R.string.ver_mas_en));
                this.lblHorarioTit.setText(getString(R.string.horario_en));
                this.lblTelophoneTit.setText(getString(R.string.telefono_en));
                this.lblDierrTit.setText(getString(R.string.direccion_en));
                this.btnEntAgendar.setText(getString(R.string.schedule_en));
                this.btnActivities.setText(getString(R.string.activities_en));

                // Replaces the month label with convertMonthEn of optionEntertaiment's date, even
                // when the screen was filled from the timeline item.
                this.lblEntMonth.setText(IRoidAppHelper.convertMonthEn(getActivity(), optionEntertaiment.getDate()));
            }
        }

    }

    /**
     * Builds start and end times from the selected item, parses them into Dates, and passes their
     * millisecond values to IRoidAppHelper.AddEvent with the item title and a confirmed status. A
     * snackbar follows only if every step succeeds.
     */
    private void addTocalender() {

        // Pattern with 12-hour hh; it only parses the raw item date before AddEvent, and a
        // ParseException from it skips the event and the snackbar.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        try {

            // Start and end each join the converted date, one space and the raw opening or closing
            // time, e.g. "<yyyy-MM-dd> 09:30:00". Both must fit the pattern parsed below, or the
            // catch swallows the ParseException.
            // The item comes from whichever source strFromEnt selects, as in the branch below.
            boolean fromEnt = strFromEnt.equals(root.getString(R.string.entFromEnt));
            String date = IRoidAppHelper.convertDateFromDAteTime(getActivity(), fromEnt ? optionEntertaiment.getDate() : getTimeline2.getDate());
            String originalStart = date + " " + (fromEnt ? optionEntertaiment.getTime() : getTimeline2.getTime());
            String originalEnd = date + " " + (fromEnt ? optionEntertaiment.getCloseTime() : getTimeline2.getCloseTime());

            // Uses 24-hour HH in the default locale, so "yyyy-MM-dd 18:30:00" parses as 6:30 pm,
            // e.g. start "<date> 18:30:00" and end "<date> 22:00:00" give a three-and-a-half-hour
            // span.
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date dateStart = originalFormat.parse(originalStart);
            Date dateEnd = originalFormat.parse(originalEnd);


            // Same source test again; both branches pass identical arguments apart from the
            // title's source object.
            if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                dateFormat.parse(optionEntertaiment.getDate());
                // Two empty strings, STATUS_CONFIRMED, the start and end epoch milliseconds, then
                // true and false are forwarded to AddEvent as given.
                IRoidAppHelper.AddEvent(getActivity(), optionEntertaiment.getEntertainmentTitle(), "", "", CalendarContract.Events.STATUS_CONFIRMED, dateStart.getTime(), dateEnd.getTime(), true, false);
            } else {
                dateFormat.parse(getTimeline2.getDate());
                IRoidAppHelper.AddEvent(getActivity(), getTimeline2.getEntertainmentTitle(), "", "", CalendarContract.Events.STATUS_CONFIRMED, dateStart.getTime(), dateEnd.getTime(), true, false);
            }

            // Reached only when parsing and AddEvent threw nothing; any exception skips it and
            // just prints its stack trace.
            root.callSnackbar(getString(R.string.event_add));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a dialog with a logo, a title and a base64-decoded description. The close icon
     * dismisses it, and the window is made full width and as tall as its content.
     */
    private void showPopDescription(String title, String description, String logo) {
        final Dialog popDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        popDialog.setContentView(view);
        CircleImageView imgPopRes = (CircleImageView) view.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) view.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) view.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) view.findViewById(R.id.imgClosePop);
        JustifiedTextView lblPopDes1 = (JustifiedTextView) view.findViewById(R.id.lblPopDes1);

        lblPopResTit.setText(title);
        // The description must be in the encoded form that EmojiHandler.base64Decode expects, as
        // in fillData.
        lblPopDes1.setText(EmojiHandler.base64Decode(description));

        imgPopRes.setImageBitmap(null);
        // Same loader options as the screen logo, so a missing or failed URL shows place_holder.
        ImageLoader.getInstance().displayImage(logo, imgPopRes, new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());

        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
            }
        });
        // Window settings are applied before show(): a transparent background so only the layout's
        // own drawing shows, full width and height wrapped to the content.
        popDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popDialog.show();
    }

    private void gotoFaceBook(String faceBookLink) {
        // The link passes through IRoidAppHelper.getFixedHttpUrl and opens in an in-app
        // FinestWebView, not an outside browser.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    /**
     * Same handling as gotoFaceBook, for the Instagram link.
     */
    private void gotoIntsaGram(String instaLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instaLink));

    }

    private void gotoWaze(String latitude, String longitude) {
        try {

            String url = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Waze is not installed: open its store page instead
            Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    private void gotoContact(String telephone) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
        // permission is needed. The number is appended raw after "tel:".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
        startActivity(intent);
    }


    /**
     * Replaces this screen with FragTaxiMap, passes fromEntDetail as its map string and adds it to
     * the back stack, then hides the host menu icon.
     */
    private void gotoTaxi() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
       fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setTaxiMapStr(fromEntDetail);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    /**
     * Builds the share dialog with three actions: share, location and favourite. The favourite
     * label reads "unfavoritos" when isFavoriteByMe is "1" and "favoritos" for any other value.
     */
    private void showShareDailog() {
        final Dialog shareDialog = new Dialog(root, R.style.DialogTheme);
        View view = LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        shareDialog.setContentView(view);
        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);

        if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
            if (optionEntertaiment.getIsFavoriteByMe().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else {
            if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }
        // English labels use the same fromEntDetail and origin rule as setEntLocale, and here too
        // the favourite state is read from optionEntertaiment.
        if (!fromEntDetail.equals(getString(R.string.enteretenimientoMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);

            if (!origin.equals(getString(R.string.nacional))) {
                lblShareData.setText(getString(R.string.share_en));
                lblUbicacionData.setText(getString(R.string.ubicacion_en));
                if (optionEntertaiment.getIsFavoriteByMe().equals("1")) {
                    lblFavData.setText(getContext().getString(R.string.unfavoritos_en));
                } else {
                    lblFavData.setText(getContext().getString(R.string.favoritos_en));
                }
            }

        }


        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                    // Shares the title and short description as shown on screen, trimmed, so the
                    // text matches the current language and the decoded description. The image URL
                    // comes from the selected item.
                    shareData(optionEntertaiment.getImage(), lblEntTitle.getText().toString().trim(), lblEntDes1.getText().toString().trim());
                } else {
                    shareData(getTimeline2.getImage(), lblEntTitle.getText().toString().trim(), lblEntDes1.getText().toString().trim());
                }
                shareDialog.dismiss();
            }
        });
        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                    // Opens the map activity with coordinates, title, opening time, phone and
                    // image of the selected item, then closes the dialog.
                    gotoLocation(optionEntertaiment.getLatitude(), optionEntertaiment.getLongitude(), optionEntertaiment.getEntertainmentTitle(), optionEntertaiment.getTime(), optionEntertaiment.getContact(), optionEntertaiment.getImage());
                } else {
                    gotoLocation(getTimeline2.getLatitude(), getTimeline2.getLongitude(), getTimeline2.getEntertainmentTitle(), getTimeline2.getTime(), getTimeline2.getContact(), getTimeline2.getImage());

                }

                shareDialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an unregistered user nothing happens and the dialog stays open.
                if (IRoidAppHelper.checkIsRegisteredUser(getActivity())) {


                    LocalStorage localStorage = new LocalStorage(root);
                    String user_id = localStorage.GetItem(LocalStorage.user_id);

                    FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                    favouriteUnfavouriteNewsRequest.setUserId(user_id);
                    // The request carries the user id from LocalStorage, the entertainment type
                    // string, the item id and an action of "favourite" or "unfavourite".
                    favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.entertainment));

                    if (strFromEnt.equals(root.getString(R.string.entFromEnt))) {
                        favouriteUnfavouriteNewsRequest.setId(optionEntertaiment.getEntertainmentId());
                        // The flag is flipped on the item and the label changed before the request
                        // is sent, so the screen shows the new state at once. The callback in
                        // callFavouriteUnfavouriteNewsAPI leaves them as they are whatever the
                        // server answers.
                        if (optionEntertaiment.getIsFavoriteByMe().equals("1")) {
                            optionEntertaiment.setIsFavoriteByMe("0");
                            lblFavData.setText(getContext().getString(R.string.favoritos));
                            favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                        } else {
                            optionEntertaiment.setIsFavoriteByMe("1");
                            lblFavData.setText(getContext().getString(R.string.unfavoritos));
                            favouriteUnfavouriteNewsRequest.setAction("favourite");
                            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                        }
                    } else {
                        // Timeline branch; same toggle, with the id and flag taken from
                        // getTimeline2.
                        favouriteUnfavouriteNewsRequest.setId(getTimeline2.getEntertainmentId());
                        if (getTimeline2.getIsFavoriteByMe().equals("1")) {
                            getTimeline2.setIsFavoriteByMe("0");
                            lblFavData.setText(getContext().getString(R.string.favoritos));
                            favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                        } else {
                            getTimeline2.setIsFavoriteByMe("1");
                            lblFavData.setText(getContext().getString(R.string.unfavoritos));
                            favouriteUnfavouriteNewsRequest.setAction("favourite");
                            callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                        }
                    }

                    shareDialog.dismiss();
                }
            }
        });

        // A cancelable dialog closes on Back or an outside touch without taking any action.
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.show();

    }

    /**
     * Sends the favourite request asynchronously through WebAPIClient. Retrofit delivers the
     * result to onResponse or onFailure, and on Android these callbacks run on the main thread.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {

        WebAPIClient.getInstance(root).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                // body() is null for a non-success HTTP status or an empty reply, hence the null
                // check before getFlag is read.
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();

                if (favouriteUnfavouriteNewsResponse != null && favouriteUnfavouriteNewsResponse.getFlag().equals("true")) {

                }

            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the image through ImageLoader. When the load completes without a bitmap, only text is
     * shared; with a bitmap, the image goes into the MediaStore and is shared with the text. On a
     * failed or cancelled load nothing is shared.
     */
    private void shareData(String image, final String title, final String description) {


        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Text is the title, a blank line, then the description, e.g. "Concert" and
                    // "Live music" become "Concert\n\nLive music".
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);

                } else {
                    // insertImage writes the bitmap to the device's media store under the title
                    // OnAppShare and returns its content URI as a string, which the share intent
                    // then references.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "OnAppShare", null);
                    Uri bmpUri = Uri.parse(pathofBmp);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Sets FLAG_ACTIVITY_NEW_TASK on the intent that is wrapped in the chooser and
                    // launched through this fragment's startActivity.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Starts ActMap with six string extras under the keys lat, longi, tit, time, telephone and
     * logo; the receiving activity gets them only by these exact keys.
     */
    private void gotoLocation(String lat,String longi,String tit,String time,String telephone,String logo){
        Intent i = new Intent(getActivity(), ActMap.class);
        i.putExtra("lat",lat);
        i.putExtra("longi",longi);
        i.putExtra("tit",tit);
        i.putExtra("time",time);
        i.putExtra("telephone",telephone);
        i.putExtra("logo",logo);
        getActivity().startActivity(i);
    }

}
