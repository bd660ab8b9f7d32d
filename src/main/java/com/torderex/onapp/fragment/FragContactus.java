/*
 * Lets the user send a message from a contact form (email, subject and message) and opens social
 * pages or the phone dialer. Each onStart sets up the host ActMain's bars and title, binds the
 * views and registers this fragment as the one click listener for all of them. onClick routes each
 * tap by comparing view identity. validateForm checks the fields in a fixed order and reports the
 * first problem through the host's snackbar. A valid form becomes a ContactUsRequest sent through
 * WebAPIClient, and the fields are cleared only when the server answers with flag "true".
 */
package com.torderex.onapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.framework.contactus.ContactUsRequest;
import com.torderex.onapp.framework.contactus.ContactUsResponse;
import com.torderex.onapp.helper.Const;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.thefinestartist.finestwebview.FinestWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragContactus extends Fragment implements View.OnClickListener {

    private ActMain root;
    private EditText txtAsunto, txtMsgContact, txtEmailContact;
    private Button btnEnviar;
    private ImageView imgFbContact, imgInstaContact, imgVideoContact, imgTwitterConatct;

    private TextView lblAddressContcat;
    private LinearLayout loadingView;
    private Tracker mTracker;

    @Override
    public void onStart() {
        super.onStart();
        // Host chrome is set on every start, so it is restored when the fragment comes back from
        // the back stack.
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.contctanos));
        // Views are looked up and listeners attached in onStart, so this repeats every time the
        // fragment restarts.
        findViews();
        mTracker.setScreenName(root.getString(R.string.ContactanosTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void findViews() {
        View rootView = getView();
        txtAsunto = (EditText) rootView.findViewById(R.id.txtAsunto);
        txtMsgContact = (EditText) rootView.findViewById(R.id.txtMsgContact);
        txtEmailContact = (EditText) rootView.findViewById(R.id.txtEmailContact);
        btnEnviar = (Button) rootView.findViewById(R.id.btnEnviar);
        imgFbContact = (ImageView) rootView.findViewById(R.id.imgFbContact);
        imgInstaContact = (ImageView) rootView.findViewById(R.id.imgInstaContact);
        imgVideoContact = (ImageView) rootView.findViewById(R.id.imgVideoContact);
        imgTwitterConatct = (ImageView) rootView.findViewById(R.id.imgTwitterConatct);
        lblAddressContcat = (TextView) rootView.findViewById(R.id.lblAddressContcat);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loadingView);
        // All six clickable views share this listener; onClick tells them apart.
        btnEnviar.setOnClickListener(this);
        imgFbContact.setOnClickListener(this);
        imgInstaContact.setOnClickListener(this);
        imgVideoContact.setOnClickListener(this);
        imgTwitterConatct.setOnClickListener(this);
        lblAddressContcat.setOnClickListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        // Set before onStart runs, which uses it for the screen view.
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_contactus, container, false);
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

    @Override
    public void onClick(View v) {
        // Compares references to the bound fields; a view not listed here is ignored.
        if (v == btnEnviar) {
            validateForm();
        } else if (v == imgFbContact) {
            gotoFaceBook();
        } else if (v == imgInstaContact) {
            gotoInsta();
        } else if (v == imgVideoContact) {
            gotoYouTube();
        } else if (v == imgTwitterConatct) {
            gotoTwitter();
        }else if (v==lblAddressContcat){
            gotoContact();
        }
    }

    /**
     * Checks run in order: empty email, bad email format, empty subject, then empty message. Only
     * the first failure is shown. For example, a well-formed email with subject "Hola" and a blank
     * message shows only enterMsg.
     */
    private void validateForm() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        String asunto = txtAsunto.getText().toString().trim();
        String msg = txtMsgContact.getText().toString().trim();
        String email = txtEmailContact.getText().toString().trim();

        if (email.equals("")) {
            root.callSnackbar(getString(R.string.enterEmail));
        } else if (!IRoidAppHelper.IsValidEmailAddress(email)) {
            root.callSnackbar(getString(R.string.invalidEmail));
        } else if (asunto.equals("")) {
            root.callSnackbar(getString(R.string.enterAsunto));
        } else {
            txtAsunto.setError(null);
            if (msg.equals("")) {
                root.callSnackbar(getString(R.string.enterMsg));
            } else {
                txtMsgContact.setError(null);

                // The user id is read from LocalStorage at send time, not cached in the fragment.
                LocalStorage localStorage = new LocalStorage(root);
                String user_id = localStorage.GetItem(LocalStorage.user_id);
                ContactUsRequest contactUsRequest = new ContactUsRequest();
                contactUsRequest.setUserId(user_id);
                contactUsRequest.setSubject(asunto);
                contactUsRequest.setMessage(msg);
                contactUsRequest.setEmail(email);
                // An empty id and the App_Contact type are sent with every form from this screen.
                contactUsRequest.setId("");
                contactUsRequest.setType(Const.App_Contact);

                callContactUsAPI(contactUsRequest);
            }
        }
    }


    private void callContactUsAPI(ContactUsRequest contactUsRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).contact_us(contactUsRequest, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                // The spinner is hidden first, so it also clears when the body is null.
                loadingView.setVisibility(View.GONE);
                ContactUsResponse contactUsResponse = response.body();
                // A null body is passed to onFailure as an HttpException.
                if (contactUsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Both outcomes show the server's msg; the inputs are reset only on success.
                if (contactUsResponse.getFlag().equals("true")) {
                    txtAsunto.setText("");
                    txtMsgContact.setText("");
                    txtEmailContact.setText("");
                    root.callSnackbar(contactUsResponse.getMsg());
                } else {
                    root.callSnackbar(contactUsResponse.getMsg());
                }
            }

            // Only hides the spinner; the user sees no message and the typed text is kept.
            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);

            }
        });
    }


    private void gotoFaceBook() {
        // Each link is passed through getFixedHttpUrl before it is shown in the in-app
        // FinestWebView.
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(root.getString(R.string.fb_link)));
    }

    private void gotoInsta() {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(root.getString(R.string.insta_link)));
    }

    private void gotoYouTube() {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl("www.youtube.com"));
    }
    private void gotoTwitter() {
        new FinestWebView.Builder(getActivity()).show(IRoidAppHelper.getFixedHttpUrl(root.getString(R.string.twitter_link)));
    }

    private void gotoContact() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:(555) 01000000"));
        startActivity(intent);
    }
}
