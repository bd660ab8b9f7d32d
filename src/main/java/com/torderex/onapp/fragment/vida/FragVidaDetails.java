/*
 * Shows the detail screen for one nightlife venue and handles the actions on it: image pager,
 * logo, title, hours, address, phone, star rating, contact form, social links, Waze, dialer, taxi
 * map, and a share, favourite and location popup. Before the fragment starts, the caller must pass
 * a source tag with setVidaFrom, a language tag with setVidaForLanguage and the matching venue
 * object. The source tag picks whether GetNightLifeByZone or GetNightLife is read. The language
 * tag and the stored origin pick English or default texts. onAttach keeps the host activity,
 * onCreateView inflates the layout, and onStart looks up the views, fills them, applies the
 * language and sends a screen view. Contact, rating and favourite actions build request objects
 * and send them through WebAPIClient; a successful rating reply and a favourite tap both change
 * fields of the venue object the caller passed in.
 */
package com.torderex.onapp.fragment.vida;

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
import android.support.v4.app.FragmentManager;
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
import com.torderex.onapp.fragment.taxi.FragTaxiMap;
import com.torderex.onapp.framework.contactus.ContactUsRequest;
import com.torderex.onapp.framework.contactus.ContactUsResponse;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getnightlife.GetNightLife;
import com.torderex.onapp.framework.getnightlifebyzone.GetNightLifeByZone;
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
 * Serves as the one click listener for the views wired in findViews; onClick tells them apart by
 * comparing references.
 */
public class FragVidaDetails extends Fragment implements View.OnClickListener {

    /**
     * loadingView is made visible only while the contact request is in flight. llContactVida is
     * the contact form: it is made visible when btnVidaContact is tapped and hidden again after a
     * successful send. llStar opens the rating dialog.
     */
    private LinearLayout loadingView, llContactVida, llStar;
    private TextView lblVerMasVida, lblVidaTit, lblVidaHorario, lblVidaTelephone, lblVidaDirection, lblMenuVida,lblContactVida,
            lblHourVida, lblTeleVida, lblDireVida;
    private CircleImageView imgVidaLogo;
    /**
     * imgVidaS1 to imgVidaS5 are the five header stars that giveRate redraws; the other images are
     * action icons handled in onClick.
     */
    private ImageView imgVidaS1, imgVidaS2, imgVidaS3, imgVidaS4, imgVidaS5, imgVidaFb, imgVidaInsta, imgVidaLocation,
            imgVidaWaze, imgVidaCall, imgShareCerca;
    private Button btnVidaReservar, btnVidaContact, btnVidaEnviar;
    private EditText txtVidaAsunto, txtVidaMsg, txtVidaEmail;
    private CircleIndicator indicator;
    private ViewPager pagerVidaDetail;
    private AdapterTourismPager adapterTourismPager;
    /**
     * The host activity, set in onAttach; it is used for the menu bar, snackbars, string lookups
     * and LocalStorage.
     */
    private ActMain root;
    /**
     * Holds the last star value tapped in any rating dialog, "1" to "5", or the empty string
     * before the first tap. It is not reset when a new dialog opens.
     */
    private String rate = "";
    private TextView lblReservacion;

    /**
     * Analytics tracker taken from the application in onCreateView and used once per onStart.
     */
    private Tracker mTracker;


    /**
     * Only one of these two objects is read on any path, chosen by comparing vidaFrom with the
     * vidaDetailFromZona string; the other need not be set.
     */
    private GetNightLife getNightLife;
    private GetNightLifeByZone getNightLifeByZone;
    /**
     * If vidaForLanguage equals the vidaFromMain string, default texts are used; any other value
     * lets the stored origin decide, and an origin other than the nacional string selects English
     * texts. Both fields have equals called on them, so they must be non-null before onStart.
     */
    private String vidaForLanguage,vidaFrom;
    private DocumentView lblVidaDes;
    /**
     * Holds the decoded short description. The share popup reads its text back, so the shared text
     * matches the language shown.
     */
    private JustifiedTextView lblVidaDes1;


    /**
     * Stores the caller's object itself, so later setRate and setIs_favorite_by_me calls from this
     * fragment change that same object.
     */
    public void setGetNightLifeByZone(GetNightLifeByZone getNightLifeByZone) {
        this.getNightLifeByZone = getNightLifeByZone;
    }

    public void setGetNightLife(GetNightLife getNightLife) {
        this.getNightLife = getNightLife;
    }

    /**
     * Must be set before onStart. Its value chooses the data source in onStart, onClick,
     * validateForm and the dialogs.
     */
    public void setVidaFrom(String vidaFrom) {
        this.vidaFrom = vidaFrom;

    }

    public void setVidaForLanguage(String vidaForLanguage) {
        this.vidaForLanguage = vidaForLanguage;
    }

    /**
     * Called from onStart, so it relies on the view already returned by onCreateView. It runs
     * again on each restart, for example after returning from the taxi map, and repeats the
     * lookups and listener wiring each time.
     */
    private void findViews() {
        View v = getView();
        pagerVidaDetail = (ViewPager) v.findViewById(R.id.pagerVidaDetail);
        imgVidaLogo = (CircleImageView) v.findViewById(R.id.imgVidaLogo);
        lblVerMasVida=(TextView)v.findViewById(R.id.lblVerMasVida);
        lblVidaTit = (TextView) v.findViewById(R.id.lblVidaTit);
        imgVidaS1 = (ImageView) v.findViewById(R.id.imgVidaS1);
        imgVidaS2 = (ImageView) v.findViewById(R.id.imgVidaS2);
        imgVidaS3 = (ImageView) v.findViewById(R.id.imgVidaS3);
        imgVidaS4 = (ImageView) v.findViewById(R.id.imgVidaS4);
        imgVidaS5 = (ImageView) v.findViewById(R.id.imgVidaS5);
        imgShareCerca = (ImageView) v.findViewById(R.id.imgShareCerca);
        lblVidaDes = (DocumentView) v.findViewById(R.id.lblVidaDes);
        lblVidaHorario = (TextView) v.findViewById(R.id.lblVidaHorario);
        lblVidaTelephone = (TextView) v.findViewById(R.id.lblVidaTelephone);
        lblVidaDirection = (TextView) v.findViewById(R.id.lblVidaDirection);
        lblMenuVida = (TextView) v.findViewById(R.id.lblMenuVida);
        imgVidaLocation = (ImageView) v.findViewById(R.id.imgVidaLocation);
        imgVidaFb = (ImageView) v.findViewById(R.id.imgVidaFb);
        imgVidaInsta = (ImageView) v.findViewById(R.id.imgVidaInsta);
        imgVidaWaze = (ImageView) v.findViewById(R.id.imgVidaWaze);
        imgVidaCall = (ImageView) v.findViewById(R.id.imgVidaCall);
        btnVidaReservar = (Button) v.findViewById(R.id.btnVidaReservar);
        btnVidaContact = (Button) v.findViewById(R.id.btnVidaContact);
        txtVidaAsunto = (EditText) v.findViewById(R.id.txtVidaAsunto);
        txtVidaMsg = (EditText) v.findViewById(R.id.txtVidaMsg);
        indicator = (CircleIndicator) v.findViewById(R.id.indicator);
        btnVidaEnviar = (Button) v.findViewById(R.id.btnVidaEnviar);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
        llContactVida = (LinearLayout) v.findViewById(R.id.llContactVida);
        llStar = (LinearLayout) v.findViewById(R.id.llStar);
        txtVidaEmail =(EditText)v.findViewById(R.id.txtVidaEmail);
        lblVidaDes1=(JustifiedTextView)v.findViewById(R.id.lblVidaDes1);
        lblHourVida=(TextView) v.findViewById(R.id.lblHourVida);
        lblTeleVida=(TextView)v.findViewById(R.id.lblTeleVida);
        lblDireVida=(TextView)v.findViewById(R.id.lblDireVida);
        lblReservacion=(TextView)v.findViewById(R.id.lblReservacion);
        lblContactVida=(TextView)v.findViewById(R.id.lblContactVida);






        // Only these views report to onClick; the rating, share and description dialogs wire their
        // own listeners.
        btnVidaEnviar.setOnClickListener(this);
        imgVidaFb.setOnClickListener(this);
        imgVidaInsta.setOnClickListener(this);
        imgVidaWaze.setOnClickListener(this);
        imgVidaCall.setOnClickListener(this);
        imgShareCerca.setOnClickListener(this);
        lblVerMasVida.setOnClickListener(this);
        imgVidaLocation.setOnClickListener(this);
        btnVidaContact.setOnClickListener(this);
        llStar.setOnClickListener(this);

        // The reserve button is hidden on every start, whatever the layout says; setVidaLocale
        // still sets its text.
        btnVidaReservar.setVisibility(View.GONE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the application class to be OnAppApplication; the tracker is kept for
        // the screen view sent in onStart.
        OnAppApplication application = (OnAppApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_zona_details, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the menu bar with the search and menu icons hidden while this screen is on top.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        // The views are looked up here, not in onCreateView, so the fill and locale steps below
        // must come after this call.
        findViews();
        // Picks the fill method for the same source tag that onClick and the dialogs use later.
        if(vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
            fillDataByNightLifeByZone();

        }else
        {
            fillDataByNightLife();
        }
        // Runs after the fill. In English mode it therefore overwrites lblMenuVida, which the fill
        // set to the opening time, with the English menu caption.
        setVidaLocale();
        // The screen name comes from a string resource, and one screen view is sent per start.
        mTracker.setScreenName(root.getString(R.string.VidaNocturnaDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be ActMain, or this cast throws ClassCastException.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Fills the header from getNightLife. Title, hours, address and short description use English
     * or default fields under the language rule; phone, opening time and rating do not depend on
     * the language.
     */
    private void fillDataByNightLife() {
        // FILL IMAGES
        adapterTourismPager = new AdapterTourismPager(getNightLife.getDetailImages(), getActivity());
        // The indicator is bound after the adapter is set, so it sees the pager's pages.
        pagerVidaDetail.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerVidaDetail);

        // FILL LOGO
        imgVidaLogo.setImageBitmap(null);
        // The bitmap is cleared first so the previous logo does not show during the load. The
        // placeholder covers loading, empty URI and failure, and the image is cached in memory and
        // on disk.
        ImageLoader.getInstance().displayImage(getNightLife.getLogo(),imgVidaLogo,new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build()
        );

        // FILL TITLE

        if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            // The origin is read from LocalStorage each time and not cached, so a change to it
            // shows on the next start.
            if (!origin.equals(getString(R.string.nacional))) {
                lblVidaTit.setText(getNightLife.getEnglish_nightlife_title());

                // Only these hours lines are wrapped in try, so an exception from convertTime here
                // leaves the label unchanged and the fill carries on.
                try {
                    // The text is the converted open time, a space, the a_preset_en text, a space,
                    // and the converted close time.
                    lblVidaHorario.setText(IRoidAppHelper.convertTime(root, getNightLife.getTime()) + " "+root.getString(R.string.a_preset_en)+" " + IRoidAppHelper.convertTime(root, getNightLife.getClose_time()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lblVidaDirection.setText(getNightLife.getEnglish_address());
                // The short description is passed through EmojiHandler.base64Decode before
                // display, both here and in the description popup.
                lblVidaDes1.setText(EmojiHandler.base64Decode(getNightLife.getEnglish_short_description()));
            } else {
                lblVidaTit.setText(getNightLife.getNightlifeTitle());

                try {
                    lblVidaHorario.setText(IRoidAppHelper.convertTime(root, getNightLife.getTime()) + " "+root.getString(R.string.a_preset)+" " + IRoidAppHelper.convertTime(root, getNightLife.getClose_time()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lblVidaDirection.setText(getNightLife.getAddress());
                lblVidaDes1.setText(EmojiHandler.base64Decode(getNightLife.getShortDescription()));
            }
        } else {
            lblVidaTit.setText(getNightLife.getNightlifeTitle());

            try {
                lblVidaHorario.setText(IRoidAppHelper.convertTime(root, getNightLife.getTime()) + " "+root.getString(R.string.a_preset)+" " + IRoidAppHelper.convertTime(root, getNightLife.getClose_time()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            lblVidaDirection.setText(getNightLife.getAddress());
            lblVidaDes1.setText(EmojiHandler.base64Decode(getNightLife.getShortDescription()));
        }



        // FILL TELEPHONE
        lblVidaTelephone.setText(getNightLife.getContact());

        // FILL OPENING TIME
        lblMenuVida.setText(IRoidAppHelper.convertTime(root, getNightLife.getTime()));

        // A null rate leaves the stars as the layout draws them. A non-null rate must parse as a
        // float, or Float.parseFloat throws NumberFormatException.
        if (getNightLife.getRate() != null) {
            // SHOW RATING
            float rating_float = Float.parseFloat(getNightLife.getRate());
            // The cast truncates, so "3.7" gives 3: three full stars, and giveRate adds a half
            // fourth because 3.7 > 3.
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
    }

    /**
     * Same steps as fillDataByNightLife, but reading getNightLifeByZone. Here the hours lines have
     * no try block, so an exception from convertTime passes out to onStart.
     */
    private void fillDataByNightLifeByZone(){
        // FILL IMAGES

        adapterTourismPager = new AdapterTourismPager(getNightLifeByZone.getDetailImages(), getActivity());
        pagerVidaDetail.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerVidaDetail);

        // FILL LOGO
        imgVidaLogo.setImageBitmap(null);
        // Same logo loading and placeholder rules as in fillDataByNightLife.
        ImageLoader.getInstance().displayImage(getNightLifeByZone.getLogo(),imgVidaLogo,new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build()
        );

        // FILL TITLE
        if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                lblVidaTit.setText(getNightLifeByZone.getEnglish_nightlife_title());

                // The open time is converted with getActivity() and the close time with root; both
                // are the host activity while the fragment is attached.
                lblVidaHorario.setText(IRoidAppHelper.convertTime(getActivity(),getNightLifeByZone.getTime()) + " "+root.getString(R.string.a_preset_en)+" " + IRoidAppHelper.convertTime(root, getNightLifeByZone.getClose_time()));
                lblVidaDirection.setText(getNightLifeByZone.getEnglish_address());
               lblVidaDes1.setText(EmojiHandler.base64Decode(getNightLifeByZone.getEnglish_short_description()));
            } else {
                lblVidaTit.setText(getNightLifeByZone.getNightlifeTitle());
                lblVidaHorario.setText(IRoidAppHelper.convertTime(getActivity(),getNightLifeByZone.getTime()) + " "+root.getString(R.string.a_preset)+" " + IRoidAppHelper.convertTime(root, getNightLifeByZone.getClose_time()));
                lblVidaDirection.setText(getNightLifeByZone.getAddress());
                lblVidaDes1.setText(EmojiHandler.base64Decode(getNightLifeByZone.getShortDescription()));
            }
        } else {
            lblVidaTit.setText(getNightLifeByZone.getNightlifeTitle());
            lblVidaHorario.setText(IRoidAppHelper.convertTime(getActivity(),getNightLifeByZone.getTime()) + " "+root.getString(R.string.a_preset)+" " + IRoidAppHelper.convertTime(root, getNightLifeByZone.getClose_time()));
            lblVidaDirection.setText(getNightLifeByZone.getAddress());
            lblVidaDes1.setText(EmojiHandler.base64Decode(getNightLifeByZone.getShortDescription()));
        }

        // FILL TELEPHONE
        lblVidaTelephone.setText(getNightLifeByZone.getContact());

        // FILL OPENING TIME
        lblMenuVida.setText(IRoidAppHelper.convertTime(getActivity(),getNightLifeByZone.getTime()));

        // Same rating rule as in fillDataByNightLife: no stars change when the rate is null, and a
        // non-numeric rate throws.
        if(getNightLifeByZone.getRate()!=null)
        {
            // SHOW RATING
            float rating_float = Float.parseFloat(getNightLifeByZone.getRate());
            int rating_int = (int)rating_float;
            giveRate(rating_float, rating_int);
        }

    }

    @Override
    public void onClick(View v) {
        // Most branches read from the venue object chosen by vidaFrom, using the same comparison
        // as onStart, so a view always acts on the venue it displays.
        if (v == btnVidaEnviar) {
            // SEND MAIL
            validateForm();
        } else if (v == imgVidaFb) {
            // GO TO FACEBOOK URL
            if(vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                gotoFaceBook(getNightLifeByZone.getFacebook());
            }else
            {
                gotoFaceBook(getNightLife.getFacebook());
            }
        } else if (v == imgVidaInsta) {
            // GO TO INSTAGRAM URL
            if(vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                gotoIntsaGram(getNightLifeByZone.getInstagram());
            }else
            {
                gotoIntsaGram(getNightLife.getInstagram());
            }
        } else if (v == imgVidaWaze) {
            // GO TO WAZE APP/WEB STORE INTO YOURS PHONE
            if(vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                gotoWaze(getNightLifeByZone.getLatitude(), getNightLifeByZone.getLongitude());
            }else
            {
                gotoWaze(getNightLife.getLatitude(), getNightLife.getLongitude());
            }
        } else if (v == imgVidaCall) {
            // DIAL CONTACT NUMBER
            if(vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                gotoContact(getNightLifeByZone.getContact());
            }else
            {
                gotoContact(getNightLife.getContact());
            }
        } else if (v == imgShareCerca) {
            // SHOW SHARE/FAVOURITE/LOCATION POPUP

            if (IRoidAppHelper.checkIsRegisteredUser(getActivity()))
            showShareDailog();

        } else if (v == lblVerMasVida) {
            // SHOW FULL DESCRIPTION POPUP
            if(vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                // The popup shows the full description, not the short one in the header, and picks
                // the English or default title and text by the same language rule.
                if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
                    LocalStorage localStorage = new LocalStorage(root);
                    String origin = localStorage.GetItem(LocalStorage.origin);
                    if (!origin.equals(getString(R.string.nacional))) {
                        showPopDescription(getNightLifeByZone.getEnglish_nightlife_title(), getNightLifeByZone.getEnglish_full_description(), getNightLifeByZone.getLogo());
                    } else {
                        showPopDescription(getNightLifeByZone.getNightlifeTitle(), getNightLifeByZone.getFullDescription(), getNightLifeByZone.getLogo());
                    }
                } else {

                    showPopDescription(getNightLifeByZone.getNightlifeTitle(), getNightLifeByZone.getFullDescription(), getNightLifeByZone.getLogo());
                }
            }else
            {
                if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
                    LocalStorage localStorage = new LocalStorage(root);
                    String origin = localStorage.GetItem(LocalStorage.origin);
                    if (!origin.equals(getString(R.string.nacional))) {
                        showPopDescription(getNightLife.getEnglish_nightlife_title(), getNightLife.getEnglish_full_description(), getNightLife.getLogo());
                    } else {
                        showPopDescription(getNightLife.getNightlifeTitle(), getNightLife.getFullDescription(), getNightLife.getLogo());
                    }
                } else {

                    showPopDescription(getNightLife.getNightlifeTitle(), getNightLife.getFullDescription(), getNightLife.getLogo());
                }
            }

        } else if (v == imgVidaLocation) {
            // GO TO TAXI FRAGMENT

            gotoTaxi();



        } else if (v == btnVidaContact) {
            // SHOW CONTACT VIEW

            llContactVida.setVisibility(View.VISIBLE);
            // Asks the parent to treat the form as its focused child; scrolling containers respond
            // by bringing that child into view.
            llContactVida.getParent().requestChildFocus(llContactVida, llContactVida);

        } else if (v == llStar) {
            // SHOW RATING POPUP
            if (IRoidAppHelper.checkIsRegisteredUser(getActivity())) {
                if (vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                    showRatingDialog(getNightLifeByZone.getNightlifeId());
                } else {
                    showRatingDialog(getNightLife.getNightlifeId());
                }
            }
        }

    }

    /**
     * Switches labels, hints and the menu title to English resources only in English mode;
     * otherwise it changes nothing and the layout texts stay. lblMenuVida and btnVidaReservar both
     * get the menu_en text.
     */
    private void setVidaLocale() {
        if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                lblVerMasVida.setText(getString(R.string.ver_mas_en));
                lblHourVida.setText(getString(R.string.horario_en));
                lblTeleVida.setText(getString(R.string.telefono_en));
                lblDireVida.setText(getString(R.string.direccion_en));
                lblMenuVida.setText(getString(R.string.menu_en));
                btnVidaReservar.setText(getString(R.string.menu_en));
                btnVidaContact.setText(getString(R.string.contactus_en));

                txtVidaEmail.setHint(getString(R.string.email_en));
                txtVidaAsunto.setHint(getString(R.string.asunto_en));
                txtVidaMsg.setHint(getString(R.string.mensaje_en));

                btnVidaEnviar.setText(getString(R.string.enviar_en));
                lblContactVida.setText(getString(R.string.contactus_en));

                root.setLblMenuTitle(getString(R.string.vida_nocturna_en));
            }

        }


    }

    /**
     * Checks in a fixed order: email present, email format, subject, message. Only the first
     * failure is shown, as a snackbar in the chosen language, and the request goes out only when
     * all four checks pass. Inputs are trimmed, so a field holding only spaces counts as empty.
     */
    private void validateForm() {
        String asunto = txtVidaAsunto.getText().toString().trim();
        String msg = txtVidaMsg.getText().toString().trim();
        String email =txtVidaEmail.getText().toString().trim();

        // An empty email is reported before the format check, so the user sees the "enter email"
        // message rather than "invalid email".
        if (email.equals("")) {
            if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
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
        }     else if (!IRoidAppHelper.IsValidEmailAddress(email)) {
            if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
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

        }else if (asunto.equals("")) {
            if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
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
            // Clears any error icon set on the subject field; this form itself reports problems by
            // snackbar.
            txtVidaAsunto.setError(null);
            if (msg.equals("")) {
                if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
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
                txtVidaMsg.setError(null);
                LocalStorage localStorage = new LocalStorage(root);
                // The user id comes from LocalStorage and is not checked here.
                String userId = localStorage.GetItem(LocalStorage.user_id);
                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(userId);
                contactUsRequest.setSubject(asunto);
                contactUsRequest.setMessage(msg);
                contactUsRequest.setEmail(email);
                // The venue id follows the same source choice as the rest of the screen, so the
                // message is tied to the venue shown.
                if (vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                    contactUsRequest.setId(getNightLifeByZone.getNightlifeId());
                } else {
                    contactUsRequest.setId(getNightLife.getNightlifeId());
                }
                // The request type is the Const.Nightlife constant, which marks the message as
                // about a nightlife venue.
                contactUsRequest.setType(Const.Nightlife);
                callContactUsAPI(contactUsRequest);
            }
        }
    }

    /**
     * Shows the loading view, then sends the request asynchronously. A handled reply or a failure
     * hides it again; a reply that arrives after detach returns early and leaves it unchanged.
     */
    private void callContactUsAPI(ContactUsRequest contactUsRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                // Returns once the fragment is detached, because the getString calls below need an
                // attached fragment.
                if (!isAdded()) return;
                loadingView.setVisibility(View.GONE);
                ContactUsResponse contactUsResponse = response.body();
                // A null body, which Retrofit gives for a non-2xx status, is sent to onFailure, so
                // the loading view is hidden and nothing else changes.
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Success is the flag string "true". Subject and message are cleared but the email
                // is kept, and the form is closed. In English mode a fixed English message is
                // shown; otherwise the server's msg is shown.
                if (contactUsResponse.getFlag().equals("true")) {
                    txtVidaAsunto.setText("");
                    txtVidaMsg.setText("");

                    if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
                        LocalStorage localStorage = new LocalStorage(root);
                        String origin = localStorage.GetItem(LocalStorage.origin);
                        if (!origin.equals(getString(R.string.nacional))) {
                            root.callSnackbar(root.getString(R.string.Message_sent_success));
                        } else {
                            root.callSnackbar(contactUsResponse.getMsg());
                        }
                    } else {
                        root.callSnackbar(contactUsResponse.getMsg());
                    }
                    llContactVida.setVisibility(View.GONE);
                } else {
                    // Any other flag shows the server's message and keeps the form open with its
                    // text, so the user can retry.
                    root.callSnackbar(contactUsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                // Only hides the loading view; no message is shown for a network failure.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The link is passed through IRoidAppHelper.getFixedHttpUrl and opened in an in-app
     * FinestWebView.
     */
    private void gotoFaceBook(String faceBookLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    /**
     * Same handling as gotoFaceBook, for the Instagram link.
     */
    private void gotoIntsaGram(String instaLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instaLink));
    }


    private void gotoWaze(String latitude, String longitude) {
        String url;
        try {
            url = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
            // When no installed app handles the waze scheme, startActivity throws
            // ActivityNotFoundException, which sends control to the store-page fallback below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Waze not installed: open its store page
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    private void gotoContact(String telephone) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + telephone));
        startActivity(intent);
    }

    /**
     * Builds a new dialog from pop_cerca on each call, showing the logo, title and decoded
     * description. The close icon dismisses it.
     */
    private void showPopDescription(String title, String description, String logo) {
        final Dialog menuDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        menuDialog.setContentView(v);

        CircleImageView imgPopRes = (CircleImageView) v.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) v.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) v.findViewById(R.id.lblPopDes);
        ImageView imgClosPop = (ImageView) v.findViewById(R.id.imgClosePop);
        JustifiedTextView lblPopDes1 = (JustifiedTextView) v.findViewById(R.id.lblPopDes1);

        lblPopResTit.setText(title);
        // The description is decoded with EmojiHandler.base64Decode, like the header text.
        lblPopDes1.setText(EmojiHandler.base64Decode(description));
        imgPopRes.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(logo,imgPopRes,new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build()
        );
        imgClosPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        // The transparent window background lets the layout's own shape show; the window spans the
        // full width and is only as tall as its content.
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuDialog.show();
    }

        /**
         * Called from the share popup with the venue image and with the title and short
         * description as shown on screen, so the shared text follows the displayed language.
         */
        private void shareData(String image, final String title, final String description) {

            // Loads the image as a bitmap, inserts it into the MediaStore and shares its uri with the text.

            ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // A failed or cancelled load reaches only these empty callbacks, so nothing is
                // shared in that case.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap falls back to a plain-text share started directly, with no
                    // chooser.
                    if(loadedImage==null){
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                        sendIntent.setType("text/plain");
                        root.startActivity(sendIntent);
                    }
                    else {
                        // insertImage writes the bitmap into the shared image collection under the
                        // title "OnAppShare" and returns its content URI as a string, or null when
                        // it fails (the text is then shared alone). Every share adds a new entry.
                        String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), loadedImage, "OnAppShare", null);
                        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (pathofBmp != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                        shareIntent.setType("image/*");
                        // With an image, a chooser titled "Share Image" is always shown.
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    /**
     * Opens ActMap with the coordinates, title, opening time, phone and logo as string extras.
     * Both callers pass the default-language title, even in English mode.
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
     * rating_int sets how many stars are full, and rating_float > rating_int turns the next slot
     * into a half star, so any fraction shows as a half. For example, 2.1 gives two full stars, a
     * half third and two empty. A rating_int outside 1 to 5, such as 0 for "0.5", matches no
     * branch and leaves the stars unchanged.
     */
    private void giveRate(float rating_float, int rating_int) {
        if (rating_int == 1) {
            imgVidaS1.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS2.setImageResource(R.drawable.ic_ratting_empty);
            imgVidaS3.setImageResource(R.drawable.ic_ratting_empty);
            imgVidaS4.setImageResource(R.drawable.ic_ratting_empty);
            imgVidaS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgVidaS2.setImageResource(R.drawable.white_half_start);
            }
        } else if (rating_int == 2) {
            imgVidaS1.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS2.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS3.setImageResource(R.drawable.ic_ratting_empty);
            imgVidaS4.setImageResource(R.drawable.ic_ratting_empty);
            imgVidaS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgVidaS3.setImageResource(R.drawable.white_half_start);
            }
        } else if (rating_int == 3) {
            imgVidaS1.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS2.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS3.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS4.setImageResource(R.drawable.ic_ratting_empty);
            imgVidaS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgVidaS4.setImageResource(R.drawable.white_half_start);
            }
        } else if (rating_int == 4) {
            imgVidaS1.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS2.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS3.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS4.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS5.setImageResource(R.drawable.ic_ratting_empty);

            if (rating_float > rating_int) {
                imgVidaS5.setImageResource(R.drawable.white_half_start);
            }
        } else if (rating_int == 5) {
            // At 5 every slot is full, so there is no half-star check.
            imgVidaS1.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS2.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS3.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS4.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS5.setImageResource(R.drawable.img_start_fill_white);
        }
    }

    /**
     * Builds a fresh pop_rating dialog on each call. Its stars write the shared rate field, and id
     * is captured so that save sends the id of the venue shown when the dialog opened.
     */
    private void showRatingDialog(final String id) {
        final Dialog menuDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_rating, null);
        menuDialog.setContentView(v);

        final ImageView imgRate1 = (ImageView) v.findViewById(R.id.imgRate1);
        final ImageView imgRate2 = (ImageView) v.findViewById(R.id.imgRate2);
        final ImageView imgRate3 = (ImageView) v.findViewById(R.id.imgRate3);
        final ImageView imgRate4 = (ImageView) v.findViewById(R.id.imgRate4);
        final ImageView imgRate5 = (ImageView) v.findViewById(R.id.imgRate5);
        Button btnSave2 = (Button) v.findViewById(R.id.btnSave2);
        Button btnCan2 = (Button) v.findViewById(R.id.btnCan2);

        // Only the two button captions switch to English; the stars are images and need no text.
        if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                btnSave2.setText(getString(R.string.calificar_en));
                btnCan2.setText(getString(R.string.cancelble_en));
            }
        }

        // Sends whatever rate holds at tap time and closes the dialog without waiting for the
        // reply. Because rate is not cleared when a dialog opens, saving without tapping a star
        // resends the previous choice, or the empty string before any choice, which the reply
        // handler skips for display.
        btnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage localStorage = new LocalStorage(getActivity());
                String userId = localStorage.GetItem(LocalStorage.user_id);
                UpdateRatingRequest updateRatingRequest = new UpdateRatingRequest();
                updateRatingRequest.setUserId(userId);
                updateRatingRequest.setId(id);
                updateRatingRequest.setType(root.getString(R.string.rate_Nightlife));
                updateRatingRequest.setRate(rate);
                callUpdateRatingAPI(updateRatingRequest,rate);
                menuDialog.dismiss();
            }
        });

        // Tapping star k fills stars 1 to k, empties the rest and stores k as a string. The four
        // handlers below follow the same pattern, so the last tap wins.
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

        // Cancel only closes the dialog. A star tapped before cancelling still stays in rate for
        // the next rating dialog.
        btnCan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        // Same window sizing and transparent background as the description popup.
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuDialog.show();
    }

    /**
     * The rate is passed as a final parameter, so the reply handler uses the value that was sent
     * even if the field changes before the reply arrives.
     */
    private void callUpdateRatingAPI(UpdateRatingRequest updateRatingRequest,final  String rate) {
        WebAPIClient.getInstance(root).update_rating(updateRatingRequest, new Callback<UpdateRatingResponse>() {
            @Override
            public void onResponse(Call<UpdateRatingResponse> call, Response<UpdateRatingResponse> response) {
                // Returns once detached, because getString is called below and the header stars
                // may no longer exist.
                if (!isAdded()) return;
                UpdateRatingResponse updateRatingResponse = response.body();
                // A null body, as for an HTTP error status, goes to onFailure, which changes
                // nothing.
                if (updateRatingResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The header stars and the stored rate change only when the server flag is "true"
                // and a star was chosen. Any other reply, or a network failure, leaves both as they
                // were.
                if (updateRatingResponse.getFlag().equals("true") && !rate.isEmpty()) {

                    // Updates the same venue object that the header was filled from, so later
                    // votes average against this new value.
                    if(vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                        // With no stored rate, the vote stands in for the old value, so the mean
                        // equals the vote: a null rate and a vote of "4" give 4.0.
                        float old_rating_float = Float.parseFloat(getNightLifeByZone.getRate() == null ? rate : getNightLifeByZone.getRate());
                        float current_rate_in_float=Float.parseFloat(rate);
                        // The new value is the mean of the stored rate and this single vote (the
                        // vote alone when none is stored), not a mean over all votes. For example, a stored 4.0 and a vote of "2" give
                        // 3.0, shown as three full stars. A stored 3.0 and a vote of "4" give 3.5,
                        // shown as three full stars and a half fourth.
                        float new_rate=(old_rating_float+current_rate_in_float)/2;
                        int rating_int=(int)new_rate;
                        giveRate(new_rate,rating_int);
                        // The mean is written back as text, so the next vote averages with it. For
                        // example, a stored 3.5 and a vote of 5 give 4.25, shown as four full
                        // stars and a half fifth.
                        getNightLifeByZone.setRate(String.valueOf(new_rate));
                    }else
                    {
                        float old_rating_float = Float.parseFloat(getNightLife.getRate() == null ? rate : getNightLife.getRate());
                        float current_rate_in_float=Float.parseFloat(rate);
                        float new_rate=(old_rating_float+current_rate_in_float)/2;
                        int rating_int=(int)new_rate;
                        giveRate(new_rate,rating_int);
                        getNightLife.setRate(String.valueOf(new_rate));
                    }
                }

            }

            // A network failure or an empty body leaves the stars and the stored rate unchanged.
            @Override
            public void onFailure(Call<UpdateRatingResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Replaces the content of fragContainer with a new FragTaxiMap and passes it the language tag.
     * Because the transaction is on the back stack, going back brings this fragment back and
     * onStart runs again, refilling the views.
     */
    private void gotoTaxi() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
        // The four animations are enter, exit, pop-enter and pop-exit, so going back plays the
        // reverse slide.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragDummy.setTaxiMapStr(vidaForLanguage);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();
        // Keeps the menu icon hidden while the taxi map is shown.
        root.showMenuIcon(false);


    }

    /**
     * Builds a new pop_share dialog on each call. The favourite label is set from
     * is_favorite_by_me, where "1" means favourited: first in default text, then overwritten with
     * English text in English mode. Share, favourite and location each close the dialog after
     * acting.
     */
    private void showShareDailog() {
        final Dialog menuDialog = new Dialog(root, R.style.DialogTheme);
        View v = LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        menuDialog.setContentView(v);

        final TextView lblShareData = (TextView) v.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) v.findViewById(R.id.lblFavData);
        final TextView lblUbicacionData = (TextView) v.findViewById(R.id.lblUbicacionData);
        final View viewUbica = (View) v.findViewById(R.id.viewUbica);

        // A value other than "1", such as "0", shows the "add to favourites" label.
        // getIs_favorite_by_me must be non-null here, since equals is called on it.
        if (vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
            if (getNightLifeByZone.getIs_favorite_by_me().equals("1"))
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            else
                lblFavData.setText(getContext().getString(R.string.favoritos));


        } else
        {
            if (getNightLife.getIs_favorite_by_me().equals("1"))
                lblFavData.setText(getContext().getString(R.string.unfavoritos));
            else
                lblFavData.setText(getContext().getString(R.string.favoritos));


        }



        // In English mode, the share and location labels and the favourite label are replaced with
        // English texts; default mode keeps the texts set above.
        if (!vidaForLanguage.equals(getString(R.string.vidaFromMain))) {
            LocalStorage localStorage = new LocalStorage(root);
            String origin = localStorage.GetItem(LocalStorage.origin);
            if (!origin.equals(getString(R.string.nacional))) {
                lblShareData.setText(getString(R.string.share_en));
                lblUbicacionData.setText(getString(R.string.ubicacion_en));

                if (vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                    if (getNightLifeByZone.getIs_favorite_by_me().equals("1"))
                        lblFavData.setText(getContext().getString(R.string.unfavoritos_en));
                    else
                        lblFavData.setText(getContext().getString(R.string.favoritos_en));


                } else
                {
                    if (getNightLife.getIs_favorite_by_me().equals("1"))
                        lblFavData.setText(getContext().getString(R.string.unfavoritos_en));
                    else
                        lblFavData.setText(getContext().getString(R.string.favoritos_en));


                }
            }
        }
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                    // Title and description are read from the header labels, not the model, so the
                    // shared text is whatever language the screen shows.
                    shareData(getNightLifeByZone.getNightlifeImage(), lblVidaTit.getText().toString().trim(), lblVidaDes1.getText().toString().trim());
                } else {
                    shareData(getNightLife.getNightlifeImage(), lblVidaTit.getText().toString().trim(), lblVidaDes1.getText().toString().trim());
                }


                menuDialog.dismiss();

            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag and label are flipped and the request is sent with the matching
                // "favourite" or "unfavourite" action, all before any reply. The reply handler
                // changes neither, so the local flag stays as set here whatever the server
                // returns.
                LocalStorage localStorage = new LocalStorage(root);
                String userId = localStorage.GetItem(LocalStorage.user_id);
                if (vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                    if (getNightLifeByZone.getIs_favorite_by_me().equals("1")) {
                        // The label gets the default-language text even in English mode, but the
                        // dialog is closed at the end of this handler, so the next popup rebuilds
                        // the label from the updated flag.
                        lblFavData.setText(getContext().getString(R.string.favoritos));
                        getNightLifeByZone.setIs_favorite_by_me("0");
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(userId);
                        // The type comes from the nightlife string resource, not the
                        // Const.Nightlife constant used for the contact request.
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
                        favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                        favouriteUnfavouriteNewsRequest.setId(getNightLifeByZone.getNightlifeId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    } else {
                        getNightLifeByZone.setIs_favorite_by_me("1");
                        lblFavData.setText(getContext().getString(R.string.unfavoritos));
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(userId);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
                        favouriteUnfavouriteNewsRequest.setAction("favourite");
                        favouriteUnfavouriteNewsRequest.setId(getNightLifeByZone.getNightlifeId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    }

                } else
                {
                    if (getNightLife.getIs_favorite_by_me().equals("1")) {
                        getNightLife.setIs_favorite_by_me("0");
                        lblFavData.setText(getContext().getString(R.string.favoritos));
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(userId);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
                        favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                        favouriteUnfavouriteNewsRequest.setId(getNightLife.getNightlifeId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    } else {
                        getNightLife.setIs_favorite_by_me("1");
                        lblFavData.setText(getContext().getString(R.string.unfavoritos));
                        FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                        favouriteUnfavouriteNewsRequest.setUserId(userId);
                        favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
                        favouriteUnfavouriteNewsRequest.setAction("favourite");
                        favouriteUnfavouriteNewsRequest.setId(getNightLife.getNightlifeId());
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    }

                }


                menuDialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map activity with the venue chosen by the same source tag, then closes
                // the popup.
                if (vidaFrom.equals(getString(R.string.vidaDetailFromZona))) {
                    gotoLocation(getNightLifeByZone.getLatitude(), getNightLifeByZone.getLongitude(), getNightLifeByZone.getNightlifeTitle(), getNightLifeByZone.getTime(), getNightLifeByZone.getContact(), getNightLifeByZone.getLogo());
                } else
                {
                    gotoLocation(getNightLife.getLatitude(), getNightLife.getLongitude(), getNightLife.getNightlifeTitle(), getNightLife.getTime(), getNightLife.getContact(), getNightLife.getLogo());
                }


                menuDialog.dismiss();
            }
        });

        // Lets the back key and a touch outside close the popup without any action.
        menuDialog.setCancelable(true);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuDialog.show();
    }
    /**
     * Sends the favourite or unfavourite request asynchronously. A null body is passed to
     * onFailure, and neither callback changes any state, because the local flag was already set
     * before the call.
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
