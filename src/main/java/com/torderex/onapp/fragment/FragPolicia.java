/*
 * Police contact screen that fetches phone numbers from the server and opens the dialer with one
 * of them when the image is tapped. onStart sets up the host's bars and binds the views. It then
 * starts the get_phone request for the stored user id and sets the Spanish or English label and
 * title from the stored origin. The request's callback stores two numbers in fields that onClick
 * reads later, choosing between them by policiaForm, which the caller sets before the fragment is
 * shown.
 */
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

public class FragPolicia extends Fragment implements View.OnClickListener {

    private ActMain         root;
    private Tracker         mTracker;

    /**
     * Compared with the antiguaRoot string on each tap. equals is called on it, so it must be set
     * before the image is tapped.
     */
    private String          policiaForm;
    public  void setPoliciaForm(String policiaForm) {
        this.policiaForm = policiaForm;
    }

    private ImageView   imgPolicia;
    private TextView    lblPoliciaCall;

    /**
     * Both stay null until a response with flag "true" arrives; onClick dials whichever one
     * policiaForm selects.
     */
    private String aumenta_policia;
    private String panajachel_policia;

    private void findViews() {

        View view = getView();

        imgPolicia      = (ImageView)view.findViewById(R.id.imgPolicia);
        lblPoliciaCall  = (TextView)view.findViewById(R.id.lblPoliciaCall);
        imgPolicia.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_policia,container,false);

    }

    @Override
    public void onStart() {
        super.onStart();

        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(true);
        root.showMenuIcon(false);

        findViews();
        // The phone request runs asynchronously, so setPoliceLocale and the tracker hit run before
        // any number is known.
        fillData();
        setPoliceLocale();

        mTracker.setScreenName(root.getString(R.string.PoliciaTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain)activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {

        LocalStorage localStorage = new LocalStorage(root);
        // The stored user id is the only field set on the request.
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetPhoneRequest getPhoneRequest = new GetPhoneRequest();
        getPhoneRequest.setUserId(user_id);
        callGetPhoneAPI(getPhoneRequest);

    }

    @Override
    public void onClick(View v) {

        // If policiaForm equals antiguaRoot, this dials aumenta_policia, which comes from
        // getAumentaPolicia. Any other value dials panajachel_policia.
        if(v == imgPolicia) {

            if(policiaForm.equals(getString(R.string.antiguaRoot))) {
                gotoContact(aumenta_policia);
            } else {
                gotoContact(panajachel_policia);
            }
        }
    }

    private void setPoliceLocale() {

        LocalStorage localStorage = new LocalStorage(root);
        String origin = localStorage.GetItem(LocalStorage.origin);

        // Only the exact nacional origin selects Spanish text, for both the label and the host's
        // menu title.
        if(origin.equals(getString(R.string.nacional))) {

            lblPoliciaCall.setText(getString(R.string.policia_llamar));
            root.setLblMenuTitle(getString(R.string.policia));

        } else {

            lblPoliciaCall.setText(getString(R.string.policia_llamar_en));
            root.setLblMenuTitle(getString(R.string.policia_en));

        }
    }

    private void callGetPhoneAPI(GetPhoneRequest getPhoneRequest) {

        WebAPIClient.getInstance(root).get_phone(getPhoneRequest, new Callback<GetPhoneResponse>() {
            @Override
            public void onResponse(Call<GetPhoneResponse> call, Response<GetPhoneResponse> response) {

                GetPhoneResponse getPhoneResponse = response.body();
                // A missing body, as after an error status, goes to onFailure wrapped in an
                // HttpException. onFailure is empty, so both numbers keep their previous values.
                if (getPhoneResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The flag is a string; any value other than "true" leaves both numbers unchanged.
                if(getPhoneResponse.getFlag().equals("true")) {

                    aumenta_policia = getPhoneResponse.getData().getAumentaPolicia();
                    panajachel_policia  = getPhoneResponse.getData().getPanajachelPolicia();

                    Log.e("aumenta_policia",aumenta_policia);
                    Log.e("panajachel_policia",panajachel_policia);

                }
            }

            @Override
            public void onFailure(Call<GetPhoneResponse> call, Throwable t) {

            }
        });
    }


    private void gotoContact(String telephone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telephone));
        startActivity(intent);
    }
}
