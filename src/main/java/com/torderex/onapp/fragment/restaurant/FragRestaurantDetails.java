/*
 * Shows the details of one restaurant and handles what the user can do with it: contact the venue,
 * rate it, share or favourite it, and open its menu, map, taxi screen, dialer or social pages. The
 * data comes from one of two model objects, chosen each time by comparing fromPath with the
 * fromCerca string: GetRestaurant on that path, GetRestaurantBySpeciality otherwise. The host sets
 * fromPath, resFromLanguage and the matching model through the setters before the fragment starts,
 * because onStart reads them at once. Many methods repeat one language test: English resources are
 * used only when resFromLanguage differs from restaurntFromMain and the origin in LocalStorage
 * differs from nacional. Server calls go through WebAPIClient with Retrofit callbacks that update
 * the views and the shared model in place.
 */
package com.torderex.onapp.fragment.restaurant;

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
import android.view.WindowManager;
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
import com.torderex.onapp.fragment.FragPdf;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;
import com.torderex.onapp.framework.contactus.ContactUsRequest;
import com.torderex.onapp.framework.contactus.ContactUsResponse;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getrestaurant.GetRestaurant;
import com.torderex.onapp.framework.getrestaurantbyspeciality.GetRestaurantBySpeciality;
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
 * All clickable views share this one listener, and onClick tells them apart by comparing the
 * clicked view with the stored fields by reference.
 */
public class FragRestaurantDetails extends Fragment implements View.OnClickListener {

    /**
     * imgS1 to imgS5 are the five rating stars drawn by giveRate; the other images are tap targets
     * or picture slots filled by the fill methods.
     */
    private ImageView imgResDetail, imgResLocation, imgResFb, imgResInsta, imgResWaze, imgResCall, imgS1, imgS2, imgS3, imgS4, imgS5, imgShareCerca;
    private Button btnResMenu, btnResContact, btnEnvirRes;
    /**
     * Host activity, set in onAttach and used for toolbar control, snackbars, string lookup and as
     * the context for LocalStorage and WebAPIClient.
     */
    private ActMain root;
    private AdapterTourismPager adapterTourismPager;
    private CircleIndicator indicator;
    /**
     * Only the model that matches fromPath is read; the other may stay null, so every branch that
     * touches a model tests fromPath first.
     */
    private GetRestaurant getRestaurant;
    private GetRestaurantBySpeciality getRestaurantBySpeciality;
    /**
     * rate holds the star picked in the rating dialog as "1" to "5" and is empty until one is
     * picked; because it is a field, it keeps its value from one dialog to the next. userId is
     * compared with Const.GUEST_USER_ID to decide whether the share dialog may open.
     */
    private String fromPath, rate = "", resFromLanguage, userId = "";
    private LinearLayout llContact, llStars, loadingView, llMenuCerca;
    private CircleImageView imgResLogo;
    private ViewPager pagerResDetail;
    private TextView lblMenuRes, lblHourRes, lblHorario,lblVerMas, lblTeleRes, lblTelefono, lblDireRes, lblDireccion, lblMenu, lblResTitle, lblCntRes;
    private DocumentView lblResDetail;
    private JustifiedTextView lblResDetail1;
    private EditText txtMail, txtAsuntoRes, txtMsgRes;
    private Tracker mTracker;


    /**
     * Called by the host before the fragment is shown when the data comes from the fromCerca path.
     */
    public void setGetRestaurant(GetRestaurant getRestaurant) {
        this.getRestaurant = getRestaurant;
    }

    /**
     * Called by the host for the other path; fillDataBySpecial and the click handlers then read
     * this object.
     */
    public void setGetRestaurantBySpeciality(GetRestaurantBySpeciality getRestaurantBySpeciality) {
        this.getRestaurantBySpeciality = getRestaurantBySpeciality;
    }

    /**
     * Must be set before onStart, which calls equals on it to choose a model; it is compared
     * against the fromCerca string throughout the class.
     */
    public void setFromPath(String fromPath) {
        this.fromPath = fromPath;
    }

    /**
     * Must be set before onStart; it is compared with restaurntFromMain in the language test and
     * passed on to the taxi map fragment.
     */
    public void setResFromLanguage(String resFromLanguage) {
        this.resFromLanguage = resFromLanguage;
    }

    /**
     * Inflates the layout, binds the views and reads the user id; filling the views with data
     * waits until onStart.
     */
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The analytics tracker comes from the application object, so the application class must
        // be OnAppApplication for this cast to succeed.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        View view = inflater.inflate(R.layout.frag_cerca_de_mi_details, container, false);
        findViews(view);
        // Read once per view creation; a change to the stored user id is seen only after the view
        // is rebuilt.
        userId = new LocalStorage(getActivity()).GetItem(LocalStorage.user_id);
        return view;
    }

    /**
     * Refills the screen each time the fragment starts, including when it comes back from the PDF
     * or taxi fragments off the back stack, so a rate written to the model by callUpdateRatingAPI
     * is drawn again from the model.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Shows the host's menu bar while hiding its search and menu icons for this screen.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        // The fromCerca string selects GetRestaurant; any other fromPath selects the speciality
        // model.
        if (fromPath.equals(getString(R.string.fromCerca))) {
            fillDataByCerca();
        } else {
            fillDataBySpecial();
        }
        // The default title is set before setResaurantLocale, which may replace it with the
        // English title; swapping these two lines would leave the default title in English mode.
        root.setLblMenuTitle(getString(R.string.restaurantes_y_caf_s));
        setResaurantLocale();
        // A screen view is sent on every start, so returning from a child fragment is counted
        // again.
        mTracker.setScreenName(root.getString(R.string.RestaurantesDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so root is ready for every later callback; a host that is not
        // ActMain fails here with a ClassCastException.
        root = (ActMain) activity;
    }

    /**
     * Looks up every view once per inflation and stores it in a field; the fill and click methods
     * rely on these fields, so this must run before onStart.
     */
    private void findViews(View view) {
        pagerResDetail = (ViewPager) view.findViewById(R.id.pagerResDetail);
        imgResLogo = (CircleImageView) view.findViewById(R.id.imgResLogo);
        lblVerMas=(TextView) view.findViewById(R.id.lblVerMas);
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
        imgResDetail = (ImageView) view.findViewById(R.id.imgResDetail);
        txtMail = (EditText) view.findViewById(R.id.txtMail);
        lblHourRes = (TextView) view.findViewById(R.id.lblHourRes);
        lblTeleRes = (TextView) view.findViewById(R.id.lblTeleRes);
        lblDireRes = (TextView) view.findViewById(R.id.lblDireRes);
        lblMenuRes = (TextView) view.findViewById(R.id.lblMenuRes);
        lblCntRes = (TextView) view.findViewById(R.id.lblCntRes);
        lblResDetail1 = (JustifiedTextView) view.findViewById(R.id.lblResDetail1);

        // Twelve views are routed to onClick; a new tap target needs both a line here and a branch
        // there.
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
        // The menu row starts hidden
        llMenuCerca.setVisibility(View.GONE);
    }

    /**
     * Fills the screen from GetRestaurant. Text fields take English or default values by the
     * language test, the picture area shows either a single image or a swipeable pager depending
     * on the number of detail images, and the stars come from the model's rate.
     */
    private void fillDataByCerca() {
        // When resFromLanguage matches restaurntFromMain the default fields are used without
        // reading the origin at all.
        if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                lblResTitle.setText(getRestaurant.getEnglish_restaurant_title());
                // Hours read as the converted open time, the separator string, then the converted
                // close time, joined by single spaces; the separator follows the language,
                // a_preset_en or a_preset.
                lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getRestaurant.getTime())+" "+root.getString(R.string.a_preset_en)+" "+IRoidAppHelper.convertTime(getActivity(), getRestaurant.getClose_time()));
                lblDireccion.setText(getRestaurant.getEnglish_address());
                // The short description is stored Base64 encoded and is decoded through
                // EmojiHandler before display.
                lblResDetail1.setText(EmojiHandler.base64Decode(getRestaurant.getEnglish_short_description()));
            } else {
                lblResTitle.setText(getRestaurant.getRestaurantTitle());
                lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getRestaurant.getTime())+" "+root.getString(R.string.a_preset)+" "+IRoidAppHelper.convertTime(getActivity(), getRestaurant.getClose_time()));
                lblDireccion.setText(getRestaurant.getAddress());
                lblResDetail1.setText(EmojiHandler.base64Decode(getRestaurant.getShortDescription()));
            }
        } else {
            lblResTitle.setText(getRestaurant.getRestaurantTitle());
            lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getRestaurant.getTime())+" "+root.getString(R.string.a_preset)+" "+IRoidAppHelper.convertTime(getActivity(), getRestaurant.getClose_time()));
            lblDireccion.setText(getRestaurant.getAddress());
            lblResDetail1.setText(EmojiHandler.base64Decode(getRestaurant.getShortDescription()));
        }
        // With no detail images the single image view is shown with the main restaurant image; its
        // bitmap is cleared first so a reused view does not show an old picture while loading. One
        // placeholder covers loading, an empty URI and a failed load, and the result is cached in
        // memory and on disk.
        if (getRestaurant.getDetailImages().size() == 0) {
            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getRestaurant.getRestaurantImage(), imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder).build());
        } else {
            // With one or more detail images the pager gets an adapter over them and the indicator
            // is bound to the pager, so its dots track the current page.
            adapterTourismPager = new AdapterTourismPager(getRestaurant.getDetailImages(), getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);
            indicator.setViewPager(pagerResDetail);
        }
        // The phone number is shown as stored, in both languages.
        lblTelefono.setText(getRestaurant.getContact());
        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getRestaurant.getLogo(), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());

        // A null rate leaves the stars as the layout drew them. The string is parsed as a float,
        // so a non-numeric value throws NumberFormatException; for "3.5" the float is 3.5 and the
        // whole part 3, giving three full stars and a half fourth.
        if (getRestaurant.getRate() != null) {
            float rating_float = Float.parseFloat(getRestaurant.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
    }

    /**
     * Same filling as fillDataByCerca but from GetRestaurantBySpeciality, with the picture area
     * set before the text.
     */
    private void fillDataBySpecial() {
        if (getRestaurantBySpeciality.getDetailImages().size() == 0) {
            imgResDetail.setVisibility(View.VISIBLE);
            imgResDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getRestaurantBySpeciality.getRestaurantImage(), imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                    .showImageForEmptyUri(R.drawable.place_holder)
                    .showImageOnFail(R.drawable.place_holder).build());
        } else {
            adapterTourismPager = new AdapterTourismPager(getRestaurantBySpeciality.getDetailImages(), getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);
            indicator.setViewPager(pagerResDetail);
        }

        // Same language test as in fillDataByCerca; the origin lookup decides English only when
        // the fragment was not opened from restaurntFromMain.
        if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                lblResTitle.setText(getRestaurantBySpeciality.getEnglish_restaurant_title());
                lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getRestaurantBySpeciality.getTime())+" "+root.getString(R.string.a_preset_en)+" "+IRoidAppHelper.convertTime(getActivity(), getRestaurantBySpeciality.getClose_time()));
                lblDireccion.setText(getRestaurantBySpeciality.getEnglish_address());
                lblResDetail1.setText(EmojiHandler.base64Decode(getRestaurantBySpeciality.getEnglish_short_description()));
            } else {
                lblResTitle.setText(getRestaurantBySpeciality.getRestaurantTitle());
                lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getRestaurantBySpeciality.getTime())+" "+root.getString(R.string.a_preset)+" "+IRoidAppHelper.convertTime(getActivity(), getRestaurantBySpeciality.getClose_time()));
                lblDireccion.setText(getRestaurantBySpeciality.getAddress());
                lblResDetail1.setText(EmojiHandler.base64Decode(getRestaurantBySpeciality.getShortDescription()));
            }
        } else {
            lblResTitle.setText(getRestaurantBySpeciality.getRestaurantTitle());
            lblHorario.setText(IRoidAppHelper.convertTime(getActivity(), getRestaurantBySpeciality.getTime())+" "+root.getString(R.string.a_preset)+" "+IRoidAppHelper.convertTime(getActivity(), getRestaurantBySpeciality.getClose_time()));
            lblDireccion.setText(getRestaurantBySpeciality.getAddress());
            lblResDetail1.setText(EmojiHandler.base64Decode(getRestaurantBySpeciality.getShortDescription()));
        }
        lblTelefono.setText(getRestaurantBySpeciality.getContact());
        imgResLogo.setImageBitmap(null);
        // On this path the round logo view loads the main restaurant image.
        ImageLoader.getInstance().displayImage(getRestaurantBySpeciality.getRestaurantImage(), imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());

        // Same star logic as the other path: for "4.2" the stars show four full and a half fifth.
        if (getRestaurantBySpeciality.getRate() != null) {
            float rating_float = Float.parseFloat(getRestaurantBySpeciality.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
    }

    /**
     * Swaps the static labels, hints, button texts and the toolbar title to their _en resources
     * when both language tests point to English; otherwise the texts from the layout and from
     * onStart stay.
     */
    private void setResaurantLocale() {
        if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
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
                lblMenu.setText(getString(R.string.descarger_menu_en));
                root.setLblMenuTitle(getString(R.string.restaurantes_cafe_en_));
            }
        }
    }


    /**
     * Dispatches each tap by view identity. Most branches use the GetRestaurant data when fromPath
     * equals fromCerca and the GetRestaurantBySpeciality data otherwise.
     */
    @Override
    public void onClick(View v) {

        if (v == imgResFb) {
            if (fromPath.equals(getString(R.string.fromCerca))) {
                gotoFaceBook(getRestaurant.getFacebook());
            } else {
                gotoFaceBook("");
            }
        } else if (v == imgResInsta) {
            if (fromPath.equals(getString(R.string.fromCerca))) {
                gotoIntsaGram(getRestaurant.getInstagram());
            } else {
                gotoIntsaGram("");
            }
        } else if (v == imgResWaze) {
            if (fromPath.equals(getString(R.string.fromCerca))) {
                // Coordinates are passed as the model's strings, without parsing.
                gotoWaze(getRestaurant.getLatitude(), getRestaurant.getLongitude());
            } else {
                gotoWaze(getRestaurantBySpeciality.getLatitude(), getRestaurantBySpeciality.getLongitude());
            }
        } else if (v == imgResCall) {
            if (fromPath.equals(getString(R.string.fromCerca))) {
                gotoContact(getRestaurant.getContact());
            } else {
                gotoContact(getRestaurantBySpeciality.getContact());
            }
        } else if (v == btnEnvirRes) {
            validateForm();
        } else if (v == btnResContact) {
            // Shows the hidden contact form and asks its parent to give it focus, which makes a
            // scrolling parent bring the form into view.
            llContact.setVisibility(View.VISIBLE);
            llContact.getParent().requestChildFocus(llContact, llContact);
        } else if (v == btnResMenu) {
            if (fromPath.equals(getString(R.string.fromCerca))) {
                gotoPdf(getRestaurant.getPdf());
            } else {
                gotoPdf(getRestaurantBySpeciality.getPdf());
            }
        } else if (v == imgShareCerca) {
            // Guest users get an alert instead of the share dialog.
            if (userId.equals(Const.GUEST_USER_ID)) {
                IRoidAppHelper.showAlert(getActivity(), getString(R.string.alert_login_first));
            } else {
                showShareDailog();
            }
        } else if (v == llMenuCerca) {
            if (fromPath.equals(getString(R.string.fromCerca))) {
                gotoPdf(getRestaurant.getPdf());
            } else {
                gotoPdf(getRestaurantBySpeciality.getPdf());
            }
        } else if (v == imgResLocation) {
            // Opens the taxi map fragment, which needs no model data from here.
            gotoTaxi();
        } else if (v==lblVerMas){
            if(fromPath.equals(getString(R.string.fromCerca)))
            {
                if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
                    LocalStorage localStorage = new LocalStorage(root);
                    String origin = localStorage.GetItem(LocalStorage.origin);
                    if (!origin.equals(getString(R.string.nacional))) {
                        showPopDescription(getRestaurant.getEnglish_restaurant_title(), getRestaurant.getEnglish_full_description(), getRestaurant.getLogo());
                    } else {
                        showPopDescription(getRestaurant.getRestaurantTitle(), getRestaurant.getFullDescription(), getRestaurant.getLogo());
                    }
                } else {
                    showPopDescription(getRestaurant.getRestaurantTitle(), getRestaurant.getFullDescription(), getRestaurant.getLogo());
                }

            }else {
                if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
                    LocalStorage localStorage = new LocalStorage(root);
                    String origin = localStorage.GetItem(LocalStorage.origin);
                    if (!origin.equals(getString(R.string.nacional))) {
                        showPopDescription(getRestaurantBySpeciality.getEnglish_restaurant_title(), getRestaurantBySpeciality.getEnglish_full_description(), getRestaurantBySpeciality.getRestaurantImage());
                    } else {
                        showPopDescription(getRestaurantBySpeciality.getRestaurantTitle(), getRestaurantBySpeciality.getFullDescription(), getRestaurantBySpeciality.getRestaurantImage());
                    }
                } else {
                    showPopDescription(getRestaurantBySpeciality.getRestaurantTitle(), getRestaurantBySpeciality.getFullDescription(), getRestaurantBySpeciality.getRestaurantImage());
                }
            }



        } else if (v == llStars) {
            // The rating dialog opens only when IRoidAppHelper.checkIsRegisteredUser returns true.
            // Otherwise tapping the stars does nothing here.
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity())) {
                // The id of whichever model is in use is passed, and the rating dialog later sends
                // it as the rated item.
                if (fromPath.equals(getString(R.string.fromCerca))) {
                    showRatingDialog(getRestaurant.getRestaurantId());
                } else {
                    showRatingDialog(getRestaurantBySpeciality.getRestaurantId());
                }
            }
        }
    }

    /**
     * Checks the contact form in a fixed order (email present, email well formed, subject present,
     * message present) and stops at the first failure with one snackbar whose text follows the
     * language test. Only when all four pass does it build a ContactUsRequest and send it.
     */
    private void validateForm() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        String subject = txtAsuntoRes.getText().toString().trim();
        String message = txtMsgRes.getText().toString().trim();
        String email = txtMail.getText().toString().trim();
        if (email.equals("")) {
            if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
                LocalStorage localStorage = new LocalStorage(root);
                String origin = localStorage.GetItem(LocalStorage.origin);
                if (!origin.equals(getString(R.string.nacional))) {
                    root.callSnackbar(getString(R.string.enterEmailEn));
                } else {
                    root.callSnackbar(getString(R.string.enterEmail));
                }
            } else {
                root.callSnackbar(getString(R.string.enterEmail));
            }
        } else if (!IRoidAppHelper.IsValidEmailAddress(email)) {
            if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
                LocalStorage localStorage = new LocalStorage(root);
                String origin = localStorage.GetItem(LocalStorage.origin);
                if (!origin.equals(getString(R.string.nacional))) {
                    root.callSnackbar(getString(R.string.invalidEmailEn));
                } else {
                    root.callSnackbar(getString(R.string.invalidEmail));
                }
            } else {
                root.callSnackbar(getString(R.string.invalidEmail));
            }
        } else if (subject.equals("")) {
            if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
                LocalStorage localStorage = new LocalStorage(root);
                String origin = localStorage.GetItem(LocalStorage.origin);
                if (!origin.equals(getString(R.string.nacional))) {
                    root.callSnackbar(getString(R.string.empty_asunto_en));
                } else {
                    root.callSnackbar(getString(R.string.empty_asunto));
                }
            } else {
                root.callSnackbar(getString(R.string.empty_asunto));
            }
        } else {
            // Clears any error shown on the subject field once it has passed its check.
            txtAsuntoRes.setError(null);
            if (message.equals("")) {
                if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
                    LocalStorage localStorage = new LocalStorage(root);
                    String origin = localStorage.GetItem(LocalStorage.origin);
                    if (!origin.equals(getString(R.string.nacional))) {
                        root.callSnackbar(getString(R.string.empty_mesg_en));
                    } else {
                        root.callSnackbar(getString(R.string.empty_mesg));
                    }
                } else {
                    root.callSnackbar(getString(R.string.empty_mesg));
                }
            } else {
                txtMsgRes.setError(null);
                LocalStorage localStorage = new LocalStorage(root);
                // The user id is read from storage again here rather than taken from the userId
                // field.
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(subject);
                contactUsRequest.setMessage(message);
                contactUsRequest.setEmail(email);
                // The restaurant id comes from the model matching fromPath, and the type marks the
                // message as concerning a restaurant.
                contactUsRequest.setId(fromPath.equals(getString(R.string.fromCerca)) ? getRestaurant.getRestaurantId() : getRestaurantBySpeciality.getRestaurantId());
                contactUsRequest.setType(Const.Restaurant);

                callContactUsAPI(contactUsRequest);
            }
        }
    }

    /**
     * Shows the loading overlay, posts the request, and hides the overlay in both callbacks.
     */
    private void callContactUsAPI(ContactUsRequest contactUsRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                loadingView.setVisibility(View.GONE);
                ContactUsResponse contactUsResponse = response.body();
                // A response with no body is handed to onFailure, which only hides the overlay, so
                // the form keeps its contents.
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The server reports success with the string "true" in flag. On success subject
                // and message are cleared but the email is kept, and the form is hidden again.
                if (contactUsResponse.getFlag().equals("true")) {

                    txtAsuntoRes.setText("");
                    txtMsgRes.setText("");
                    if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
                        LocalStorage localStorage = new LocalStorage(root);
                        String origin = localStorage.GetItem(LocalStorage.origin);
                        // English users see a local success text, others see the server's message.
                        if (!origin.equals(getString(R.string.nacional))) {
                            root.callSnackbar(root.getString(R.string.Message_sent_success));
                        } else {
                            root.callSnackbar(contactUsResponse.getMsg());
                        }
                    } else {
                        root.callSnackbar(contactUsResponse.getMsg());
                    }
                    llContact.setVisibility(View.GONE);
                } else {
                    // Any other flag shows the server message and leaves the form open with the
                    // user's input.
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
     * Loads the image asynchronously and shares once loading finishes. Only onLoadingComplete
     * acts, so a failed or cancelled load shares nothing.
     */
    private void shareData(final String image, final String title, final String description) {
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {


                // Without a bitmap a plain text share is started directly, with no chooser.
                if (bitmap == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the title, a blank line, then the description, for
                    // example "Title\n\nShort text".
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);
                } else {

                    // With a bitmap the picture is first saved to the device's media store under
                    // the title OnAppShare, and the returned content URI string is parsed so it
                    // can be attached as the stream.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "OnAppShare", null);
                    Uri bmpUri = Uri.parse(pathofBmp);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The share intent carries FLAG_ACTIVITY_NEW_TASK and is wrapped in a chooser
                    // titled "Share Image".
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Opens ActMap with six string extras; the keys lat, longi, tit, time, telephone and logo must
     * match what ActMap reads.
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

    /**
     * Opens the link in an in-app web view after getFixedHttpUrl has adjusted it.
     */
    private void gotoFaceBook(String faceBookLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    /**
     * Same as gotoFaceBook, for the Instagram link.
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
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL only fills the dialer with the number; the user still presses call, so no call
     * permission is needed.
     */
    private void gotoContact(String telephone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
        startActivity(intent);
    }

    /**
     * Draws a rating on the five stars: the whole part fills that many stars, the rest are empty,
     * and if the value has a fraction the next star becomes a half star. For 2.3 the whole part is
     * 2, so stars one and two are full, three is half, and four and five are empty. A whole part
     * outside 1 to 5, such as 0 for a rate of 0.5, matches no branch and leaves the stars
     * unchanged.
     */
    private void giveRate(float rating_float, int rating_int) {
        if (rating_int == 1) {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_empty);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            // Any fraction above zero shows a half star, so 1.1 and 1.9 look the same.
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
     * Builds and shows a dialog with the title, the decoded full description and a round image,
     * closed by its close icon.
     */
    private void showPopDescription(String title, String description, String logo) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        dialog.setContentView(view);
        CircleImageView imgPopRes = (CircleImageView) view.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) view.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) view.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) view.findViewById(R.id.imgClosePop);
        JustifiedTextView lblPopDes1=(JustifiedTextView)view.findViewById(R.id.lblPopDes1);
        lblPopResTit.setText(title);
        // Full descriptions are Base64 encoded like the short ones and are decoded before display.
        lblPopDes1.setText(EmojiHandler.base64Decode(description));
        imgPopRes.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(logo, imgPopRes, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).build());
        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window background is made transparent so only the layout's own background shows, and
        // the width is stretched to the screen; these window calls come after setContentView and
        // before show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Replaces the contents of fragContainer with a FragPdf for the given URL and puts the change
     * on the back stack, so Back returns here and onStart refills this screen. The four animations
     * cover enter, exit, pop enter and pop exit.
     */
    private void gotoPdf(String pdfUrl) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragPdf fragDummy = new FragPdf();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setPdfUrl(pdfUrl);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPdf.class.getName());
        fragmentTransaction.addToBackStack(FragPdf.class.getName());
        fragmentTransaction.commit();
        // The host's menu icon stays hidden for the PDF screen.
        root.showMenuIcon(false);
    }

    /**
     * Same pattern as gotoPdf for FragTaxiMap, handing resFromLanguage over through setTaxiMapStr.
     */
    private void gotoTaxi() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setTaxiMapStr(resFromLanguage);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    /**
     * Shows a five-star picker. Tapping star n fills stars 1 to n, empties the rest and stores n
     * in the rate field; Save sends rate with the given id and closes the dialog at once, without
     * waiting for the server.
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


        // Only the two button texts switch to English; the stars carry no text.
        if(!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                btnSave2.setText(getString(R.string.calificar_en));
                btnCan2.setText(getString(R.string.cancelble_en));
            }
        }

        btnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from storage at save time.
                LocalStorage localStorage = new LocalStorage(getActivity());
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                UpdateRatingRequest updateRatingRequest = new UpdateRatingRequest();
                updateRatingRequest.setUserId(user_id);
                updateRatingRequest.setId(id);
                updateRatingRequest.setType(root.getString(R.string.rate_restaurant));
                // If no star has been tapped since the fragment was created, rate is still empty
                // and is sent that way; callUpdateRatingAPI then skips the display update.
                updateRatingRequest.setRate(rate);
                callUpdateRatingAPI(updateRatingRequest, rate);
                dialog.dismiss();
            }
        });

        // Star one fills the first star, empties the other four and sets rate to "1"; the next
        // handlers follow the same pattern up to five.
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

        // All five stars filled, rate "5".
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

        // Cancel closes the dialog and sends nothing; rate keeps whatever star was tapped.
        btnCan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Updates the stars on the page only when the server answers with flag "true" to a chosen star.
     * A failure leaves the display unchanged.
     */
    private void callUpdateRatingAPI(UpdateRatingRequest updateRatingRequest, final String rate) {
        WebAPIClient.getInstance(root).update_rating(updateRatingRequest, new Callback<UpdateRatingResponse>() {
            @Override
            public void onResponse(Call<UpdateRatingResponse> call, Response<UpdateRatingResponse> response) {
                UpdateRatingResponse updateRatingResponse = response.body();
                // A missing body is treated like a network failure.
                if (updateRatingResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The shown rate becomes the plain average of the stored rate and the new star:
                // stored "3.0" and a chosen "5" give 4.0, four full stars; stored "4" and a chosen
                // "1" give 2.5, two full stars and a half. With no stored rate the chosen value is
                // used for both sides, so the result equals the chosen star.
                if (updateRatingResponse.getFlag().equals("true") && !rate.isEmpty()) {
                    if (fromPath.equals(getString(R.string.fromCerca))) {
                        float old_rating_float = Float.parseFloat(getRestaurant.getRate() == null ? rate : getRestaurant.getRate());
                        float current_rate_in_float = Float.parseFloat(rate);
                        float new_rate = (old_rating_float + current_rate_in_float) / 2;
                        int rating_int = (int) new_rate;
                        giveRate(new_rate, rating_int);
                        // The average is written back as text, for example "2.5", so the next
                        // update and the next onStart start from it.
                        getRestaurant.setRate(String.valueOf(new_rate));
                    } else {
                        // Same calculation on the speciality model.
                        float old_rating_float = Float.parseFloat(getRestaurantBySpeciality.getRate() == null ? rate : getRestaurantBySpeciality.getRate());
                        float current_rate_in_float = Float.parseFloat(rate);
                        float new_rate = (old_rating_float + current_rate_in_float) / 2;
                        int rating_int = (int) new_rate;
                        giveRate(new_rate, rating_int);
                        getRestaurantBySpeciality.setRate(String.valueOf(new_rate));
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdateRatingResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Shows a dialog with three actions, share, favourite toggle and location, each closing the
     * dialog after it runs.
     */
    private void showShareDailog() {
        final Dialog dialog = new Dialog(root, R.style.DialogTheme);
        View view = LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        dialog.setContentView(view);

        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);
        View viewUbica = (View) view.findViewById(R.id.viewUbica);

        // The favourite label starts as unfavoritos when the model's flag is "1" and as favoritos
        // otherwise.
        if (fromPath.equals(getString(R.string.fromCerca))) {
            if (getRestaurant.getIs_favorite_by_me().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        } else {
            if (getRestaurantBySpeciality.getIs_favorite_by_me().equals("1")) {
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            } else {
                lblFavData.setText(getContext().getString(R.string.favoritos));
            }
        }

        // In English mode the share and location labels switch, and the favourite label is set
        // again from the _en strings, overwriting the one chosen above.
        if (!resFromLanguage.equals(getString(R.string.restaurntFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                lblShareData.setText(getString(R.string.share_en));
                lblUbicacionData.setText(getString(R.string.ubicacion_en));
                if (fromPath.equals(getString(R.string.fromCerca))) {
                    if (getRestaurant.getIs_favorite_by_me().equals("1")) {
                        lblFavData.setText(getContext().getString(R.string.unfavoritos_en));
                    } else {
                        lblFavData.setText(getContext().getString(R.string.favoritos_en));
                    }
                } else {
                    if (getRestaurantBySpeciality.getIs_favorite_by_me().equals("1")) {
                        lblFavData.setText(getContext().getString(R.string.unfavoritos_en));
                    } else {
                        lblFavData.setText(getContext().getString(R.string.favoritos_en));
                    }
                }
            }
        }
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared title is read from the on-screen label, so it follows the language
                // already applied there. The description passed on is the default short
                // description, decoded, in either language.
                if (fromPath.equals(getString(R.string.fromCerca))) {
                    shareData(getRestaurant.getRestaurantImage(), lblResTitle.getText().toString().trim(), EmojiHandler.base64Decode(getRestaurant.getShortDescription()));
                } else {
                    shareData(getRestaurantBySpeciality.getRestaurantImage(), lblResTitle.getText().toString().trim(), EmojiHandler.base64Decode(getRestaurantBySpeciality.getShortDescription()));
                }
                dialog.dismiss();
            }
        });

        // Flips the favourite flag on the model and the label at once, then sends the matching
        // action: "unfavourite" when the flag was "1", "favourite" otherwise. Nothing in the reply
        // changes the flag, so the local state stays flipped whatever the server answers.
        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                if (fromPath.equals(getString(R.string.fromCerca))) {
                    if (getRestaurant.getIs_favorite_by_me().equals("1")) {
                        getRestaurant.setIs_favorite_by_me("0");
                        lblFavData.setText(getContext().getString(R.string.favoritos));

                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.restaurant));
                        favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                        favouriteUnfavouriteNewsRequest.setId(getRestaurant.getRestaurantId());

                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    } else {
                        getRestaurant.setIs_favorite_by_me("1");
                        lblFavData.setText(getContext().getString(R.string.unfavoritos));

                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.restaurant));
                        favouriteUnfavouriteNewsRequest.setAction("favourite");
                        favouriteUnfavouriteNewsRequest.setId(getRestaurant.getRestaurantId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    }
                } else {
                    if (getRestaurantBySpeciality.getIs_favorite_by_me().equals("1")) {
                        getRestaurantBySpeciality.setIs_favorite_by_me("0");
                        lblFavData.setText(getContext().getString(R.string.favoritos));

                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.restaurant));
                        favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                        favouriteUnfavouriteNewsRequest.setId(getRestaurantBySpeciality.getRestaurantId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    } else {
                        getRestaurantBySpeciality.setIs_favorite_by_me("1");
                        lblFavData.setText(getContext().getString(R.string.unfavoritos));

                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(user_id);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.restaurant));
                        favouriteUnfavouriteNewsRequest.setAction("favourite");
                        favouriteUnfavouriteNewsRequest.setId(getRestaurantBySpeciality.getRestaurantId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    }
                }
                dialog.dismiss();
            }
        });

        // Opens the map activity with the model's coordinates, title, time, phone and an image:
        // the logo on the fromCerca path, the restaurant image on the other.
        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromPath.equals(getString(R.string.fromCerca))) {
                    gotoLocation(getRestaurant.getLatitude(), getRestaurant.getLongitude(), getRestaurant.getRestaurantTitle(), getRestaurant.getTime(), getRestaurant.getContact(), getRestaurant.getLogo());
                } else {
                    gotoLocation(getRestaurantBySpeciality.getLatitude(), getRestaurantBySpeciality.getLongitude(), getRestaurantBySpeciality.getRestaurantTitle(), getRestaurantBySpeciality.getTime(), getRestaurantBySpeciality.getContact(), getRestaurantBySpeciality.getRestaurantImage());
                }
                dialog.dismiss();
            }
        });

        // Besides the three actions, Back or a tap outside also closes the dialog.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Sends a favourite or unfavourite request. A missing body goes to onFailure, and neither
     * onFailure nor the success branch does anything, so the reply has no visible effect on the
     * screen.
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
