/*
 * Shows the detail screen for one promotion and lets the user call, navigate, open social links,
 * share, favourite, rate it and send a contact message. The data comes from one of two objects
 * handed in through setters before the fragment starts, and fromPromo decides which one is read.
 * onAttach keeps the host ActMain in root, and onCreateView inflates the layout and takes the
 * analytics tracker. Each onStart binds the views, picks the data source by comparing fromPromo
 * with a string resource, fills the screen and logs a screen view. The click handlers that touch
 * data repeat that same comparison, and the network calls go through WebAPIClient with Retrofit
 * callbacks.
 */
package com.torderex.onapp.fragment.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.FragPdf;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;
import com.torderex.onapp.framework.contactus.ContactUsRequest;
import com.torderex.onapp.framework.contactus.ContactUsResponse;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getpromotion.GetPromotion;
import com.torderex.onapp.framework.getpromotionbycategory.GetPromotionByCategory;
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
import com.thefinestartist.finestwebview.FinestWebView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The fragment relies on call order: the setters before the fragment starts, onAttach before
 * onStart because root is used there, and onCreateView before findViews because the views come
 * from getView().
 */
public class FragPromocionesDetails extends Fragment implements View.OnClickListener {

    /**
     * Host activity set in onAttach, used for header control, snackbars, strings, dialogs and API
     * client setup.
     */
    private ActMain root;
    /**
     * Taken in onCreateView and used in onStart to report one screen view each time the fragment
     * starts.
     */
    private Tracker mTracker;

    private ImageView imgResDetail;
    private ViewPager pagerResDetail;
    private CircleImageView imgResLogo;
    private TextView lblResTitle, lblHorario, lblTelefono, lblDireccion, lblMenu, lblMenuRes, lblVerMas;
    private JustifiedTextView lblResDetail1;
    private DocumentView lblResDetail;
    private ImageView imgResLocation, imgResFb, imgResInsta, imgResWaze, imgResCall;
    private Button btnResMenu, btnResContact;

    private LinearLayout llStars, llMenuCerca;
    private ImageView imgS1, imgS2, imgS3, imgS4, imgS5, imgShareCerca;

    private EditText txtAsuntoRes, txtMsgRes, txtMail;
    private Button btnEnvirRes;
    private LinearLayout loadingView;

    /**
     * Star value picked in the rating dialog, "1" to "5", sent by its Save button. It starts empty
     * and is not reset when a new dialog opens, so later dialogs begin with the last star picked.
     */
    private String rate = "";

    /**
     * Data read when fromPromo equals the fromUbicacionIngresoCategory string; the rating callback
     * writes the new average back into it.
     */
    private GetPromotion getPromotion;
    /**
     * Compared with equals against the fromUbicacionIngresoCategory string wherever data is read,
     * so it must be set before onStart or that comparison throws.
     */
    private String fromPromo;
    /**
     * Data read when fromPromo is any other value; updated in place by the rating and favourite
     * actions just like getPromotion.
     */
    private GetPromotionByCategory getPromotionByCategory;

    private CircleIndicator indicator;

    private LinearLayout llContact;


    /**
     * Must be set whenever fromPromo will not match the fromUbicacionIngresoCategory string, since
     * fillDataByUbicacion reads it without a null check.
     */
    public void setGetPromotionByCategory(GetPromotionByCategory getPromotionByCategory) {
        this.getPromotionByCategory = getPromotionByCategory;
    }

    /**
     * Selects the data source for the whole screen; see the fromPromo field for how the value is
     * tested.
     */
    public void setFromPromo(String fromPromo) {
        this.fromPromo = fromPromo;
    }

    /**
     * Must be set when fromPromo matches the fromUbicacionIngresoCategory string, since
     * fillDataByPromociones reads it without a null check.
     */
    public void setGetPromotion(GetPromotion getPromotion) {
        this.getPromotion = getPromotion;
    }

    /**
     * Looks up each widget in the inflated layout and registers this fragment as the click
     * listener of the tappable ones, so onClick can tell them apart by reference. It needs
     * getView(), which is non-null only after onCreateView has returned, and it runs on every
     * onStart, rebinding the views each time.
     */
    private void findViews() {

        View view = getView();

        imgResDetail = (ImageView) view.findViewById(R.id.imgResDetail);
        pagerResDetail = (ViewPager) view.findViewById(R.id.pagerResDetail);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        imgResLogo = (CircleImageView) view.findViewById(R.id.imgResLogo);
        lblVerMas = (TextView) view.findViewById(R.id.lblVerMas);
        lblResTitle = (TextView) view.findViewById(R.id.lblResTitle);
        llStars = (LinearLayout) view.findViewById(R.id.llStars);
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
        llMenuCerca = (LinearLayout) view.findViewById(R.id.llMenuCerca);
        lblMenuRes = (TextView) view.findViewById(R.id.lblMenuRes);
        lblMenu = (TextView) view.findViewById(R.id.lblMenu);
        imgResLocation = (ImageView) view.findViewById(R.id.imgResLocation);
        imgResFb = (ImageView) view.findViewById(R.id.imgResFb);
        imgResInsta = (ImageView) view.findViewById(R.id.imgResInsta);
        imgResWaze = (ImageView) view.findViewById(R.id.imgResWaze);
        imgResCall = (ImageView) view.findViewById(R.id.imgResCall);
        btnResMenu = (Button) view.findViewById(R.id.btnResMenu);
        btnResContact = (Button) view.findViewById(R.id.btnResContact);
        llContact = (LinearLayout) view.findViewById(R.id.llContact);
        txtAsuntoRes = (EditText) view.findViewById(R.id.txtAsuntoRes);
        txtMsgRes = (EditText) view.findViewById(R.id.txtMsgRes);
        btnEnvirRes = (Button) view.findViewById(R.id.btnEnvirRes);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        txtMail = (EditText) view.findViewById(R.id.txtMail);
        lblResDetail1 = (JustifiedTextView) view.findViewById(R.id.lblResDetail1);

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

        // lblVerMas stays hidden on this screen, and the section heading is set to the servicios
        // string to match the service field that the fill methods put into lblMenu.
        lblVerMas.setVisibility(View.GONE);
        lblMenuRes.setText(getString(R.string.servicios));
    }

    /**
     * Only inflates the layout; the views are bound later in onStart. The cast needs the app's
     * Application object to be an OnAppApplication.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_cerca_de_mi_details, container, false);
    }

    /**
     * Runs each time the fragment becomes visible, including after Back from a fragment pushed by
     * gotoTaxi or gotoPdf, so the header, the bindings and the data are redrawn then and another
     * screen view is sent.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Header state on the host: menu bar shown, search and menu icons hidden, title set to the
        // Promociones string.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        root.setLblMenuTitle(getString(R.string.Promociones));

        findViews();

        // A match selects getPromotion and any other value selects getPromotionByCategory.
        // onClick, validateForm, the rating callback and the share dialog repeat this test, so
        // every action reads the same object the screen shows.
        if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
            fillDataByPromociones();

        } else {
            fillDataByUbicacion();
        }

        mTracker.setScreenName(root.getString(R.string.PromocionesDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * The cast makes ActMain the only host this fragment can be attached to; every later call
     * through root depends on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fills the screen from getPromotion. The pager is hidden in favour of a single header image,
     * the time is formatted by IRoidAppHelper.convertTime, and the short description is
     * base64-decoded through EmojiHandler before display.
     */
    private void fillDataByPromociones() {
        imgResDetail.setVisibility(View.VISIBLE);
        pagerResDetail.setVisibility(View.GONE);

        lblResTitle.setText(getPromotion.getTitle());
        lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getPromotion.getTime()));
        lblTelefono.setText(getPromotion.getContact());
        lblDireccion.setText(getPromotion.getAddress());
        lblMenu.setText(getPromotion.getService());
        lblResDetail1.setText(EmojiHandler.base64Decode(getPromotion.getShortDescription()));

        // Clearing the bitmap first keeps an earlier image from staying on screen while the loader
        // fetches the new one. The options cache in memory and on disk and show the placeholder
        // while loading, for an empty URL and on failure.
        imgResDetail.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getPromotion.getImage(), imgResDetail,
                new DisplayImageOptions
                        .Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder).build());
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getPromotion.getLogo(), imgResLogo,
                new DisplayImageOptions
                        .Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder).build());

        // Stars are drawn only when a rate is present, and that text must parse as a float. The
        // integer part picks how many stars are filled and any fraction adds a half star: "3.5"
        // gives three full stars, a half star and one empty star.
        if (getPromotion.getRate() != null) {

            float rating_float = Float.parseFloat(getPromotion.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }

    }


    /**
     * Same steps as fillDataByPromociones, reading getPromotionByCategory instead, so a change to
     * one layout step has to be made in both methods.
     */
    private void fillDataByUbicacion() {
        imgResDetail.setVisibility(View.VISIBLE);
        pagerResDetail.setVisibility(View.GONE);

        lblResTitle.setText(getPromotionByCategory.getTitle());
        lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getPromotionByCategory.getTime()));
        lblTelefono.setText(getPromotionByCategory.getContact());
        lblDireccion.setText(getPromotionByCategory.getAddress());
        lblMenu.setText(getPromotionByCategory.getService());
        lblResDetail1.setText(EmojiHandler.base64Decode(getPromotionByCategory.getShortDescription()));

        imgResDetail.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getPromotionByCategory.getImage(), imgResDetail,
                new DisplayImageOptions
                        .Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder).build());
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getPromotionByCategory.getLogo(), imgResLogo,
                new DisplayImageOptions
                        .Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder).build());

        // Same rating rule as above: "2.0" gives two full and three empty stars, with no half star
        // because there is no fraction.
        if (getPromotionByCategory.getRate() != null) {

            float rating_float = Float.parseFloat(getPromotionByCategory.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }

    }


    /**
     * Starts an ACTION_SEND intent with a text/plain body. The description is decoded the same way
     * the screen decodes it, while the time goes out raw, not through convertTime.
     */
    private void shareData(String title, String shortDescription, String date) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Title, description and time are joined with blank lines.
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + EmojiHandler.base64Decode(shortDescription) + "\n\n" + date);
        sendIntent.setType("text/plain");
        getActivity().startActivity(sendIntent);
    }


    /**
     * Opens ActMap with every value passed as a raw string extra under the keys lat, longi, tit,
     * time, telephone and logo. The time is not formatted here, unlike lblHorario.
     */
    private void gotoLocation(String lat, String longt, String name, String time, String phone, String logo) {

        Intent i = new Intent(getActivity(), ActMap.class);
        i.putExtra("lat", lat);
        i.putExtra("longi", longt);
        i.putExtra("tit", name);
        i.putExtra("time", time);
        i.putExtra("telephone", phone);
        i.putExtra("logo", logo);

        getActivity().startActivity(i);
    }


    /**
     * Opens the link in an in-app FinestWebView after passing the stored value through
     * IRoidAppHelper.getFixedHttpUrl; gotoIntsaGram does the same for the Instagram value.
     */
    private void gotoFaceBook(String facebook) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(facebook));
    }


    private void gotoIntsaGram(String instagram) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instagram));
    }


    private void gotoWaze(String lat, String log) {
        try {
            String url = "waze://?ll=" + lat + "," + log + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Waze is not installed: open its store page instead
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }


    /**
     * ACTION_DIAL only opens the dialer with tel: plus the contact string already filled in; the
     * user still places the call, so no call permission is needed.
     */
    private void gotoContact(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    /**
     * Replaces whatever is in fragContainer with FragTaxiMap, set up with the promocioneTaxi
     * string, and adds it to the back stack under its class name so Back returns to this fragment.
     * setCustomAnimations takes enter, exit, pop-enter and pop-exit in that order.
     */
    private void gotoTaxi() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        FragTaxiMap fragDummy = new FragTaxiMap();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right);

        fragDummy.setTaxiMapStr(root.getString(R.string.promocioneTaxi));

        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();

        root.showMenuIcon(false);
    }

    /**
     * Same transaction pattern as gotoTaxi, pushing FragPdf with the given URL in place of the
     * taxi map.
     */
    private void gotoPdf(String pdf) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragPdf fragDummy = new FragPdf();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setPdfUrl(pdf);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPdf.class.getName());
        fragmentTransaction.addToBackStack(FragPdf.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }


    /**
     * Draws the five header stars: rating_int, the truncated value, sets how many are filled, and
     * a fraction above it turns the next star into a half star. Only integer parts 1 to 5 have a
     * branch; for anything else, such as a rating below 1, no image changes. Branch 5 has no
     * half-star check, so 5.5 shows five full stars.
     */
    private void giveRate(float rating_float, int rating_int) {

        if (rating_int == 1) {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_empty);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);

            // Any fraction counts, so 1.1 and 1.9 both give one full star followed by a half star
            // in the second slot.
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
     * Matches the clicked view by reference against the fields bound in findViews. Branches that
     * need promotion data repeat the fromPromo test from onStart so they act on the object the
     * screen shows.
     */
    @Override
    public void onClick(View v) {
        if (v == imgResFb) {
            if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
                gotoFaceBook(getPromotion.getFacebook());
            } else {
                gotoFaceBook(getPromotionByCategory.getFacebook());
            }
        } else if (v == imgResCall) {
            if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
                gotoContact(getPromotion.getContact());
            } else {
                gotoContact(getPromotionByCategory.getContact());
            }
        } else if (v == imgResInsta) {
            if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
                gotoIntsaGram(getPromotion.getInstagram());
            } else {
                gotoIntsaGram(getPromotionByCategory.getInstagram());

            }
        } else if (v == imgResLocation) {
            // The location icon opens the taxi map; ActMap is reached only from the share dialog's
            // location action.
            gotoTaxi();
        } else if (v == imgResWaze) {
            if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
                gotoWaze(getPromotion.getLatitude(), getPromotion.getLongitude());
            } else {
                gotoWaze(getPromotionByCategory.getLatitude(), getPromotionByCategory.getLongitude());
            }
        } else if (v == btnResMenu) {
            if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
            }
        } else if (v == imgShareCerca) {
            // The share dialog, like the rating dialog below, opens only when
            // IRoidAppHelper.checkIsRegisteredUser returns true.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity()))
                showShareDailog();
        } else if (v == btnEnvirRes) {
            // Sending happens only after validateForm has checked every field.
            validateForm();
        } else if (v == btnResContact) {
            // Only reveals the contact form; it is hidden again after a successful send.
            llContact.setVisibility(View.VISIBLE);
        } else if (v == llStars) {

            if (IRoidAppHelper.checkIsRegisteredUser(getActivity())) {

                if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
                    showRatingDialog(getPromotion.getPromotionId());
                } else {
                    showRatingDialog(getPromotionByCategory.getPromotionId());
                }
            }
        }

    }

    /**
     * Checks the contact form in a fixed order and stops at the first problem with a snackbar:
     * empty email, invalid email, empty subject, then empty message. Only when all checks pass
     * does it read the stored user id and build the request. The id comes from whichever object
     * the fromPromo test selects, and the type is Const.Promotion.
     */
    private void validateForm() {
        String subject = txtAsuntoRes.getText().toString().trim();
        String message = txtMsgRes.getText().toString().trim();
        String email = txtMail.getText().toString().trim();

        if (email.equals("")) {
            root.callSnackbar(getString(R.string.enterEmail));
        } else if (!IRoidAppHelper.IsValidEmailAddress(email)) {
            root.callSnackbar(getString(R.string.invalidEmail));
        } else if (subject.equals("")) {
            root.callSnackbar(getString(R.string.empty_asunto));
        } else {
            // Removes any error mark left on the subject field before the message check.
            txtAsuntoRes.setError(null);
            if (message.equals("")) {
                root.callSnackbar(getString(R.string.empty_mesg));
            } else {
                txtMsgRes.setError(null);
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(subject);
                contactUsRequest.setMessage(message);
                contactUsRequest.setId(fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory)) ? getPromotion.getPromotionId() : getPromotionByCategory.getPromotionId());
                contactUsRequest.setType(Const.Promotion);
                contactUsRequest.setEmail(email);

                callContactUsAPI(contactUsRequest);
            }
        }
    }

    /**
     * Shows the loading overlay until one of the callbacks runs. A response with no body is passed
     * on to onFailure as an HttpException, and onFailure only hides the overlay.
     */
    private void callContactUsAPI(ContactUsRequest contactUsRequest) {
        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                loadingView.setVisibility(View.GONE);
                ContactUsResponse contactUsResponse = response.body();
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The server's msg is shown in both outcomes. On flag "true" the subject and
                // message are cleared and the form is hidden, while the email field keeps its
                // text.
                if (contactUsResponse.getFlag().equals("true")) {
                    txtAsuntoRes.setText("");
                    txtMsgRes.setText("");
                    root.callSnackbar(contactUsResponse.getMsg());
                    llContact.setVisibility(View.GONE);
                } else {
                    root.callSnackbar(contactUsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Opens a five-star picker for the given promotion id. Each star tap redraws the dialog stars
     * and stores the choice in the rate field; Save sends that field and dismisses, and Cancel
     * only dismisses.
     */
    private void showRatingDialog(final String id) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_rating, null);
        dialog.setContentView(view);

        final ImageView imgRate1 = (ImageView) view.findViewById(R.id.imgRate1);
        final ImageView imgRate2 = (ImageView) view.findViewById(R.id.imgRate2);
        final ImageView imgRate3 = (ImageView) view.findViewById(R.id.imgRate3);
        final ImageView imgRate4 = (ImageView) view.findViewById(R.id.imgRate4);
        final ImageView imgRate5 = (ImageView) view.findViewById(R.id.imgRate5);
        Button btnSave2 = (Button) view.findViewById(R.id.btnSave2);
        Button btnCan2 = (Button) view.findViewById(R.id.btnCan2);

        // Save sends whatever rate currently holds, including the empty starting value if no star
        // was ever tapped; callUpdateRatingAPI then leaves the header stars alone.
        btnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage localStorage = new LocalStorage(getActivity());
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                UpdateRatingRequest updateRatingRequest = new UpdateRatingRequest();
                updateRatingRequest.setUserId(user_id);
                updateRatingRequest.setId(id);
                updateRatingRequest.setType(getActivity().getString(R.string.rate_promotion));
                updateRatingRequest.setRate(rate);

                callUpdateRatingAPI(updateRatingRequest, rate);
                dialog.dismiss();
            }
        });


        // The five star handlers differ only in how many stars they fill and which digit they
        // store: star n fills stars 1 to n, empties the rest and sets rate to n.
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

        // A transparent window background means only the inflated layout is drawn; the dialog
        // spans the screen width and its height wraps the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Sends the vote and, on flag "true", updates the rating locally without fetching it again:
     * the new value is (stored rate + vote) / 2. For example, stored "3.0" with vote "5" gives
     * 4.0, four full stars; stored "4.0" with vote "1" gives 2.5, two full stars and a half. The
     * rate parameter is captured, so the reply uses the value that was sent even if the field
     * changes meanwhile.
     */
    private void callUpdateRatingAPI(UpdateRatingRequest updateRatingRequest, final String rate) {


        WebAPIClient.getInstance(root).update_rating(updateRatingRequest, new Callback<UpdateRatingResponse>() {
            @Override
            public void onResponse(Call<UpdateRatingResponse> call, Response<UpdateRatingResponse> response) {
                // The reply can arrive after the fragment has left its activity; getString below
                // needs an attached fragment, so the callback stops here.
                if (!isAdded()) return;
                UpdateRatingResponse updateRatingResponse = response.body();
                // A missing body goes to onFailure, which does nothing, so the stars keep their
                // old state.
                if (updateRatingResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Saving with no star chosen sends an empty rate: there is nothing to redraw.
                if (updateRatingResponse.getFlag().equals("true") && !rate.equals("")) {
                    if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {

                        // An item with no rating yet (null rate) shows the new vote alone.
                        float old_rating_float = Float.parseFloat(getPromotion.getRate() == null ? rate : getPromotion.getRate());

                        float current_rate_in_float = Float.parseFloat(rate);

                        float new_rate = (old_rating_float + current_rate_in_float) / 2;
                        int rating_int = (int) new_rate;

                        giveRate(new_rate, rating_int);

                        // The average is stored back as text, for example "4.0", so the next vote
                        // and the next fill of the screen parse it again.
                        getPromotion.setRate(String.valueOf(new_rate));

                    } else {

                        // Same averaging as the branch above, applied to getPromotionByCategory.
                        float old_rating_float = Float.parseFloat(getPromotionByCategory.getRate() == null ? rate : getPromotionByCategory.getRate());

                        float current_rate_in_float = Float.parseFloat(rate);

                        float new_rate = (old_rating_float + current_rate_in_float) / 2;
                        int rating_int = (int) new_rate;

                        giveRate(new_rate, rating_int);

                        getPromotionByCategory.setRate(String.valueOf(new_rate));

                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateRatingResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Builds a sheet with three actions: share as text, open the map screen, and toggle favourite.
     * Each action dismisses the sheet after it runs.
     */
    private void showShareDailog() {
        final Dialog shareDialog = new Dialog(root, R.style.DialogTheme);
        View view = LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        shareDialog.setContentView(view);

        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);
        View viewUbica = (View) view.findViewById(R.id.viewUbica);

        // is_favorite_by_me equal to "1" means already a favourite, so the label offers the
        // opposite action. equals is called on that value, so the selected object must carry it.
        if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
            if (getPromotion.getIs_favorite_by_me().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else {
            if (getPromotionByCategory.getIs_favorite_by_me().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }

        // Shares the title, raw short description and time of the selected object; shareData
        // decodes the description.
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {

                    shareData(getPromotion.getTitle(), getPromotion.getShortDescription(), getPromotion.getTime());

                } else {

                    shareData(getPromotionByCategory.getTitle(), getPromotionByCategory.getShortDescription(), getPromotionByCategory.getTime());

                }
                shareDialog.dismiss();
            }
        });


        // Passes the selected object's coordinates, title, time, contact and logo to gotoLocation.
        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {

                    gotoLocation(getPromotion.getLatitude(), getPromotion.getLongitude(), getPromotion.getTitle(), getPromotion.getTime(), getPromotion.getContact(), getPromotion.getLogo());

                } else {

                    gotoLocation(getPromotionByCategory.getLatitude(), getPromotionByCategory.getLongitude(), getPromotionByCategory.getTitle(), getPromotionByCategory.getTime(), getPromotionByCategory.getContact(), getPromotionByCategory.getLogo());

                }
                shareDialog.dismiss();
            }
        });


        // Changes is_favorite_by_me and the label on the local object first, then sends the
        // matching favourite or unfavourite request. The callback never touches the flag, so the
        // local state stays as set here.
        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                if (fromPromo.equals(getString(R.string.fromUbicacionIngresoCategory))) {
                    // For example, a flag of "1" becomes "0", the label switches to favoritos and
                    // the action "unfavourite" is sent; a flag of "0" does the reverse with
                    // "favourite".
                    if (getPromotion.getIs_favorite_by_me().equals("1")) {
                        getPromotion.setIs_favorite_by_me("0");
                        lblFavData.setText(getContext().getString(R.string.favoritos));
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.promotion));
                        favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                        favouriteUnfavouriteNewsRequest.setId(getPromotion.getPromotionId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    } else {
                        getPromotion.setIs_favorite_by_me("1");
                        lblFavData.setText(getContext().getString(R.string.unfavoritos));
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.promotion));
                        favouriteUnfavouriteNewsRequest.setAction("favourite");
                        favouriteUnfavouriteNewsRequest.setId(getPromotion.getPromotionId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    }
                } else {
                    if (getPromotionByCategory.getIs_favorite_by_me().equals("1")) {
                        getPromotionByCategory.setIs_favorite_by_me("0");
                        lblFavData.setText(getContext().getString(R.string.favoritos));
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.promotion));
                        favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                        favouriteUnfavouriteNewsRequest.setId(getPromotionByCategory.getPromotionId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    } else {
                        getPromotionByCategory.setIs_favorite_by_me("1");
                        lblFavData.setText(getContext().getString(R.string.unfavoritos));
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.promotion));
                        favouriteUnfavouriteNewsRequest.setAction("favourite");
                        favouriteUnfavouriteNewsRequest.setId(getPromotionByCategory.getPromotionId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    }
                }
                shareDialog.dismiss();
            }
        });

        // Cancelable lets Back close the sheet without running any action; the window setup
        // matches the rating dialog.
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }


    /**
     * Sends the favourite change and takes no action on the result: a missing body goes to an
     * empty onFailure, and a "true" flag changes nothing, so the state set in showShareDailog
     * stays either way.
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
