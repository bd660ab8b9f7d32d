/*
 * Shows a password-reset form inside the login activity's fragment container. The user types an
 * email, the form checks it locally, posts it to the web API, and closes itself when the server
 * reports success. onAttach stores the hosting ActLogin in root, and onCreateView inflates the
 * layout and fetches the analytics tracker. onStart then looks up the views and records a screen
 * view, so root and the tracker must exist before it runs. The Reset button leads through
 * validateForm to callForgotPasswordAPI, whose callback hides the loading overlay and then either
 * pops the back stack or shows a snackbar.
 */
package com.torderex.onapp.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActLogin;
import com.torderex.onapp.framework.forgotpassword.ForgotPasswordRequest;
import com.torderex.onapp.framework.forgotpassword.ForgotPasswordResponse;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragForgotPassword extends Fragment implements View.OnClickListener{

    /**
     * Hosting activity, cast in onAttach and used for strings and snackbars; a host that is not an
     * ActLogin makes that cast throw ClassCastException.
     */
    private ActLogin root;
    private EditText txtResetEmail;
    private Button btnReset, btnCancel;
    private ImageView imgCloseReset;

    /**
     * Overlay shown while the reset request is in flight; both callback paths hide it again.
     */
    private LinearLayout loadingView;

    //GoogleAnalytics
    private Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.pop_forgot_password, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up here because getView() is non-null by onStart, and the click
        // listeners are attached again on every start.
        findViews();

        mTracker.setScreenName(root.getString(R.string.ForgotPassWordTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActLogin) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void findViews() {
        View v = getView();
        txtResetEmail = (EditText) v.findViewById(R.id.txtResetEmail);
        btnReset = (Button) v.findViewById(R.id.btnReset);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        imgCloseReset = (ImageView) v.findViewById(R.id.imgCloseReset);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored buttons; any other view clicked does
        // nothing.
        if(v==btnReset) {
           validateForm();
        } else if(v==btnCancel) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void validateForm() {

        String email_reset = txtResetEmail.getText().toString().trim();

        // Input is trimmed first, so a field of only spaces counts as empty and gets the
        // enterEmail error on the field itself; no request is sent unless both checks pass.
        if (email_reset.equals("")) {
            txtResetEmail.setError(getString(R.string.enterEmail));
        } else if(!IRoidAppHelper.IsValidEmailAddress(email_reset)) {
            txtResetEmail.setError(getString(R.string.invali_email));
        } else {

            ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
            forgotPasswordRequest.setEmailId(email_reset);

            callForgotPasswordAPI(forgotPasswordRequest);
        }
    }

    private void callForgotPasswordAPI(ForgotPasswordRequest forgotPasswordRequest) {

        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.getInstance(getActivity()).forgot_password(forgotPasswordRequest, new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                // The reply can arrive after the user has left; once the fragment is no longer
                // added, getActivity() may be null, so the callback returns before touching views.
                if (!isAdded()) return;
                loadingView.setVisibility(View.GONE);
                ForgotPasswordResponse forgotPasswordResponse = response.body();
                // body() is null for a non-2xx status or an empty payload; routing to onFailure
                // just hides the overlay.
                if (forgotPasswordResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The flag is compared as the string "true"; any other value shows the
                // user-not-found snackbar and keeps the form open.
                if (forgotPasswordResponse.getFlag().equals("true")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    root.callSnackbar(root.getString(R.string.user_not_found));
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

}
