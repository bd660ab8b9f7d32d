/*
 * Shows one hotel's details inside ActMain and turns taps on them into navigation, sharing,
 * contact and rating actions. The hotel is handed in through setGetHotel before the fragment
 * starts. onStart then looks up the views, fills them, and swaps in English labels when the stored
 * origin is not R.string.nacional. One onClick routes taps to the taxi map, social pages, Waze,
 * the dialer, a description popup, the contact form, and share and rating dialogs that only
 * registered users can open. Contact, rating and favourite actions post through WebAPIClient, and
 * the rating and favourite paths also update the hotel object.
 */
package com.torderex.onapp.fragment.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.adapters.AdapterTourismPager;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;
import com.torderex.onapp.framework.contactus.ContactUsRequest;
import com.torderex.onapp.framework.contactus.ContactUsResponse;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.gethotel.GetHotel;
import com.torderex.onapp.framework.updaterating.UpdateRatingRequest;
import com.torderex.onapp.framework.updaterating.UpdateRatingResponse;
import com.torderex.onapp.helper.Const;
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

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Acts as the one click listener for every view registered in findViews. onClick tells the views
 * apart by comparing references, so each field must hold the view that findViews registered.
 */
public class FragHotelDetails extends Fragment implements View.OnClickListener {

    /**
     * Analytics tracker taken from OnAppApplication in onCreateView. onStart uses it to send a
     * screen view each time the fragment becomes visible.
     */
    private Tracker mTracker;
    /**
     * imgS1 to imgS5 are the five star slots that giveRate paints from left to right.
     */
    private ImageView imgResLocation, imgResFb, imgResInsta, imgResWaze, imgResCall, imgShareCerca, imgS1, imgS2, imgS3, imgS4, imgS5;
    private Button btnResMenu, btnResContact, btnEnvirRes;
    private TextView lblCntRes, lblResTitle, lblHorario, lblTelefono, lblDireccion, lblMenu, lblHourRes, lblTeleRes, lblDireRes,
            lblVerMas, lblMenuRes;
    private DocumentView lblResDetail;
    private JustifiedTextView lblResDetail1;
    private EditText txtAsuntoRes, txtMsgRes, txtMail;
    private LinearLayout llContact, llMenuCerca, loadingView, llStars;
    private ViewPager pagerResDetail;
    private CircleIndicator indicator;
    private CircleImageView imgResLogo;
    private AdapterTourismPager adapterTourismPager;
    /**
     * The hotel being shown, read by nearly every method here. It is changed in place by the
     * rating callback (setRate) and the favourite toggle (setIs_favorite_by_me), so dialogs opened
     * later in this fragment see those changes.
     */
    private GetHotel getHotel;
    /**
     * Host activity, set in onAttach. It supplies local storage, snackbars, strings and menu-bar
     * control, so the fragment must be attached to an ActMain.
     */
    private ActMain root;
    /**
     * Star count chosen in the rating dialog, as a string from "1" to "5". It starts as "" and is
     * not reset when the dialog reopens, so it keeps the last tap made in this fragment.
     */
    private String rate = "";

    public FragHotelDetails() {
    }

    /**
     * Must be called before the fragment starts, because fillData and the click handlers
     * dereference getHotel. The value is also kept in the arguments for a recreated fragment.
     */
    public void setGetHotel(GetHotel getHotel) {
        this.getHotel = getHotel;
        // A new Bundle replaces any earlier arguments, so after this call "getHotel" is the only
        // key present.
        Bundle args = new Bundle();
        args.putSerializable("getHotel", getHotel);
        setArguments(args);
    }

    /**
     * Uses getView, so it only works after onCreateView has returned the inflated layout. onStart
     * calls it on every start, so the lookups and listener registrations are redone each time the
     * fragment becomes visible.
     */
    private void findViews() {
        View view = getView();

        pagerResDetail = (ViewPager) view.findViewById(R.id.pagerResDetail);
        imgResLogo = (CircleImageView) view.findViewById(R.id.imgResLogo);
        lblVerMas = (TextView) view.findViewById(R.id.lblVerMas);
        lblResTitle = (TextView) view.findViewById(R.id.lblResTitle);
        imgS1 = (ImageView) view.findViewById(R.id.imgS1);
        imgS2 = (ImageView) view.findViewById(R.id.imgS2);
        imgS3 = (ImageView) view.findViewById(R.id.imgS3);
        imgS4 = (ImageView) view.findViewById(R.id.imgS4);
        imgS5 = (ImageView) view.findViewById(R.id.imgS5);
        imgShareCerca = (ImageView) view.findViewById(R.id.imgShareCerca);
        lblResDetail = (DocumentView) view.findViewById(R.id.lblResDetail);
        lblHorario = (TextView) view.findViewById(R.id.lblHorario);
        lblTelefono = (TextView) view.findViewById(R.id.lblTelefono);
        lblDireccion = (TextView) view.findViewById(R.id.lblDireccion);
        lblMenu = (TextView) view.findViewById(R.id.lblMenu);
        imgResLocation = (ImageView) view.findViewById(R.id.imgResLocation);
        imgResFb = (ImageView) view.findViewById(R.id.imgResFb);
        imgResInsta = (ImageView) view.findViewById(R.id.imgResInsta);
        imgResWaze = (ImageView) view.findViewById(R.id.imgResWaze);
        imgResCall = (ImageView) view.findViewById(R.id.imgResCall);
        btnResMenu = (Button) view.findViewById(R.id.btnResMenu);
        btnResContact = (Button) view.findViewById(R.id.btnResContact);
        txtAsuntoRes = (EditText) view.findViewById(R.id.txtAsuntoRes);
        txtMsgRes = (EditText) view.findViewById(R.id.txtMsgRes);
        btnEnvirRes = (Button) view.findViewById(R.id.btnEnvirRes);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        llContact = (LinearLayout) view.findViewById(R.id.llContact);
        llMenuCerca = (LinearLayout) view.findViewById(R.id.llMenuCerca);
        llStars = (LinearLayout) view.findViewById(R.id.llStars);
        lblMenuRes = (TextView) view.findViewById(R.id.lblMenuRes);
        txtMail = (EditText) view.findViewById(R.id.txtMail);
        lblHourRes = (TextView) view.findViewById(R.id.lblHourRes);
        lblTeleRes = (TextView) view.findViewById(R.id.lblTeleRes);
        lblDireRes = (TextView) view.findViewById(R.id.lblDireRes);
        llMenuCerca = (LinearLayout) view.findViewById(R.id.llMenuCerca);
        lblCntRes = (TextView) view.findViewById(R.id.lblCntRes);
        lblResDetail1 = (JustifiedTextView) view.findViewById(R.id.lblResDetail1);

        // Every registration passes this fragment, so each tap arrives at onClick, which matches
        // the view by reference.
        imgResFb.setOnClickListener(this);
        imgResInsta.setOnClickListener(this);
        imgResWaze.setOnClickListener(this);
        btnEnvirRes.setOnClickListener(this);
        btnResContact.setOnClickListener(this);
        btnResMenu.setOnClickListener(this);
        imgShareCerca.setOnClickListener(this);
        llMenuCerca.setOnClickListener(this);
        imgResLocation.setOnClickListener(this);
        lblVerMas.setOnClickListener(this);
        imgResCall.setOnClickListener(this);
        llStars.setOnClickListener(this);

    }

    /**
     * Captures the tracker here because getActivity is non-null once the fragment is attached. It
     * then inflates the details layout without filling it; filling waits for onStart.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself. A view that already has a parent would make that add fail with an
        // IllegalStateException.
        return inflater.inflate(R.layout.frag_cerca_de_mi_details, container, false);

    }

    /**
     * Order matters here. The menu bar is shown and its icons hidden, the hotel is restored if
     * needed, views are found, data is filled, and locale labels are applied last, before the
     * analytics screen view is sent.
     */
    @Override
    public void onStart() {
        super.onStart();
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        // If the fragment was recreated by the system, the field is null and the hotel comes back
        // from the serialized argument that setGetHotel stored.
        if (getHotel == null) getHotel = (GetHotel) getArguments().getSerializable("getHotel");
        findViews();
        // fillData must run before setHotelDetailLocale, because the locale step overwrites some
        // of its text. For example, in English mode lblMenuRes is first set to servicios_en and
        // then replaced with menu_en, and btnResMenu changes from reservar_en to menu_en.
        fillData();
        setHotelDetailLocale();
        mTracker.setScreenName(root.getString(R.string.HotelesDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with a ClassCastException if the host is not ActMain. Every later use of
        // root depends on this assignment.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // The branches compare view references rather than ids. A tapped view that matches none of
        // them is ignored.
        if (v == imgShareCerca) {
            // The share dialog opens only when checkIsRegisteredUser returns true.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity()))
                showShareDailog();

        } else if (v == imgResLocation) {
            // Opens the taxi map in place of this fragment, so the back button returns here.
            gotoTaxi();
        } else if (v == imgResFb)
            gotoFaceBook(getHotel.getFacebook());
        else if (v == imgResInsta)
            gotoIntsaGram(getHotel.getInstagram());
        else if (v == imgResWaze) {
            gotoWaze(getHotel.getLatitude(), getHotel.getLongitude());
        } else if (v == imgResCall) {
            gotoContact(getHotel.getContact());
        } else if (v == lblVerMas) {

            // The origin value from local storage picks the language. A value equal to
            // R.string.nacional shows the title and full description fields, and any other value
            // shows their English counterparts. The logo is the same in both cases.
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);


            if (origin.equals(getString(R.string.nacional))) {
                showPopDescription(getHotel.getTitle(), getHotel.getFull_description(), getHotel.getLogo());
            } else {
                showPopDescription(getHotel.getEnglish_title(), getHotel.getEnglish_full_description(), getHotel.getLogo());
            }

        } else if (v == btnResContact) {
            // Shows the hidden contact form. The parent is then told the form holds focus, which
            // lets a scrolling parent bring it into view.
            llContact.setVisibility(View.VISIBLE);
            llContact.getParent().requestChildFocus(llContact, llContact);

        } else if (v == btnEnvirRes) {
            // Nothing is sent unless every field passes validation. See validateContactForm.
            validateContactForm();
        } else if (v == llStars) {

            // The rating dialog opens only when checkIsRegisteredUser returns true.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity()))
                showRatingDialog(getHotel.getHotelId());

        }
    }

    /**
     * Fills the header, hours, address, short description, image pager, logo and stars from
     * getHotel, choosing national or English fields by the stored origin.
     */
    private void fillData() {

        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        if (origin.equals(getString(R.string.nacional))) {
            lblResTitle.setText(getHotel.getTitle());
            // The hours line is the opening time and the closing time, each formatted by
            // IRoidAppHelper.convertTime and joined with single spaces around the localized
            // a_preset word.
            lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getHotel.getTime()) + " " + getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(getActivity(), getHotel.getClose_time()));
            lblDireccion.setText(getHotel.getAddress());
            lblMenu.setText(getHotel.getAddress());
            // The short description is stored base64-encoded, so EmojiHandler.base64Decode turns
            // it back into displayable text before it is set.
            lblResDetail1.setText(EmojiHandler.base64Decode(getHotel.getShort_description()));
            btnResMenu.setText(getString(R.string.reservar));
            lblMenuRes.setText(getString(R.string.servicios));

        } else {
            lblResTitle.setText(getHotel.getEnglish_title());
            lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getHotel.getTime()) + " " + getString(R.string.a_preset_en) + " " + IRoidAppHelper.convertTime(getActivity(), getHotel.getClose_time()));
            lblDireccion.setText(getHotel.getEnglish_address());
            lblMenu.setText(getHotel.getEnglish_address());
            lblResDetail1.setText(EmojiHandler.base64Decode(getHotel.getEnglish_short_description()));
            btnResMenu.setText(getString(R.string.reservar_en));
            lblMenuRes.setText(getString(R.string.servicios_en));
        }

        // The menu button is hidden in both languages after its text has been chosen.
        btnResMenu.setVisibility(View.GONE);

        // The pager shows the hotel's detail images. The indicator is bound after the adapter is
        // set so that it can read the page count.
        adapterTourismPager = new AdapterTourismPager(getHotel.getDetailImages(), getActivity());
        pagerResDetail.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerResDetail);
        lblTelefono.setText(getHotel.getContact());

        // Clears the old bitmap first, so a restarted view does not show the previous logo while
        // the new one loads. The place_holder drawable covers the loading, empty-URI and failed
        // cases.
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getHotel.getLogo(), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        // The rate is a numeric string. For example, "3.5" parses to 3.5 and truncates to 3, so
        // giveRate fills three stars and shows a half star in the fourth slot. A null rate leaves
        // the stars as the layout defines them.
        if (getHotel.getRate() != null) {
            float rating_float = Float.parseFloat(getHotel.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }

    }

    /**
     * Checks the fields in a fixed order: email empty, email format, subject empty, then message
     * empty. The first failure shows one localized snackbar and stops. For example, a valid email
     * with a subject of only spaces trims to "" and shows empty_asunto. Only when all checks pass
     * is a ContactUsRequest built and sent.
     */
    private void validateContactForm() {
        // Trimming makes input that is only whitespace count as empty, and it removes surrounding
        // spaces from the values that are sent.
        String subject = txtAsuntoRes.getText().toString().trim();

        String message = txtMsgRes.getText().toString().trim();
        String email = txtMail.getText().toString().trim();
        if (email.equals("")) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);

            if (!origin.equals(getString(R.string.nacional))) {
                root.callSnackbar(getString(R.string.enterEmailEn));
            } else {
                root.callSnackbar(getString(R.string.enterEmail));
            }
        } else if (!IRoidAppHelper.IsValidEmailAddress(email)) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);

            if (!origin.equals(getString(R.string.nacional))) {
                root.callSnackbar(getString(R.string.invalidEmailEn));
            } else {
                root.callSnackbar(getString(R.string.invalidEmail));
            }
        } else if (subject.equals("")) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);

            if (!origin.equals(getString(R.string.nacional))) {
                root.callSnackbar(getString(R.string.empty_asunto_en));
            } else {
                root.callSnackbar(getString(R.string.empty_asunto));
            }
        } else {
            // Clears any error marker on the subject field now that it has passed, before the
            // message is checked.
            txtAsuntoRes.setError(null);


            if (message.equals("")) {
                LocalStorage localStorage = new LocalStorage(root);
                String origin = localStorage.GetItem(LocalStorage.origin);

                if (!origin.equals(getString(R.string.nacional))) {
                    root.callSnackbar(getString(R.string.empty_mesg_en));
                } else {
                    root.callSnackbar(getString(R.string.empty_mesg));
                }
            } else {
                txtMsgRes.setError(null);
                // The request carries the stored user id, the hotel id as its target and
                // Const.Hotel as its type, which marks the message as a hotel contact.
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(subject);
                contactUsRequest.setMessage(message);
                contactUsRequest.setEmail(email);
                contactUsRequest.setId(getHotel.getHotelId());
                contactUsRequest.setType(Const.Hotel);
                callContactUsAPI(contactUsRequest);
            }
        }
    }

    /**
     * Acts only when the origin is not R.string.nacional, and replaces the static labels, hints
     * and buttons with their English strings. In the national case the texts from the layout and
     * from fillData stay as they are.
     */
    private void setHotelDetailLocale() {

        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        if (!origin.equals(getString(R.string.nacional))) {
            lblVerMas.setText(getString(R.string.ver_mas_en));
            lblHourRes.setText(getString(R.string.horario_en));
            lblTeleRes.setText(getString(R.string.telefono_en));
            lblDireRes.setText(getString(R.string.direccion_en));
            lblMenuRes.setText(getString(R.string.menu_en));
            btnResMenu.setText(getString(R.string.menu_en));
            btnResContact.setText(getString(R.string.contactus_en));
            txtMail.setHint(getString(R.string.email_en));
            txtAsuntoRes.setHint(getString(R.string.asunto_en));
            txtMsgRes.setHint(getString(R.string.mensaje_en));
            btnEnvirRes.setText(getString(R.string.enviar_en));
            lblCntRes.setText(getString(R.string.contactus_en));
        }
    }

    /**
     * Opens ActMap with six string extras under the keys "lat", "longi", "tit", "time",
     * "telephone" and "logo". The receiving activity reads them by these exact keys. The share
     * dialog passes the national title and the raw opening time.
     */
    private void gotoLocation(String lat, String longi, String tit, String time, String telephone, String logo) {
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

        // The link goes through IRoidAppHelper.getFixedHttpUrl and is then shown in
        // FinestWebView's in-app browser, so the user stays inside the app.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    private void gotoIntsaGram(String instaLink) {

        // Same path as gotoFaceBook: the link is passed through getFixedHttpUrl and opened in
        // FinestWebView.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instaLink));
    }

    private void gotoWaze(String latitude, String longitude) {

        try {
            String url = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // With no app able to handle the waze scheme, startActivity throws
            // ActivityNotFoundException. The store page for the Waze package is opened instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    private void gotoContact(String telephone) {
        // ACTION_DIAL only pre-fills the dialer with the number, for example "tel:5551234", and
        // leaves placing the call to the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
        startActivity(intent);
    }

    /**
     * rating_int sets how many stars are filled from the left, and the rest are set empty. When
     * rating_float has a fractional part, the next star becomes half_star. For example, 2.5 gives
     * two filled stars, a half third and two empty. A value of 5 has no half branch. An integer
     * part of 0, or above 5, matches no branch and leaves the stars unchanged.
     */
    private void giveRate(float rating_float, int rating_int) {

        if (rating_int == 1) {

            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_empty);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgS2.setImageResource(R.drawable.half_star);
            }
        } else if (rating_int == 2) {

            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgS3.setImageResource(R.drawable.half_star);
            }
        } else if (rating_int == 3) {

            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgS4.setImageResource(R.drawable.half_star);
            }
        } else if (rating_int == 4) {

            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_filled);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgS5.setImageResource(R.drawable.half_star);
            }

        } else if (rating_int == 5) {

            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_filled);
            imgS5.setImageResource(R.drawable.ic_ratting_filled);
        }

    }

    /**
     * Opens a popup with the given title, decoded description and logo. The close icon dismisses
     * it.
     */
    private void showPopDescription(String title, String description, String logo) {

        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_cerca, null);
        dialog.setContentView(view);

        CircleImageView imgPopRes = (CircleImageView) view.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) view.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) view.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) view.findViewById(R.id.imgClosePop);
        JustifiedTextView lblPopDes1 = (JustifiedTextView) view.findViewById(R.id.lblPopDes1);

        lblPopResTit.setText(title);
        // The description is base64-encoded like the short description, so it is decoded before
        // display.
        lblPopDes1.setText(EmojiHandler.base64Decode(description));

        imgPopRes.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(logo, imgPopRes, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the popup layout's own shape show. The window is
        // sized to full width and content height after the content view is set.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Shows the loading view, then posts the contact request. The callbacks hide the loading view
     * when a reply or an error arrives.
     */
    private void callContactUsAPI(ContactUsRequest contactUsRequest) {
        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                // The reply can arrive after the fragment has left its activity. Touching views or
                // calling getString then would fail, so the reply is dropped.
                if (!isAdded()) return;
                loadingView.setVisibility(View.GONE);

                ContactUsResponse contactUsResponse = response.body();
                // A null body, for example from a non-2xx status, is passed to onFailure as an
                // HttpException, so error handling stays in one place.
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // The server signals success with the string "true". On success the subject and
                // message are cleared but the email is kept, a localized or server-supplied
                // confirmation is shown, and the form is hidden again.
                if (contactUsResponse.getFlag().equals("true")) {
                    txtAsuntoRes.setText("");
                    txtMsgRes.setText("");


                    LocalStorage localStorage = new LocalStorage(root);
                    String origin = localStorage.GetItem(LocalStorage.origin);

                    if (!origin.equals(getString(R.string.nacional))) {
                        root.callSnackbar(root.getString(R.string.Message_sent_success));
                    } else {
                        root.callSnackbar(contactUsResponse.getMsg());
                    }


                    llContact.setVisibility(View.GONE);
                } else {
                    // On a refusal the server's own message is shown as is, in either language.
                    root.callSnackbar(contactUsResponse.getMsg());
                }

            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    private void gotoTaxi() {

        // Replaces the content of fragContainer with FragTaxiMap. The transaction is tagged and
        // back-stacked under the class name, so back pops it and returns here. The four animations
        // are enter, exit, pop-enter and pop-exit.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // The hotelTaxi string is handed to the taxi fragment before commit, so it is already set
        // when that fragment starts.
        fragDummy.setTaxiMapStr(root.getString(R.string.hotelTaxi));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    /**
     * Loads the image asynchronously, then shares from onLoadingComplete. The start, failure and
     * cancel callbacks have no statements, so sharing only happens when loading completes.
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
                if (!isAdded()) return;
                // Without a bitmap, the title and description are shared as plain text, for
                // example "Hotel X\n\nNice stay", through root and without a chooser.
                if (bitmap == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");

                    root.startActivity(sendIntent);
                } else {
                    // Store the loaded bitmap in the media store so it can be shared by URI.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "OnAppShare", null);
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // insertImage returns a content URI string, or null when the insert fails. The
                    // stream extra is only attached when a URI came back, and the text is sent
                    // either way.
                    if (pathofBmp != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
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
     * Each star tap fills stars 1 to n, empties the rest and stores n in the rate field. Save
     * sends that value with the hotel id and the hotel type string and closes the dialog at once,
     * without waiting for the reply. Cancel closes without sending.
     */
    private void showRatingDialog(final String id) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_rating, null);
        dialog.setContentView(view);

        final ImageView imgRate1 = (ImageView) view.findViewById(R.id.imgRate1);
        final ImageView imgRate2 = (ImageView) view.findViewById(R.id.imgRate2);
        final ImageView imgRate3 = (ImageView) view.findViewById(R.id.imgRate3);
        final ImageView imgRate4 = (ImageView) view.findViewById(R.id.imgRate4);
        final ImageView imgRate5 = (ImageView) view.findViewById(R.id.imgRate5);
        Button btnSave2 = (Button) view.findViewById(R.id.btnSave2);
        Button btnCan2 = (Button) view.findViewById(R.id.btnCan2);

        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        // Only the two buttons are localized. The star images come from the layout.
        if (!origin.equals(getString(R.string.nacional))) {
            btnSave2.setText(getString(R.string.calificar_en));
            btnCan2.setText(getString(R.string.cancelble_en));
        }

        btnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage localStorage = new LocalStorage(getActivity());
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                UpdateRatingRequest updateRatingRequest = new UpdateRatingRequest();
                updateRatingRequest.setUserId(user_id);
                updateRatingRequest.setId(id);
                updateRatingRequest.setType(root.getString(R.string.hotel));
                updateRatingRequest.setRate(rate);
                // The current rate is passed by value, so the callback redraws with the vote that
                // was actually sent, even if the field changes before the reply arrives.
                callUpdateRatingAPI(updateRatingRequest, rate);
                dialog.dismiss();
            }
        });

        imgRate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRate1.setImageResource(R.drawable.ic_ratting_filled);
                imgRate2.setImageResource(R.drawable.ic_ratting_empty);
                imgRate3.setImageResource(R.drawable.ic_ratting_empty);
                imgRate4.setImageResource(R.drawable.ic_ratting_empty);
                imgRate5.setImageResource(R.drawable.ic_ratting_empty);
                rate = "1";
            }
        });

        imgRate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRate1.setImageResource(R.drawable.ic_ratting_filled);
                imgRate2.setImageResource(R.drawable.ic_ratting_filled);
                imgRate3.setImageResource(R.drawable.ic_ratting_empty);
                imgRate4.setImageResource(R.drawable.ic_ratting_empty);
                imgRate5.setImageResource(R.drawable.ic_ratting_empty);

                rate = "2";
            }
        });

        imgRate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRate1.setImageResource(R.drawable.ic_ratting_filled);
                imgRate2.setImageResource(R.drawable.ic_ratting_filled);
                imgRate3.setImageResource(R.drawable.ic_ratting_filled);
                imgRate4.setImageResource(R.drawable.ic_ratting_empty);
                imgRate5.setImageResource(R.drawable.ic_ratting_empty);
                rate = "3";
            }
        });

        imgRate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRate1.setImageResource(R.drawable.ic_ratting_filled);
                imgRate2.setImageResource(R.drawable.ic_ratting_filled);
                imgRate3.setImageResource(R.drawable.ic_ratting_filled);
                imgRate4.setImageResource(R.drawable.ic_ratting_filled);
                imgRate5.setImageResource(R.drawable.ic_ratting_empty);
                rate = "4";
            }
        });

        imgRate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRate1.setImageResource(R.drawable.ic_ratting_filled);
                imgRate2.setImageResource(R.drawable.ic_ratting_filled);
                imgRate3.setImageResource(R.drawable.ic_ratting_filled);
                imgRate4.setImageResource(R.drawable.ic_ratting_filled);
                imgRate5.setImageResource(R.drawable.ic_ratting_filled);
                rate = "5";
            }
        });
        btnCan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * On a "true" reply with a non-empty vote, the shown rating becomes the average of the stored
     * rate and the vote. For example, stored "3.5" and vote "2" give 2.75, so two stars are filled
     * and a half star shows in the third slot, and "2.75" is stored back. Other replies and
     * failures change nothing.
     */
    private void callUpdateRatingAPI(UpdateRatingRequest updateRatingRequest, final String rate) {
        WebAPIClient.getInstance(root).update_rating(updateRatingRequest, new Callback<UpdateRatingResponse>() {
            @Override
            public void onResponse(Call<UpdateRatingResponse> call, Response<UpdateRatingResponse> response) {
                UpdateRatingResponse updateRatingResponse = response.body();
                if (updateRatingResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Saving with no star chosen sends an empty rate: there is nothing to redraw.
                if (updateRatingResponse.getFlag().equals("true") && !rate.equals("")) {
                    // A hotel with no rating yet (null rate) shows the new vote alone.
                    float old_rating_float = Float.parseFloat(getHotel.getRate() == null ? rate : getHotel.getRate());
                    float current_rate_in_float = Float.parseFloat(rate);
                    float new_rate = (old_rating_float + current_rate_in_float) / 2;
                    int rating_int = (int) new_rate;
                    giveRate(new_rate, rating_int);
                    getHotel.setRate(String.valueOf(new_rate));
                }
            }

            @Override
            public void onFailure(Call<UpdateRatingResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the share, location and favourite actions. The favourite label reflects
     * is_favorite_by_me, where "1" offers the unfavourite action. English label overrides are
     * applied when the origin is not R.string.nacional.
     */
    private void showShareDailog() {
        final Dialog dialog = new Dialog(root, R.style.DialogTheme);
        View view = LayoutInflater.from(root).inflate(
                R.layout.pop_share, null);
        dialog.setContentView(view);

        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);


        if (getHotel.getIs_favorite_by_me().equals("1")) {
            lblFavData.setText(getContext().getString(R.string.unfavoritos));
        } else {
            lblFavData.setText(getContext().getString(R.string.favoritos));
        }


        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        if (!origin.equals(getString(R.string.nacional))) {
            lblShareData.setText(getString(R.string.share_en));
            lblUbicacionData.setText(getString(R.string.ubicacion_en));

            if (getHotel.getIs_favorite_by_me().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos_en));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos_en));
            }

        }

        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the texts currently on screen, so the language follows what fillData
                // displayed. The image shared is getImage, not the logo.
                shareData(getHotel.getImage(), lblResTitle.getText().toString().trim(), lblResDetail1.getText().toString().trim());
                dialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLocation(getHotel.getLatitude(), getHotel.getLongitude(), getHotel.getTitle(), getHotel.getTime(), getHotel.getContact(), getHotel.getLogo());
                dialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                favouriteUnfavouriteNewsRequest.setUserId(user_id);
                favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.hotel));
                favouriteUnfavouriteNewsRequest.setId(getHotel.getHotelId());

                // The local flag flips before the request is sent, so reopening this dialog offers
                // the opposite action straight away.
                if (getHotel.getIs_favorite_by_me().equals("1")) {

                    getHotel.setIs_favorite_by_me("0");
                    lblFavData.setText(getContext().getString(R.string.favoritos));
                    favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                } else {

                    getHotel.setIs_favorite_by_me("1");
                    lblFavData.setText(getContext().getString(R.string.unfavoritos));
                    favouriteUnfavouriteNewsRequest.setAction("favourite");
                }

                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                dialog.dismiss();
            }
        });

        // A cancelable dialog can also be closed with the back button, without choosing any
        // action.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Posts the favourite toggle. A null body is passed to onFailure, which has no statements, and
     * the success branch is empty, so the reply changes nothing on screen and the local toggle
     * stands either way.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {
        WebAPIClient.getInstance(root).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();
                if (favouriteUnfavouriteNewsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (favouriteUnfavouriteNewsResponse.getFlag().equals("true")) {

                }
            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {

            }
        });
    }


}
