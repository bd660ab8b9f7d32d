package com.torderex.onapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.framework.getphone.GetPhoneRequest;
import com.torderex.onapp.framework.getphone.GetPhoneResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fire department screen. Tapping the image dials the number for the area given by fromBomber, and
 * the numbers are fetched again on each start.
 */
public class FragBomber extends Fragment implements View.OnClickListener {
    private ActMain root;
    private String fromBomber;
    private Tracker mTracker;
    private ImageView imgBomber;
    private TextView lblBomberCall;
    private String aumenta_bomberos, panajachel_bomberos;

    public FragBomber() {
    }

    /**
     * Must be set before the image is tapped, because onClick compares it with antiguaRoot.
     */
    public void setFromBomber(String fromBomber) {
        this.fromBomber = fromBomber;
    }


    private void findViews() {
        View view = getView();
        imgBomber = (ImageView) view.findViewById(R.id.imgBomber);
        lblBomberCall = (TextView) view.findViewById(R.id.lblBomberCall);


        imgBomber.setOnClickListener(this);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_bomber, container, false);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(true);
        // The menu icon stays hidden on this screen.
        root.showMenuIcon(false);
        findViews();
        fillData();
        setBomaberLocale();
        mTracker.setScreenName(root.getString(R.string.BomberTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    /**
     * Called when a fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to Activity.onStop of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetPhoneRequest getPhoneRequest = new GetPhoneRequest();
        getPhoneRequest.setUserId(user_id);

        // The request is asynchronous. Both numbers keep their previous values until a successful
        // response arrives.
        callGetPhoneAPI(getPhoneRequest);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v == imgBomber) {
            // Only antiguaRoot selects aumenta_bomberos. Any other value dials
            // panajachel_bomberos.
            if (fromBomber.equals(getString(R.string.antiguaRoot))) {
                gotoContact(aumenta_bomberos);
            } else {
                gotoContact(panajachel_bomberos);
            }
        }
    }

    private void setBomaberLocale() {


        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        // Only the nacional origin gets the Spanish button text and title. Others get English.
        if (origin.equals(getString(R.string.nacional))) {
            lblBomberCall.setText(getString(R.string.bomberos_llamar));
            root.setLblMenuTitle(getString(R.string.bomberos));
        } else {
            lblBomberCall.setText(getString(R.string.bomberos_llamar_en));
            root.setLblMenuTitle(getString(R.string.bomberos_en));


        }

    }

    private void callGetPhoneAPI(GetPhoneRequest getPhoneRequest) {
        WebAPIClient.getInstance(root).get_phone(getPhoneRequest, new Callback<GetPhoneResponse>() {
            @Override
            public void onResponse(Call<GetPhoneResponse> call, Response<GetPhoneResponse> response) {
                GetPhoneResponse getPhoneResponse = response.body();
                if (getPhoneResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Both numbers are assigned only when the flag is the exact string "true". Any
                // other flag leaves them unchanged.
                if (getPhoneResponse.getFlag().equals("true")) {
                    aumenta_bomberos = getPhoneResponse.getData().getAumentaBomberos();
                    panajachel_bomberos = getPhoneResponse.getData().getPanajachelBomberos();
                    Log.e("aumenta_bomberos", aumenta_bomberos);
                    Log.e("panajachel_bomberos", panajachel_bomberos);
                }
            }

            @Override
            public void onFailure(Call<GetPhoneResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and waits for the user to place the
     * call. For example, "555" becomes the URI "tel:555".
     */
    private void gotoContact(String telephone) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + telephone));
        startActivity(intent);
    }

}
