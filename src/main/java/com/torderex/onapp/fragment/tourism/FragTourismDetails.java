/*
 * Shows the details of one tourism place held in a GetTourism object and lets the user act on it.
 * setGetTourism must supply that object before the fragment starts, because onStart reads it at
 * once. onAttach keeps the hosting ActMain, onCreateView takes the analytics tracker and inflates
 * the layout, and each onStart binds the views, fills them from the GetTourism and reports a
 * screen view. onClick routes taps to the contact form, web links, the dialer, Waze, a taxi screen
 * and, for users passing checkIsRegisteredUser, share and rating dialogs. Contact, rating and
 * favourite actions each send a Retrofit request through WebAPIClient, and rating and favourite
 * changes are also written into the same GetTourism, which later dialogs read.
 */
package com.torderex.onapp.fragment.tourism;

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
import android.widget.ScrollView;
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
import com.torderex.onapp.framework.gettourism.GetTourism;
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

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Handles every tap itself through onClick, so each clickable view bound in findViews must also be
 * registered there and matched there by identity.
 */
public class FragTourismDetails extends Fragment implements View.OnClickListener
{
    /**
     * imgS1 to imgS5 are the five star images of the place's rating, redrawn by giveRate both from
     * the stored rate and after a successful rating update.
     */
    private ImageView imgResDetail, imgS1, imgS2, imgS3, imgS4, imgS5, imgShareCerca;
    private TextView lblResTitle, lblHorario, lblTelefono, lblDireccion, lblMenu, lblVerMas, lblMenuRes;
    private ScrollView scroll;
    private DocumentView lblResDetail;
    private CircleImageView imgResLogo;
    private ImageView imgResLocation, imgResFb, imgResInsta, imgResWaze, imgResCall;
    private Button btnResMenu, btnResContact, btnEnvirRes;
    private EditText txtAsuntoRes, txtMsgRes, txtMail;
    private CircleIndicator indicator;
    private LinearLayout loadingView, llContact, llStars;
    /**
     * The hosting activity, set in onAttach and used for the menu bar, snackbars, strings and the
     * WebAPIClient instance.
     */
    private ActMain root;
    private ViewPager pagerResDetail;
    private AdapterTourismPager adapterTourismPager;
    /**
     * The place being shown, supplied by setGetTourism; the rating and favourite flows change its
     * rate and favourite flag in place, so the changes persist while this object lives.
     */
    private GetTourism getTourism;
    /**
     * Star count picked in the rating dialog, kept as the text "1" to "5"; it starts empty and is
     * not reset when a dialog closes, so a later Save without a tap sends the previous choice.
     */
    private String rate = "";
    private Tracker mTracker;

    /**
     * Must be called before the fragment reaches onStart, since fillData and every click handler
     * dereference getTourism.
     */
    public void setGetTourism(GetTourism getTourism)
    {
        this.getTourism = getTourism;
    }

    /**
     * Looks views up in getView(), so it only works after onCreateView has returned the inflated
     * layout; onStart calls it on each start, binding the views and registering the listeners
     * again.
     */
    private void findViews()
    {
        View v = getView();
        pagerResDetail = (ViewPager)v.findViewById(R.id.pagerResDetail);
        scroll = (ScrollView)v.findViewById(R.id.scroll);
        imgResLogo = (CircleImageView)v.findViewById(R.id.imgResLogo);
        lblVerMas = (TextView)v.findViewById(R.id.lblVerMas);
        lblResTitle = (TextView)v.findViewById(R.id.lblResTitle);
        imgS1 = (ImageView)v.findViewById(R.id.imgS1);
        imgS2 = (ImageView)v.findViewById(R.id.imgS2);
        imgS3 = (ImageView)v.findViewById(R.id.imgS3);
        imgS4 = (ImageView)v.findViewById(R.id.imgS4);
        imgS5 = (ImageView)v.findViewById(R.id.imgS5);
        imgShareCerca = (ImageView)v.findViewById(R.id.imgShareCerca);
        lblResDetail = (DocumentView)v.findViewById(R.id.lblResDetail);
        lblHorario = (TextView)v.findViewById(R.id.lblHorario);
        lblTelefono = (TextView)v.findViewById(R.id.lblTelefono);
        lblDireccion = (TextView)v.findViewById(R.id.lblDireccion);
        lblMenu = (TextView)v.findViewById(R.id.lblMenu);
        imgResLocation = (ImageView)v.findViewById(R.id.imgResLocation);
        imgResFb = (ImageView)v.findViewById(R.id.imgResFb);
        imgResInsta = (ImageView)v.findViewById(R.id.imgResInsta);
        imgResWaze = (ImageView)v.findViewById(R.id.imgResWaze);
        imgResCall = (ImageView)v.findViewById(R.id.imgResCall);
        btnResMenu = (Button)v.findViewById(R.id.btnResMenu);
        btnResContact = (Button)v.findViewById(R.id.btnResContact);
        txtAsuntoRes = (EditText)v.findViewById(R.id.txtAsuntoRes);
        txtMsgRes = (EditText)v.findViewById(R.id.txtMsgRes);
        btnEnvirRes = (Button)v.findViewById(R.id.btnEnvirRes);
        lblMenuRes = (TextView)v.findViewById(R.id.lblMenuRes);
        indicator = (CircleIndicator)v.findViewById(R.id.indicator);
        loadingView = (LinearLayout)v.findViewById(R.id.loadingView);
        llContact = (LinearLayout)v.findViewById(R.id.llContact);
        llStars = (LinearLayout)v.findViewById(R.id.llStars);
        imgResDetail = (ImageView)v.findViewById(R.id.imgResDetail);
        txtMail = (EditText)v.findViewById(R.id.txtMail);

        // Every view registered here has a matching branch in onClick, which compares the clicked
        // view against these same fields.
        lblVerMas.setOnClickListener(this);
        btnEnvirRes.setOnClickListener(this);
        btnResContact.setOnClickListener(this);
        imgResFb.setOnClickListener(this);
        imgResInsta.setOnClickListener(this);
        imgResWaze.setOnClickListener(this);
        imgResCall.setOnClickListener(this);
        imgShareCerca.setOnClickListener(this);
        imgResLocation.setOnClickListener(this);
        llStars.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // The cast requires the application class to be OnAppApplication; the tracker is taken
        // here so that it exists before onStart sends the first screen view.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi_details, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // These ActMain settings run on every start, so coming back from the back stack, as after
        // the taxi screen, restores this screen's menu bar and icons.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showMenuIcon(false);
        // findViews has to run before fillData, which writes into the fields it binds.
        findViews();
        fillData();

        // The screen name is set on the shared tracker before the screen view hit is built and
        // sent, so the hit carries this name.
        mTracker.setScreenName(root.getString(R.string.TourismoDetailTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must be an ActMain; any other activity makes this cast throw
        // ClassCastException.
        root = (ActMain)activity;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Copies the GetTourism values into the views: images, title, hours, contact, address,
     * services, short description, logo and star rating.
     */
    private void fillData()
    {
        // The reservation button stays hidden on this screen even though its text is set further
        // down.
        btnResMenu.setVisibility(View.GONE);

        // getDetailImages() must not be null because size() is called on it; an empty list falls
        // back to the single main image, any other list feeds the swipeable pager.
        if(getTourism.getDetailImages().size() == 0)
        {
            imgResDetail.setVisibility(View.VISIBLE);

            // Clears whatever the view showed before the asynchronous load; the placeholder then
            // covers loading, an empty URI and a failed load, and the result is cached in memory
            // and on disk.
            imgResDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(getTourism.getTourismImage(),
                    imgResDetail, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading
                            (R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder).build());
        }
        else
        {
            adapterTourismPager = new AdapterTourismPager(getTourism.getDetailImages(), getActivity());
            pagerResDetail.setAdapter(adapterTourismPager);
            // The indicator is attached only after the pager has its adapter, so its dots match
            // the adapter's pages.
            indicator.setViewPager(pagerResDetail);
        }

        lblResTitle.setText(getTourism.getTourismTitle());
        // The hours line is the opening time and the closing time, each passed through
        // convertTime, joined by the a_preset string with a space on either side.
        lblHorario.setText(IRoidAppHelper.convertTime(root, getTourism.getTime()) + " " + getString(R.string.a_preset) + " " + IRoidAppHelper.convertTime(root, getTourism.getClose_time()));
        lblTelefono.setText(getTourism.getContact());
        lblDireccion.setText(getTourism.getAddress());
        lblMenuRes.setText(getString(R.string.servicios));
        lblMenu.setText(getTourism.getService());
        btnResMenu.setText(getString(R.string.reservar));
        // The short description goes through EmojiHandler.base64Decode before display, as the full
        // description in the popup and the shared text also do.
        lblResDetail.setText(EmojiHandler.base64Decode(getTourism.getShortDescription()));

        imgResLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getTourism.getLogo(),
                imgResLogo, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading
                        (R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder).build());

        // A null rate leaves the stars as the layout draws them; otherwise the text is parsed as a
        // float and its whole part picks the filled stars, so "3.7" gives 3 filled stars and a
        // half star on the fourth.
        if(getTourism.getRate() != null)
        {
            float rating_float = Float.parseFloat(getTourism.getRate());
            int rating_int = (int) rating_float;
            giveRate(rating_float, rating_int);
		}
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by reference against the fields bound in findViews; a tap on any other
        // view does nothing.
        if(v == lblVerMas)
        {
            showPopDescription();
        }
        else if(v == btnEnvirRes)
        {
            validateContactForm();
        }
        else if(v == btnResContact)
        {
            // Reveals the hidden contact form, then tells the parent that the form wants focus so
            // an enclosing scrolling parent can bring it into view.
            llContact.setVisibility(View.VISIBLE);
            llContact.getParent().requestChildFocus(llContact, llContact);
        }
        else if(v == imgResFb)
        {
            // The Facebook and Instagram links come straight from the GetTourism and open in an
            // in-app web view.
            gotoFaceBook(getTourism.getFacebook());
        }
        else if(v == imgResInsta)
        {
            gotoIntsaGram(getTourism.getInstagram());
        }
        else if(v == imgResWaze)
        {
            // Latitude and longitude are passed as the strings stored in GetTourism, without any
            // conversion.
            gotoWaze(getTourism.getLatitude(), getTourism.getLongitude());
        }
        else if(v == imgResCall)
        {
            gotoContact(getTourism.getContact());
        }
        else if(v == imgShareCerca)
        {
            // The share dialog only opens when checkIsRegisteredUser returns true for this activity.
            if(IRoidAppHelper.checkIsRegisteredUser(getActivity())){
                showShareDailog();
            }
        }
        else if(v == imgResLocation)
        {
            gotoTaxi();
        }
        else if(v == llStars)
        {
            // Like sharing, the rating dialog opens only when checkIsRegisteredUser returns true.
            if(IRoidAppHelper.checkIsRegisteredUser(getActivity())){
                showRatingDialog(getTourism.getTourismId());
            }
        }
    }

    //function to validate contact form parameters and call api
    private void validateContactForm()
    {
        // Subject, message and email are trimmed first, so input made only of spaces counts as
        // empty.
        String subject = txtAsuntoRes.getText().toString().trim();
        String message = txtMsgRes.getText().toString().trim();
        String email = txtMail.getText().toString().trim();
        // Checks run in a fixed order (email present, email valid, subject present, message
        // present), and only the first one that fails is reported as a snackbar; nothing is sent
        // until all pass.
        if (email.equals(""))
        {
            root.callSnackbar(getString(R.string.enterEmail));
        }
        else if(!IRoidAppHelper.IsValidEmailAddress(email))
        {
            root.callSnackbar(getString(R.string.invalidEmail));
        }
        else if(subject.equals(""))
        {
            root.callSnackbar(getString(R.string.empty_asunto));
        }
        else
        {
            // Clears any error marker left on the field; the checks themselves report through
            // snackbars, not setError.
            txtAsuntoRes.setError(null);
            if(message.equals(""))
            {
                root.callSnackbar(getString(R.string.empty_mesg));
            }
            else
            {
                txtMsgRes.setError(null);
                // The user id is read from LocalStorage and sent as stored, without a check here.
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(subject);
                contactUsRequest.setMessage(message);
                contactUsRequest.setEmail(email);
                // The tourism id together with the Const.Tourism type ties the message to this
                // place.
                contactUsRequest.setId(getTourism.getTourismId());
                contactUsRequest.setType(Const.Tourism);

                callContactUsAPI(contactUsRequest);
            }
        }
    }

    //function to call the webservice to send the contact message
    private void callContactUsAPI(ContactUsRequest contactUsRequest)
    {
        // The loading view stays visible until either onResponse or onFailure hides it.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>()
        {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response)
            {
                loadingView.setVisibility(View.GONE);
                ContactUsResponse contactUsResponse = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP response, so that case is
                // sent through onFailure with an HttpException instead of being read as a reply.
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the flag text "true" counts as success; any other flag shows the server's
                // message and leaves the form open with its input so the user can correct and
                // resend.
                if(contactUsResponse.getFlag().equals("true"))
                {
                    // On success the subject and message are cleared but the email is kept, and
                    // the form is hidden again.
                    txtAsuntoRes.setText("");
                    txtMsgRes.setText("");

                    root.callSnackbar(contactUsResponse.getMsg());
                    llContact.setVisibility(View.GONE);
                }
                else
                {
                    root.callSnackbar(contactUsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                // A failure only hides the loading view; no message is shown and the form keeps
                // its text.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    //function to open facebook in browser
    private void gotoFaceBook(String faceBookLink)
    {
        // The stored link first goes through getFixedHttpUrl and then opens inside the app via
        // FinestWebView, not in an external browser.
        new FinestWebView.Builder(getActivity()).show
                (IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    //function to open instagram in browser
    private void gotoIntsaGram(String instaLink)
    {
        new FinestWebView.Builder(getActivity()).show
                (IRoidAppHelper.getFixedHttpUrl(instaLink));
    }

    //function to open waze app
    private void gotoWaze(String latitude, String longitude)
    {
        try
        {
            String url = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            // When no installed app handles the waze scheme, startActivity throws
            // ActivityNotFoundException and the Waze store page is opened instead.
            Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    //function to call a number
    private void gotoContact(String telePhone)
    {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telePhone));
        startActivity(intent);
    }

    //function to share any data
    private void shareData(String image, final String title, final String description)
    {
        // The image loads asynchronously and sharing starts only in onLoadingComplete; a failed or
        // cancelled load shares nothing, since those callbacks are empty.
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view)
            {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                // Without a bitmap only the text is shared, started from the activity with no
                // chooser.
                if(bitmap == null)
                {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the title, a blank line, then the description, and the
                    // image branch below uses the same format.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);
                }
                else
                {
                    // Writes the bitmap into MediaStore images so the receiving app can read it
                    // through the returned content URI (null when the insert fails: the text is
                    // then shared alone). Each share adds a new entry titled OnAppShare.
                    String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap,"OnAppShare", null);
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (pathofBmp != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description);
                    shareIntent.setType("image/*");
                    // The image share always goes through a chooser titled "Share Image", so the
                    // user picks the receiving app each time.
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    //function to open the location in the map screen
    private void gotoLocation(final String lat, final String longi, String tit, String time, String telephone, String logo)
    {
        // Hands the place to ActMap as string extras under the keys lat, longi, tit, time,
        // telephone and logo; the time is the raw opening time, not the converted hours line.
        Intent i = new Intent(getActivity(), ActMap.class);
        i.putExtra("lat", lat);
        i.putExtra("longi", longi);
        i.putExtra("tit", tit);
        i.putExtra("time", time);
        i.putExtra("telephone", telephone);
        i.putExtra("logo", logo);
        getActivity().startActivity(i);
    }

    //function to show the rating as filled, half and empty stars
    private void giveRate(float rating_float, int rating_int)
    {
        // Only whole parts from 1 to 5 change the images; 0, negative values or anything above 5
        // leave the stars as they were.
        if(rating_int == 1)
        {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_empty);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            // Any fractional part adds a half star after the filled ones: 1.1 and 1.9 both give
            // one filled star, a half star and three empty ones.
            if(rating_float > rating_int)
            {
                imgS2.setImageResource(R.drawable.half_star);
            }
        }
        else if(rating_int == 2)
        {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_empty);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            if(rating_float > rating_int)
            {
                imgS3.setImageResource(R.drawable.half_star);
            }
        }
        else if(rating_int == 3)
        {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_empty);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            if(rating_float > rating_int)
            {
                imgS4.setImageResource(R.drawable.half_star);
            }
        }
        else if(rating_int == 4)
        {
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_filled);
            imgS5.setImageResource(R.drawable.ic_ratting_empty);
            if(rating_float > rating_int)
            {
                imgS5.setImageResource(R.drawable.half_star);
            }
        }
        else if(rating_int == 5)
        {
            // At 5 all stars are filled and any fraction is ignored, since there is no sixth star
            // for a half.
            imgS1.setImageResource(R.drawable.ic_ratting_filled);
            imgS2.setImageResource(R.drawable.ic_ratting_filled);
            imgS3.setImageResource(R.drawable.ic_ratting_filled);
            imgS4.setImageResource(R.drawable.ic_ratting_filled);
            imgS5.setImageResource(R.drawable.ic_ratting_filled);
        }
    }

    //function to show the full description in a dialog
    private void showPopDescription()
    {
        // Each tap on "ver más" builds a new dialog; none is kept in a field.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        // The layout is inflated without a parent, so its root layout parameters are not applied;
        // the window size set below decides the dialog's size.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        dialog.setContentView(layout);
        CircleImageView imgPopRes = (CircleImageView) layout.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) layout.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) layout.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) layout.findViewById(R.id.imgClosePop);

        lblPopResTit.setText(getTourism.getTourismTitle());
        // Unlike the main screen, the popup shows the full description, not the short one.
        lblPopDes.setText(EmojiHandler.base64Decode(getTourism.getFullDescription()));

        imgPopRes.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getTourism.getLogo(),
                imgPopRes, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading
                        (R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder).build());
        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The transparent window background lets only the layout's own drawing show, and the
        // window is given full width and content height; both are set after setContentView and
        // before show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //function to open the taxi panel
    private void gotoTaxi()
    {
        // Uses the activity's support fragment manager, so the taxi screen replaces whatever fills
        // fragContainer, including this fragment.
        FragmentTransaction fragTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
        // The four animations are the enter and exit for this change and the pop enter and pop
        // exit used when the user comes back.
        fragTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        // The string is set after replace but before commit; commit only schedules the
        // transaction, so the new fragment has it before it starts.
        fragDummy.setTaxiMapStr(root.getString(R.string.tourismTaxi));
        // Adding the change to the back stack lets Back bring this fragment back, and its onStart
        // then runs again.
        fragTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragTransaction.commit();

        // Hides the menu icon, as onStart does, for the screen being opened.
        root.showMenuIcon(false);
    }


    //function to show rating dialog
    private void showRatingDialog(final String id)
    {
        // Each opening builds a fresh dialog whose stars start as drawn by pop_rating; the chosen
        // value goes into the shared rate field rather than a local variable.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.pop_rating, null);
        dialog.setContentView(layout);
        final ImageView imgRate1 = (ImageView) layout.findViewById(R.id.imgRate1);
        final ImageView imgRate2 = (ImageView) layout.findViewById(R.id.imgRate2);
        final ImageView imgRate3 = (ImageView) layout.findViewById(R.id.imgRate3);
        final ImageView imgRate4 = (ImageView) layout.findViewById(R.id.imgRate4);
        final ImageView imgRate5 = (ImageView) layout.findViewById(R.id.imgRate5);
        Button btnSave2 = (Button) layout.findViewById(R.id.btnSave2);
        Button btnCan2 = (Button) layout.findViewById(R.id.btnCan2);
        // Save reads the rate field at tap time, so it sends whatever star was last picked, or the
        // empty string if none was ever picked.
        btnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage localStorage = new LocalStorage(getActivity());
                String user_id = localStorage.GetItem(LocalStorage.user_id);
                final UpdateRatingRequest updateRatingRequest = new UpdateRatingRequest();
                updateRatingRequest.setUserId(user_id);
                updateRatingRequest.setId(id);
                updateRatingRequest.setType(root.getString(R.string.tourism));
                updateRatingRequest.setRate(rate);

                // The current rate is passed along so the response handler works with the value
                // that was sent, even if the field changes before the reply.
                callUpdateRatingAPI(updateRatingRequest, rate);

                // The dialog closes at once; the reply arrives later and only touches this
                // fragment's stars and the GetTourism rate.
                dialog.dismiss();
            }
        });
        // Each of the five star handlers fills the stars up to and including itself, empties the
        // rest, and stores its own number as text in rate; tapping the third star gives three
        // filled stars and rate "3".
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
        // Cancel closes the dialog without clearing rate, so the pick survives into the next
        // rating dialog.
        btnCan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //function to call the webservice to update the rating
    private void callUpdateRatingAPI(UpdateRatingRequest updateRatingRequest, final String rate)
    {
        // Sends the rating; only a successful reply changes what is shown on this screen.
        WebAPIClient.getInstance(root).update_rating(updateRatingRequest, new Callback<UpdateRatingResponse>() {
            @Override
            public void onResponse(Call<UpdateRatingResponse> call, Response<UpdateRatingResponse> response)
            {
                UpdateRatingResponse updateRatingResponse = response.body();
                if (updateRatingResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The star display changes only when the server reports success and a star was
                // picked; an empty rate leaves both the stars and the stored rate untouched.
                if(updateRatingResponse.getFlag().equals("true") && !rate.isEmpty())
                {
                    // The displayed rating becomes the mean of the stored rate (the user's rate
                    // when none is stored) and the user's rate. For example, stored 3.0 and user 4
                    // give 3.5, shown as three filled stars and a half star. The result is written
                    // back, so the next rating is averaged against 3.5.
                    float old_rating_float = Float.parseFloat(getTourism.getRate() == null ? rate : getTourism.getRate());
                    float current_rate_in_float = Float.parseFloat(rate);
                    float new_rate = (old_rating_float + current_rate_in_float) / 2;

                    int rating_int = (int) new_rate;
                    giveRate(new_rate, rating_int);
                    getTourism.setRate(String.valueOf(new_rate));
                }
            }

            // A failed request is ignored, so the stars and the stored rate keep their previous
            // values.
            @Override
            public void onFailure(Call<UpdateRatingResponse> call, Throwable t) {

            }
        });
    }


    //function to open share dialog by a popup
    private void showShareDailog()
    {
        // Offers three actions on the place: share, show its location in ActMap, and toggle it as
        // a favourite.
        final Dialog dialog = new Dialog(root, R.style.DialogTheme);
        View layout = LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        dialog.setContentView(layout);
        TextView lblShareData = (TextView) layout.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) layout.findViewById(R.id.lblFavData);
        TextView lblUbicacionData = (TextView) layout.findViewById(R.id.lblUbicacionData);

        // Only the text "1" counts as already a favourite, which labels the entry as removal; any
        // other value labels it as adding.
        if(getTourism.getIs_favorite_by_me().equals("1"))
        {
            lblFavData.setText(getContext().getString(R.string.unfavoritos));
        }
        else
        {
            lblFavData.setText(getContext().getString(R.string.favoritos));
        }
        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareData(getTourism.getTourismImage(), getTourism.getTourismTitle(), EmojiHandler.base64Decode(getTourism.getShortDescription()));
                dialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLocation(getTourism.getLatitude(), getTourism.getLongitude(), getTourism.getTourismTitle(), getTourism.getTime(),
                        getTourism.getContact(), getTourism.getLogo());
                dialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);

                // The local flag and label flip before the request is sent, and the reply does not
                // change them, so the next share dialog reads the new state right away.
                if(getTourism.getIs_favorite_by_me().equals("1"))
                {
                    getTourism.setIs_favorite_by_me("0");
                    lblFavData.setText(getContext().getString(R.string.favoritos));

                    FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                    favouriteUnfavouriteNewsRequest.setUserId(user_id);
                    favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.tourism));
                    favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                    favouriteUnfavouriteNewsRequest.setId(getTourism.getTourismId());
                    callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                }
                else
                {
                    getTourism.setIs_favorite_by_me("1");
                    lblFavData.setText(getContext().getString(R.string.unfavoritos));


                    FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                    favouriteUnfavouriteNewsRequest.setUserId(user_id);
                    favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.tourism));
                    favouriteUnfavouriteNewsRequest.setAction("favourite");
                    favouriteUnfavouriteNewsRequest.setId(getTourism.getTourismId());
                    callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                }

                // The dialog closes after either branch, so the changed label is only visible
                // briefly.
                dialog.dismiss();
            }
        });

        // Cancelable, so the Back key closes the dialog without doing anything.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //function to call the webservice to make an item favourite/unfavourite
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest)
    {
        // The reply is not shown to the user and does not touch the favourite flag, which the
        // caller has already set.
        WebAPIClient.getInstance(root).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response)
            {
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();
                if (favouriteUnfavouriteNewsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A success flag leads to no further step here, and any other flag is treated the
                // same way.
                if(favouriteUnfavouriteNewsResponse.getFlag().equals("true"))
                {

                }
            }

            @Override
            public void onFailure(Call<FavouriteUnfavouriteNewsResponse> call, Throwable t) {

            }
        });
    }
}
