/*
 * Shows the details of one event inside the ActMain activity and handles every action the user can
 * take on it. The event comes from one of two model objects: an Option or a GetTimeline2.
 * strEventFrom decides which one each method reads. The host must call the setters before the
 * fragment starts, because onStart already reads strEventFrom and fills the views from the chosen
 * object. Taps go to the onClick handler, which opens a popup, a web view, an external app intent,
 * the taxi map fragment, or the share dialog. The share dialog can also toggle the favourite state
 * through WebAPIClient.
 */
package com.torderex.onapp.fragment.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.torderex.onapp.adapters.AdapterTourismPager;
import com.torderex.onapp.customview.AspectRatioImageView;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.getevent.Option;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The fragment acts as the single click listener for all of its action views. Every click handler
 * reads from option or getTimeline2 according to strEventFrom, the same way the fill methods do.
 */
public class FragEventDetails extends Fragment implements View.OnClickListener {

    private AdapterTourismPager adapterTourismPager;

    /**
     * The host activity, cast in onAttach. The code uses it for the menu bar, the snackbar, string
     * lookups, the share dialog context and the web client, so the host must be an ActMain.
     */
    private ActMain root;

    //UI
    private AspectRatioImageView imgEvnetDetail;
    /**
     * Filled from the active model by fillData or fillDataByTimeline. These labels are looked up
     * again on every onStart.
     */
    private TextView lblEventDate, lblEventMonth, lblEventTitle, lblHorarioEvent, lblTelefonoEvent, lblDireccionEvent, lblVerMasEvent;
    private DocumentView lblEventDes;
    private Button btnEventAgendar;
    private LinearLayout loadingView;
    /**
     * Each of these image views is registered with this fragment in findViews, and onClick tells
     * them apart by reference.
     */
    private ImageView imgEventLocation, imgEventFb, imgEventInsta, imgEventWaze, imgEventCall, imgShareEvent;

    //Other
    private String strEventFrom;
    /**
     * Only one of option and getTimeline2 is needed. Option is read when strEventFrom equals the
     * eventFromEvent string; any other value means getTimeline2 is read, and it must not be null.
     */
    private Option option;
    private GetTimeline2 getTimeline2;
    /**
     * Empty until onStart loads it from LocalStorage. A value equal to Const.GUEST_USER_ID blocks
     * the calendar and share actions.
     */
    private String userId = "";
    /**
     * Obtained in onCreateView; onStart then uses it to send one screen-view hit each time the
     * fragment starts.
     */
    private Tracker mTracker;

    /**
     * Must be set before onStart when strEventFrom selects the event source, since fillData reads
     * it immediately.
     */
    public void setOption(Option option) {
        this.option = option;
    }


    /**
     * Must be set before onStart whenever strEventFrom is not the eventFromEvent string.
     */
    public void setGetTimeline2(GetTimeline2 getTimeline2) {
        this.getTimeline2 = getTimeline2;
    }

    /**
     * Must be a non-null value before onStart. onStart and most handlers call equals on it
     * directly, so null would throw a NullPointerException.
     */
    public void setStrEventFrom(String strEventFrom) {
        this.strEventFrom = strEventFrom;
    }

    /**
     * getView() returns the view inflated in onCreateView, so this only works after onCreateView
     * has returned. onStart calls it each time, so the view references and listeners are refreshed
     * whenever the fragment restarts.
     */
    private void findViews() {
        View view = getView();
        imgEvnetDetail = (AspectRatioImageView) view.findViewById(R.id.imgEvnetDetail);
        lblEventDate = (TextView) view.findViewById(R.id.lblEventDate);
        lblEventMonth = (TextView) view.findViewById(R.id.lblEventMonth);
        lblEventTitle = (TextView) view.findViewById(R.id.lblEventTitle);
        lblEventDes = (DocumentView) view.findViewById(R.id.lblEventDes);
        lblHorarioEvent = (TextView) view.findViewById(R.id.lblHorarioEvent);
        lblTelefonoEvent = (TextView) view.findViewById(R.id.lblTelefonoEvent);
        lblDireccionEvent = (TextView) view.findViewById(R.id.lblDireccionEvent);
        lblVerMasEvent = (TextView) view.findViewById(R.id.lblVerMasEvent);
        btnEventAgendar = (Button) view.findViewById(R.id.btnEventAgendar);
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        imgEventLocation = (ImageView) view.findViewById(R.id.imgEventLocation);
        imgEventFb = (ImageView) view.findViewById(R.id.imgEventFb);
        imgEventInsta = (ImageView) view.findViewById(R.id.imgEventInsta);
        imgEventWaze = (ImageView) view.findViewById(R.id.imgEventWaze);
        imgEventCall = (ImageView) view.findViewById(R.id.imgEventCall);
        imgShareEvent = (ImageView) view.findViewById(R.id.imgShareEvent);

        btnEventAgendar.setOnClickListener(this);
        lblVerMasEvent.setOnClickListener(this);
        imgEventLocation.setOnClickListener(this);
        imgEventFb.setOnClickListener(this);
        imgEventInsta.setOnClickListener(this);
        imgEventWaze.setOnClickListener(this);
        imgEventCall.setOnClickListener(this);
        imgShareEvent.setOnClickListener(this);
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment manager adds the
     * returned view to the container itself. The analytics tracker is fetched here so it is ready
     * for onStart.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Google Analytics
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_event_detail, container, false);
    }

    @Override
    public void onStart() {
        // The order matters. userId must be loaded before any click can check it, and findViews
        // must run before the fill method writes to the views.
        super.onStart();
        LocalStorage localStorage = new LocalStorage(getActivity());
        userId = localStorage.GetItem(LocalStorage.user_id);


        // Sets the menu bar for the event screen. fillDataByTimeline later replaces this title
        // with the timeline title.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.setLblMenuTitle(getString(R.string.eventos_));
        root.showMenuIcon(false);

        findViews();
        // Chooses the fill method by source. Any value other than eventFromEvent uses the timeline
        // object.
        if (strEventFrom.equals(getString(R.string.eventFromEvent)))
            fillData();
        else
            fillDataByTimeline();

        //Google Analytics
        mTracker.setScreenName(root.getString(R.string.EventosDetailTrack));
        // Runs on every onStart, so returning to this fragment from the back stack records another
        // screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not an ActMain.
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The view is matched by identity against the fields set in findViews. Unregistered views
        // fall through with no action.
        if (v == btnEventAgendar) {
            // Guests only get a login alert; addTocalender runs for any other user id.
            if (userId.equals(Const.GUEST_USER_ID)) {
                IRoidAppHelper.showAlert(getActivity(), getString(R.string.alert_login_first));
            } else {
                addTocalender();
            }
        } else if (v == lblVerMasEvent) {
            // The popup takes the title, the full description and the main image, from whichever
            // source object is active.
            if (strEventFrom.equals(getString(R.string.eventFromEvent)))
                showPopDescription(option.getEventTitle(), option.getFullDescription(), option.getImage());
            else
                showPopDescription(getTimeline2.getEventTitle(), getTimeline2.getFullDescription(), getTimeline2.getImage());
        } else if (v == imgEventLocation) {
            // The location icon opens the taxi map fragment instead of using the event's
            // coordinates directly.
            gotoTaxi();
        } else if (v == imgEventFb) {
            if (strEventFrom.equals(getString(R.string.eventFromEvent)))
                gotoFaceBook(option.getFacebook());
            else
                gotoFaceBook(getTimeline2.getFacebook());
        } else if (v == imgEventInsta) {
            if (strEventFrom.equals(getString(R.string.eventFromEvent)))
                gotoIntsaGram(option.getInstagram());
            else
                gotoIntsaGram(getTimeline2.getInstagram());
        } else if (v == imgEventWaze) {
            // Coordinates are passed as strings and concatenated unchanged into the waze URI.
            if (strEventFrom.equals(getString(R.string.eventFromEvent)))
                gotoWaze(option.getLatitude(), option.getLongitude());
            else
                gotoWaze(getTimeline2.getLatitude(), getTimeline2.getLongitude());
        } else if (v == imgEventCall) {
            if (strEventFrom.equals(getString(R.string.eventFromEvent)))
                gotoContact(option.getContact());
            else
                gotoContact(getTimeline2.getContact());
        } else if (v == imgShareEvent) {
            // Same guest check as the calendar button, applied here to the share dialog.
            if (userId.equals(Const.GUEST_USER_ID)) {
                IRoidAppHelper.showAlert(getActivity(), getString(R.string.alert_login_first));
            } else
                showShareDailog();
        }
    }

    private void fillData() {
        // Only the first detail image is shown. The size check avoids get(0) on an empty list, and
        // in that case the image view keeps whatever the layout gave it.
        if (option.getDetailImages().size() != 0) {
            // Clears any earlier bitmap so a stale image is not shown while the loader starts. The
            // loader then shows the placeholder drawable while loading, and also for an empty URI
            // or a failed load.
            imgEvnetDetail.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(option.getDetailImages().get(0), imgEvnetDetail, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                    .build());
        }
        // The single date string from the model feeds three labels: the time, the day and the
        // month, each converted by IRoidAppHelper.
        lblHorarioEvent.setText(IRoidAppHelper.convertDateToTime(getActivity(), option.getDate()));
        lblTelefonoEvent.setText(option.getContact());
        lblDireccionEvent.setText(option.getAddress());
        lblEventTitle.setText(option.getEventTitle());
        // The short description is base64-decoded through EmojiHandler, here and for the
        // timeline below.
        lblEventDes.setText(EmojiHandler.base64Decode(option.getShortDescription()));
        lblEventDate.setText(IRoidAppHelper.convertDay(getActivity(), option.getDate()));
        lblEventMonth.setText(IRoidAppHelper.convertMonth(getActivity(), option.getDate()));

    }

    /**
     * Unlike fillData, this always loads getImage() with no emptiness check. A null or empty URI
     * makes the loader show the showImageForEmptyUri placeholder.
     */
    private void fillDataByTimeline() {
        // Overrides the events title that onStart just set, so the menu bar shows the timeline
        // title instead.
        root.setLblMenuTitle(getString(R.string.timeline));

        imgEvnetDetail.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(getTimeline2.getImage(), imgEvnetDetail, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                .build());

        lblHorarioEvent.setText(IRoidAppHelper.convertDateToTime(getActivity(), getTimeline2.getDate()));
        lblTelefonoEvent.setText(getTimeline2.getContact());
        lblDireccionEvent.setText(getTimeline2.getAddress());
        lblEventTitle.setText(getTimeline2.getEventTitle());
        lblEventDes.setText(EmojiHandler.base64Decode(getTimeline2.getShortDescription()));
        lblEventDate.setText(IRoidAppHelper.convertDay(getActivity(), getTimeline2.getDate()));
        lblEventMonth.setText(IRoidAppHelper.convertMonth(getActivity(), getTimeline2.getDate()));

    }

    /**
     * The date string is parsed in the device's default time zone, and its epoch milliseconds are
     * passed to IRoidAppHelper.AddEvent as the event time along with the title and confirmed
     * status.
     */
    private void addTocalender() {
        // HH is the 24-hour field. Seconds are required, so "2019-05-01 08:30" fails to parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt;
            if (strEventFrom.equals(getString(R.string.eventFromEvent))) {
                // format.parse throws ParseException for a string that does not match the pattern,
                // which skips AddEvent and the snackbar.
                dt = format.parse(option.getDate());
                IRoidAppHelper.AddEvent(getActivity(), option.getEventTitle(), "", "", CalendarContract.Events.STATUS_CONFIRMED, dt.getTime(), 0, true, false);
            } else {
                dt = format.parse(getTimeline2.getDate());
                IRoidAppHelper.AddEvent(getActivity(), getTimeline2.getEventTitle(), "", "", CalendarContract.Events.STATUS_CONFIRMED, dt.getTime(), 0, true, false);
            }
            // Only reached when parsing succeeded and AddEvent returned without throwing.
            root.callSnackbar(getString(R.string.event_add));
        } catch (ParseException e) {
            // A parse failure is only logged; the user sees no snackbar or alert.
            e.printStackTrace();
        }


    }

    /**
     * Builds a popup from the pop_cerca layout. It shows the title, the base64-decoded description
     * in a JustifiedTextView, and the logo loaded into a circular image with the same placeholder
     * rules as the main image.
     */
    private void showPopDescription(String title, String description, String logo) {
        final Dialog popupDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = (View) LayoutInflater.from(getActivity()).inflate(R.layout.pop_cerca, null);
        popupDialog.setContentView(view);
        CircleImageView imgPopRes = (CircleImageView) view.findViewById(R.id.imgPopRes);
        TextView lblPopResTit = (TextView) view.findViewById(R.id.lblPopResTit);
        DocumentView lblPopDes = (DocumentView) view.findViewById(R.id.lblPopDes);
        ImageView imgClosePop = (ImageView) view.findViewById(R.id.imgClosePop);
        JustifiedTextView lblPopDesText = (JustifiedTextView) view.findViewById(R.id.lblPopDes1);

        lblPopResTit.setText(title);
        lblPopDesText.setText(EmojiHandler.base64Decode(description));
        imgPopRes.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(logo, imgPopRes, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                .build());
        // The close icon dismisses this dialog instance, which the final local lets the anonymous
        // listener capture.
        imgClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own background show, and the window is
        // stretched to full width and wraps its content height.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupDialog.show();
    }

    private void gotoFaceBook(String faceBookLink) {
        // The link is passed through IRoidAppHelper.getFixedHttpUrl and then opened in an in-app
        // FinestWebView, not an external browser.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(faceBookLink));
    }

    private void gotoIntsaGram(String instaLink) {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(instaLink));
    }

    private void gotoWaze(String latitude, String longitude) {
        try {
            String url = "waze://?ll=" + latitude + "," + longitude
                    + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    private void gotoContact(String telephone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to start
        // the call. For example, "5551234" becomes "tel:5551234".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
        startActivity(intent);
    }



    private void gotoTaxi() {
        // Replaces whatever is in fragContainer with a new taxi map fragment and adds the
        // transaction to the back stack, so Back returns to these details.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragTaxiMap fragDummy = new FragTaxiMap();
        // The four animations are, in order: enter, exit, pop-enter and pop-exit.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Sets the string that FragTaxiMap receives before the transaction is committed.
        fragDummy.setTaxiMapStr(root.getString(R.string.eventTaxi));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragTaxiMap.class.getName());
        fragmentTransaction.addToBackStack(FragTaxiMap.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }


    /**
     * Builds the pop_share dialog with three actions: share, open on map, and favourite toggle.
     * The favourite label shows the opposite of the current state, so the user sees what a tap
     * will do.
     */
    private void showShareDailog() {
        final Dialog popupDialog = new Dialog(root, R.style.DialogTheme);
        View view = (View) LayoutInflater.from(root).inflate(R.layout.pop_share, null);
        popupDialog.setContentView(view);
        final TextView lblShareData = (TextView) view.findViewById(R.id.lblShareData);
        final TextView lblFavData = (TextView) view.findViewById(R.id.lblFavData);
        final TextView lblUbicacionData = (TextView) view.findViewById(R.id.lblUbicacionData);

        if (strEventFrom.equals(getString(R.string.eventFromEvent))) {
            // The value "1" means favourited and shows the unfavourite label; any other value
            // shows the favourite label.
            if (option.getIs_favorite_by_me().equals("1")) {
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

        lblShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text uses the decoded short description, not the full description.
                if (strEventFrom.equals(getString(R.string.eventFromEvent)))
                    shareData(option.getImage(), option.getEventTitle(), EmojiHandler.base64Decode(option.getShortDescription()));
                else
                    shareData(getTimeline2.getImage(), getTimeline2.getEventTitle(), EmojiHandler.base64Decode(getTimeline2.getShortDescription()));

                // The dialog closes at once, while shareData finishes loading the image in the
                // background.
                popupDialog.dismiss();
            }
        });

        lblUbicacionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the map screen the coordinates, title, time, contact and image of the
                // active source.
                if (strEventFrom.equals(getString(R.string.eventFromEvent)))
                    gotoLocation(option.getLatitude(), option.getLongitude(), option.getEventTitle(), option.getTime(), option.getContact(), option.getImage());
                else
                    gotoLocation(getTimeline2.getLatitude(), getTimeline2.getLongitude(), getTimeline2.getEventTitle(), getTimeline2.getTime(), getTimeline2.getContact(), getTimeline2.getImage());
                popupDialog.dismiss();
            }
        });

        lblFavData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read again from LocalStorage here rather than from the userId
                // field.
                LocalStorage localStorage = new LocalStorage(root);
                final String user_id = localStorage.GetItem(LocalStorage.user_id);
                FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest = new FavouriteUnfavouriteNewsRequest();
                favouriteUnfavouriteNewsRequest.setUserId(user_id);
                // The request always uses the event type string, whichever source object is
                // active, together with that object's event id.
                favouriteUnfavouriteNewsRequest.setType(root.getString(R.string.event));

                if (strEventFrom.equals(getString(R.string.eventFromEvent))) {
                    favouriteUnfavouriteNewsRequest.setId(option.getEventId());
                    // The local model and the label are flipped before the request is sent, so the
                    // next time the dialog opens it already shows the new state.
                    if (option.getIs_favorite_by_me().equals("1")) {
                        option.setIs_favorite_by_me("0");
                        lblFavData.setText(getContext().getString(R.string.favoritos));

                        favouriteUnfavouriteNewsRequest.setAction("unfavourite");
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);

                    } else {
                        option.setIs_favorite_by_me("1");
                        lblFavData.setText(getContext().getString(R.string.unfavoritos));

                        favouriteUnfavouriteNewsRequest.setAction("favourite");
                        callFavouriteUnfavouriteNewsAPI(favouriteUnfavouriteNewsRequest);
                    }
                } else {
                    // The timeline object uses getIsFavoriteByMe and setIsFavoriteByMe, but the
                    // same "1"/"0" encoding as Option.
                    favouriteUnfavouriteNewsRequest.setId(getTimeline2.getEventId());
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
                // The dialog is dismissed right away; it does not wait for the server's answer.
                popupDialog.dismiss();
            }
        });

        popupDialog.setCancelable(true);
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupDialog.show();

    }

    /**
     * Sends the favourite or unfavourite request asynchronously through WebAPIClient. The screen
     * state has already been updated by the caller, so this method changes nothing on screen.
     */
    private void callFavouriteUnfavouriteNewsAPI(FavouriteUnfavouriteNewsRequest favouriteUnfavouriteNewsRequest) {
        WebAPIClient.getInstance(root).favourite_unfavourite(favouriteUnfavouriteNewsRequest, new Callback<FavouriteUnfavouriteNewsResponse>() {
            @Override
            public void onResponse(Call<FavouriteUnfavouriteNewsResponse> call, Response<FavouriteUnfavouriteNewsResponse> response) {
                FavouriteUnfavouriteNewsResponse favouriteUnfavouriteNewsResponse = response.body();
                // Retrofit gives a null body for a non-2xx response or an empty body. Such
                // responses are passed to onFailure, wrapped in an HttpException.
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

    /**
     * Loads the image through the shared ImageLoader before sending anything. Only
     * onLoadingComplete starts a share intent.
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
                // Without a bitmap, only text is shared. For example, title "Concert" and
                // description "Live" give "Concert\n\nLive".
                if (bitmap == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title+"\n\n"+description);
                    sendIntent.setType("text/plain");
                    root.startActivity(sendIntent);
                } else {
                    // Saves the bitmap to the device media store under the title "OnAppShare". The
                    // returned URI string is then parsed and attached as the stream to share.
                    String pathofBmp = MediaStore.Images.Media.insertImage(
                            getActivity().getContentResolver(), bitmap, "OnAppShare", null);
                    Uri bmpUri = Uri.parse(pathofBmp);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title+"\n\n"+description);
                    shareIntent.setType("image/*");
                    // The chooser lets the user pick the target app for the image and text.
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Starts ActMap with all values as string extras under the keys lat, longi, tit, time,
     * telephone and logo. This is launched through the activity's own startActivity, not the
     * fragment's.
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

}
