/*
 * Shows the details of one nightlife entry, held in a GetTimeline2 object that setGetTimeline2
 * must supply before the fragment starts. onAttach keeps the host ActMain and onCreateView
 * inflates the layout and takes the analytics tracker. Then onStart binds the views, fills them
 * from the entry and records a screen view. One onClick method routes every tap to the contact
 * form, external links, the dialer, navigation, the share and favourite dialog, the description
 * popup, the taxi map or the rating dialog. Requests go through WebAPIClient with Retrofit
 * callbacks, and the rating and favourite handlers write back into the shared entry so later
 * refills show the new values.
 */
package com.torderex.onapp.fragment.vida;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.torderex.onapp.framework.gettimeline2.GetTimeline2;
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
 * The fragment is its own click listener, so findViews registers this instance on every tappable
 * view and onClick tells them apart by comparing view references.
 */
public class FragVidaTimelinedetails extends Fragment implements View.OnClickListener {
    private ViewPager pagerVidaDetail;
    private AdapterTourismPager adapterTourismPager;
    private TextView lblVerMasVida, lblVidaTit, lblVidaHorario, lblVidaDirection, lblTeleVida, lblDireVida, lblHourVida, lblMenuVida, lblReservacion, lblContactVida;
    private TextView lblVidaTelephone;
    private CircleIndicator indicator;
    private Button btnVidaReservar, btnVidaContact, btnVidaEnviar;
    /**
     * imgVidaS1 to imgVidaS5 are the five star slots that giveRate redraws, from the first star to
     * the fifth.
     */
    private ImageView imgVidaFb, imgVidaInsta, imgVidaWaze, imgVidaCall, imgVidaS1, imgVidaS2, imgVidaS3, imgVidaS4, imgVidaS5, imgShareCerca, imgVidaLocation;
    private DocumentView lblVidaDes;
    private CircleImageView imgVidaLogo;
    private LinearLayout loadingView, llContactVida, llStar;

    private JustifiedTextView lblVidaDes1;
    /**
     * The entry is dereferenced by the fill code and by every click handler without a null check,
     * so it has to be set before onStart runs or the start fails with a NullPointerException.
     */
    private GetTimeline2 getTimeline2;
    /**
     * Set in onAttach by casting the host activity, so this fragment can only be attached to an
     * ActMain; any other host makes the cast throw.
     */
    private ActMain root;
    private EditText txtVidaAsunto, txtVidaMsg, txtVidaEmail;
    /**
     * Star chosen in the rating dialog, "1" to "5", or empty until a star is tapped. It is not
     * reset when the dialog opens again, so it keeps the last choice made in this fragment
     * instance.
     */
    private String rate = "";
    private Tracker mTracker;

    /**
     * Must be called before the fragment reaches onStart, because onStart reads the entry right
     * away to fill the screen.
     */
    public void setGetTimeline2(GetTimeline2 getTimeline2) {
        this.getTimeline2 = getTimeline2;
    }

    /**
     * Depends on getView() being non-null, so it is only valid after onCreateView has returned a
     * view; onStart is its only caller. Because onStart runs again when the fragment comes back
     * from the back stack, the views are looked up and their listeners registered again each time,
     * which replaces rather than adds listeners.
     */
    private void findViews() {
        View view = getView();
        pagerVidaDetail = (ViewPager) view.findViewById(R.id.pagerVidaDetail);
        imgVidaLogo = (CircleImageView) view.findViewById(R.id.imgVidaLogo);
        lblVerMasVida = (TextView) view.findViewById(R.id.lblVerMasVida);
        lblVidaTit = (TextView) view.findViewById(R.id.lblVidaTit);
        imgVidaS1 = (ImageView) view.findViewById(R.id.imgVidaS1);
        imgVidaS2 = (ImageView) view.findViewById(R.id.imgVidaS2);
        imgVidaS3 = (ImageView) view.findViewById(R.id.imgVidaS3);
        imgVidaS4 = (ImageView) view.findViewById(R.id.imgVidaS4);
        imgVidaS5 = (ImageView) view.findViewById(R.id.imgVidaS5);
        imgShareCerca = (ImageView) view.findViewById(R.id.imgShareCerca);
        lblVidaDes = (DocumentView) view.findViewById(R.id.lblVidaDes);
        lblVidaHorario = (TextView) view.findViewById(R.id.lblVidaHorario);
        lblVidaTelephone = (TextView) view.findViewById(R.id.lblVidaTelephone);
        lblVidaDirection = (TextView) view.findViewById(R.id.lblVidaDirection);
        lblMenuVida = (TextView) view.findViewById(R.id.lblMenuVida);
        imgVidaLocation = (ImageView) view.findViewById(R.id.imgVidaLocation);
        imgVidaFb = (ImageView) view.findViewById(R.id.imgVidaFb);
        imgVidaInsta = (ImageView) view.findViewById(R.id.imgVidaInsta);
        imgVidaWaze = (ImageView) view.findViewById(R.id.imgVidaWaze);
        imgVidaCall = (ImageView) view.findViewById(R.id.imgVidaCall);
        btnVidaReservar = (Button) view.findViewById(R.id.btnVidaReservar);
        btnVidaContact = (Button) view.findViewById(R.id.btnVidaContact);
        txtVidaAsunto = (EditText) view.findViewById(R.id.txtVidaAsunto);
        txtVidaMsg = (EditText) view.findViewById(R.id.txtVidaMsg);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        btnVidaEnviar = (Button) view.findViewById(R.id.btnVidaEnviar);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        llContactVida = (LinearLayout) view.findViewById(R.id.llContactVida);
        llStar = (LinearLayout) view.findViewById(R.id.llStar);
        txtVidaEmail = (EditText) view.findViewById(R.id.txtVidaEmail);

        lblVidaDes1 = (JustifiedTextView) view.findViewById(R.id.lblVidaDes1);
        lblHourVida = (TextView) view.findViewById(R.id.lblHourVida);
        lblTeleVida = (TextView) view.findViewById(R.id.lblTeleVida);
        lblDireVida = (TextView) view.findViewById(R.id.lblDireVida);
        lblReservacion = (TextView) view.findViewById(R.id.lblReservacion);
        lblContactVida = (TextView) view.findViewById(R.id.lblContactVida);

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

        // The reservation button is hidden each time the views are bound, whatever the entry
        // holds.
        btnVidaReservar.setVisibility(View.GONE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The application object is cast to OnAppApplication to reach its shared tracker; the
        // tracker is kept in a field so onStart can send the screen view.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_zona_details, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host's top bar is shown while its search and menu icons are hidden for as long as
        // this screen is active; it is set on every start because other screens may change it.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);

        // findViews has to run before the fill step, which writes into the fields it sets.
        // Refilling on each start also picks up changes made to the entry, such as a new rating or
        // favourite flag, after returning from another screen.
        findViews();
        fillDataByNightLife();

        // The screen name comes from a string resource, and one screen-view hit is sent on every
        // start, including returns from the back stack.
        mTracker.setScreenName(root.getString(R.string.VidaTimelineTrack));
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

    private void fillDataByNightLife() {

        // A new pager adapter is built from the entry's detail images on every fill, and the
        // indicator is bound to the pager only after that adapter is in place.
        adapterTourismPager = new AdapterTourismPager(getTimeline2.getDetailImages(), getActivity());
        pagerVidaDetail.setAdapter(adapterTourismPager);
        indicator.setViewPager(pagerVidaDetail);

        // Clearing the bitmap first keeps an earlier logo from showing while the new one loads.
        // The options cache the image in memory and on disk and show the placeholder while
        // loading, for an empty URI and on failure.
        imgVidaLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getTimeline2.getLogo(), imgVidaLogo, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        lblVidaTit.setText(getTimeline2.getNightlifeTitle());

        // Builds "<open> <a_preset text> <close>", with both times passed through
        // IRoidAppHelper.convertTime. If either conversion or a getter throws, the stack trace is
        // printed and the label keeps its layout text, so the rest of the screen still fills.
        try {
            lblVidaHorario.setText(IRoidAppHelper.convertTime(root, getTimeline2.getTime()) + " " + root.getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, getTimeline2.getCloseTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        lblVidaDirection.setText(getTimeline2.getAddress());

        // The short description is passed through EmojiHandler.base64Decode before display; the
        // share dialog later reads this decoded label text rather than the raw field.
        lblVidaDes1.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription()));
        lblVidaTelephone.setText(getTimeline2.getContact());
        // The opening time is converted again for this label, and unlike the schedule line above
        // this call sits outside the try block.
        lblMenuVida.setText(IRoidAppHelper.convertTime(root, getTimeline2.getTime()));

        // With no rate the stars keep their layout images. Otherwise the integer part picks the
        // case in giveRate; for example "3.5" becomes 3.5f and 3, giving three full stars and a
        // half fourth. Text that is not a number makes parseFloat throw.
        if (getTimeline2.getRate() != null) {
            float rating_float = Float.parseFloat(getTimeline2.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch reads the entry at tap time, so values changed since the fill, such as the
        // rate or favourite flag, are the ones used.
        if (v == btnVidaEnviar) {
            validateForm();
        } else if (v == imgVidaFb) {
            gotoFaceBook(getTimeline2.getFacebook());
        } else if (v == imgVidaInsta) {
            gotoIntsaGram(getTimeline2.getInstagram());
        }else if(v == imgVidaWaze){
            gotoWaze(getTimeline2.getLatitude(),getTimeline2.getLongitude());
        } else if (v == imgVidaCall) {
            gotoContact(getTimeline2.getContact());
        } else if (v == imgShareCerca) {
            showShareDailog();
        } else if (v == lblVerMasVida) {
            showPopDescription(getTimeline2.getNightlifeTitle(), getTimeline2.getFullDescription(), getTimeline2.getLogo());
        } else if(v == imgVidaLocation){
            gotoTaxi();
        }else if(v == btnVidaContact){
            // The contact form is only revealed here; it is hidden again only after a send that
            // the server accepts.
            llContactVida.setVisibility(View.VISIBLE);
        }else if (v == llStar) {
            showRatingDialog(getTimeline2.getNightlifeId());
        }
    }

    /**
     * Checks run in a fixed order, email present, email format, subject, then message, and only
     * the first rule that fails shows a snackbar. For example, an empty email with an empty
     * subject reports only the missing email. All three inputs are trimmed, so text made only of
     * spaces counts as empty.
     */
    private void validateForm() {
        String subject = txtVidaAsunto.getText().toString().trim();
        String message = txtVidaMsg.getText().toString().trim();
        String email = txtVidaEmail.getText().toString().trim();

        if(email.equals("")) {
            root.callSnackbar(getString(R.string.enterEmail));
        }else if(!IRoidAppHelper.IsValidEmailAddress(email)){
            root.callSnackbar(getString(R.string.invalidEmail));
        }  else if (subject.equals("")) {
            root.callSnackbar(getString(R.string.empty_asunto));
        } else {
            // Clears any error marker left on the subject field once it passes; the message field
            // gets the same treatment below.
            txtVidaAsunto.setError(null);

            if (message.equals("")) {
                root.callSnackbar(getString(R.string.empty_mesg));
            } else {
                txtVidaMsg.setError(null);

                // The user id comes from LocalStorage, while the entry's nightlife id together
                // with Const.Nightlife tells the server which place the message is about.
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(subject);
                contactUsRequest.setMessage(message);
                contactUsRequest.setEmail(email);
                contactUsRequest.setId(getTimeline2.getNightlifeId());
                contactUsRequest.setType(Const.Nightlife);

                callContactUsAPI(contactUsRequest);

            }
        }
    }

    /**
     * Shows the loading overlay before the request, and both callbacks hide it. A null body, which
     * Retrofit returns for a non-2xx reply, is routed to onFailure, and that only hides the
     * overlay, so no message appears. When the server accepts the message, subject and message are
     * cleared but the email is kept and the form closes. Otherwise the server's message is shown
     * and the typed text stays for another try.
     */
    private void callContactUsAPI(ContactUsRequest contactUsRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                loadingView.setVisibility(View.GONE);
                final ContactUsResponse contactUsResponse = response.body();
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (contactUsResponse.getFlag().equals("true")) {
                    txtVidaAsunto.setText("");
                    txtVidaMsg.setText("");
                    root.callSnackbar(contactUsResponse.getMsg());
                    llContactVida.setVisibility(View.GONE);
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
     * The stored link goes through IRoidAppHelper.getFixedHttpUrl and opens in an in-app web view
     * instead of leaving the app.
     */
    private void gotoFaceBook(String faceBookLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    /**
     * Same handling as the other social link: the link passes through getFixedHttpUrl and opens in
     * the in-app web view.
     */
    private void gotoIntsaGram(String instaLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instaLink));
    }

    private void gotoWaze(String latitude, String longitude){
        try{
            String url = "waze://?ll="+latitude+","+longitude+"&navigate=yes";
            Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
            startActivity( intent );
        }
        catch ( ActivityNotFoundException ex  )
        {
            Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.waze" ) );
            startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; for example
     * "2222" becomes "tel:2222".
     */
    private void gotoContact(String telephone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
        startActivity(intent);
    }

    /**
     * Builds a new dialog on each call, with the title, the logo and the full description decoded
     * the same way as the short one. The window's background is made transparent and its width set
     * to match the parent after the content is set and before show, so the layout's own background
     * and full width take effect.
     */
    private void showPopDescription(String title, String description, String logo) {
        final Dialog popDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        popDialog.setContentView(view);

        CircleImageView imgPopRes = (CircleImageView) view.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) view.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDesc = (DocumentView) view.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) view.findViewById(R.id.imgClosePop);
        JustifiedTextView lblPopDes1 = (JustifiedTextView) view.findViewById(R.id.lblPopDes1);

        lblPopResTit.setText(title);
        lblPopDes1.setText(EmojiHandler.base64Decode(description));

        imgPopRes.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(logo, imgPopRes, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
            }
        });

        popDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popDialog.show();
    }

    /**
     * The image is loaded asynchronously through Universal Image Loader. With a bitmap, the image
     * is inserted into the MediaStore under the title "OnAppShare" and its content URI is shared
     * together with the text (the text alone when the insert fails). Without one, only text is
     * shared. Failure or cancellation shares
     * nothing. Every image share adds a new picture to the device gallery. Example of the text:
     * title "Bar" and description "Abierto" become "Bar\n\nAbierto".
     */
    private void shareData(String image, final String title, final String description) {
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    // The text-only share starts ACTION_SEND directly rather than through a
                    // chooser.
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);
                } else {
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "OnAppShare", null);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (pathofBmp != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    // The image share goes through a chooser, and its text is the same title and
                    // description string as in the text-only case.
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

    }

    /**
     * Passes the entry's raw strings to ActMap under the keys lat, longi, tit, time, telephone and
     * logo, which the map screen has to read by the same names. The time is the stored value, not
     * the converted text shown on the labels.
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
     * Only integer parts 1 to 5 are handled; 0, negative values or values above 5 leave the stars
     * as they were. Any fraction at all adds a half star in the next slot, so 2.1 and 2.9 both
     * draw two full stars and a half third. For example 4.5 gives four full stars and a half
     * fifth, while 5 has no slot left for a half.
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
            imgVidaS1.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS2.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS3.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS4.setImageResource(R.drawable.img_start_fill_white);
            imgVidaS5.setImageResource(R.drawable.img_start_fill_white);
        }
    }

    /**
     * Opens a new rating dialog each time. Tapping star n fills stars 1 to n, empties the rest and
     * stores "n" in the rate field, and its stars start from the layout images rather than from
     * the entry's current rating. Save builds the request and dismisses the dialog right away
     * without waiting for the reply, and cancel only dismisses it.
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

        btnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalStorage localStorage = new LocalStorage(getActivity());
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                UpdateRatingRequest updateRatingRequest = new UpdateRatingRequest();
                updateRatingRequest.setUserId(user_id);
                updateRatingRequest.setId(id);
                // The type string comes from a resource, and the rate field holds whatever star
                // was last tapped in this fragment instance.
                updateRatingRequest.setType(root.getString(R.string.rate_Nightlife));
                updateRatingRequest.setRate(rate);

                // The current rate is passed by value, so the callback works with the vote as it
                // was at save time even if the field changes before the reply arrives.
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

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * On success the local rating is recomputed and the stars redrawn without fetching the entry
     * again. Example: a stored rate of "4.0" and a vote of "3" give 3.5, drawn as three full stars
     * and a half fourth. A failed call, a flag other than "true" or a save without a chosen star
     * leaves the stars and the stored rate unchanged. The rate parameter shadows the field of the
     * same name.
     */
    private void callUpdateRatingAPI(UpdateRatingRequest updateRatingRequest, final String rate) {

        WebAPIClient.getInstance(root).update_rating(updateRatingRequest, new Callback<UpdateRatingResponse>() {
            @Override
            public void onResponse(Call<UpdateRatingResponse> call, Response<UpdateRatingResponse> response) {
                UpdateRatingResponse updateRatingResponse = response.body();
                // A null body is routed to onFailure, which does nothing, so the stars and the
                // stored rate stay as they were.
                if (updateRatingResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (updateRatingResponse.getFlag().equals("true") && !rate.isEmpty()) {
                    // With no stored rate the vote itself stands in as the old rating, so a first
                    // vote of "4" gives (4 + 4) / 2 = 4.0.
                    float old_rating_float = Float.parseFloat(getTimeline2.getRate() == null ? rate : getTimeline2.getRate());

                    float current_rate_in_float = Float.parseFloat(rate);

                    // Shown rating becomes the average of the old rating and the new vote
                    float new_rate = (old_rating_float + current_rate_in_float) / 2;

                    int rating_int = (int) new_rate;
                    giveRate(new_rate, rating_int);

                    // Stores the new average as a float string such as "3.5", which the next fill
                    // and the next vote parse again.
                    getTimeline2.setRate(String.valueOf(new_rate));
                }
            }

            @Override
            public void onFailure(Call<UpdateRatingResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Replaces whatever is in fragContainer with a new taxi map, tagged and added to the back
     * stack under its class name, so back returns here and onStart refills this screen. The four
     * animations cover entering and leaving, first when going forward and then when popping back.
     * The map string is set before commit so the new fragment has it when it starts.
     */
    private void gotoTaxi() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setTaxiMapStr(getString(R.string.vidaFromMain));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }

    /**
     * Builds a new dialog each time with three options. The favourite label reads unfavoritos when
     * the entry's flag is "1" and favoritos otherwise, so it always offers the opposite of the
     * current state.
     */
    private void showShareDailog() {
        final Dialog shareDialog = new Dialog(root, R.style.DialogTheme);
        View view = LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        shareDialog.setContentView(view);

        TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);
        View viewUbica = (View) view.findViewById(R.id.viewUbica);

        if (getTimeline2.getIsFavoriteByMe().equals("1")) {
            lblFavData.setText(getContext().getString(R.string.unfavoritos));
        } else {
            lblFavData.setText(getContext().getString(R.string.favoritos));
        }

        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTimeline2.equals(getString(R.string.vidaDetailFromZona))) {
                    // Shares the entry's nightlife image, not its logo, together with the title
                    // and decoded short description read back from the on-screen labels and
                    // trimmed.
                    shareData(getTimeline2.getNightlifeImage(), lblVidaTit.getText().toString().trim(), lblVidaDes1.getText().toString().trim());
                } else {
                    shareData(getTimeline2.getNightlifeImage(), lblVidaTit.getText().toString().trim(), lblVidaDes1.getText().toString().trim());
                }
                shareDialog.dismiss();
            }
        });
        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                // The local flag and the label flip before the request is sent. The response
                // handler does nothing with the result, so they stay set whatever the server
                // returns.
                String action = getTimeline2.getIsFavoriteByMe().equals("1") ? "unfavourite" : "favourite";
                getTimeline2.setIsFavoriteByMe(action.equals("favourite") ? "1" : "0");
                lblFavData.setText(getContext().getString(action.equals("favourite") ? R.string.unfavoritos : R.string.favoritos));

                // The request names the type from the nightlife string resource, the chosen action
                // and the entry's nightlife id, and is sent after the local state has already
                // flipped.
                FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                favouriteUnfavouriteNewsRequest.setUserId(user_id);
                favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.nightlife));
                favouriteUnfavouriteNewsRequest.setAction(action);
                favouriteUnfavouriteNewsRequest.setId(getTimeline2.getNightlifeId());

                callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);

                shareDialog.dismiss();
            }
        });
        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen with the entry's coordinates, title, time, phone and logo,
                // then closes the dialog.
                gotoLocation(getTimeline2.getLatitude(), getTimeline2.getLongitude(), getTimeline2.getNightlifeTitle(), getTimeline2.getTime(), getTimeline2.getContact(), getTimeline2.getLogo());
                shareDialog.dismiss();
            }
        });
        // Cancelable, so back or a tap outside closes it; the transparent background and
        // full-width layout are set before show, as in the other dialogs.
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        shareDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }

    /**
     * Unlike the contact request, no loading overlay is shown and no message reaches the user. A
     * null body goes to onFailure, and that does nothing either.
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
