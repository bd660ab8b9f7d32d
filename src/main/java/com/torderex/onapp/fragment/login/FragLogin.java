/*
 * Drives the login screen: email and password sign-in, sign-in through the Facebook SDK, guest
 * entry, and navigation to the signup and password-reset screens. onAttach stores the hosting
 * ActLogin, and onCreateView inflates the layout and fetches the analytics tracker. onStart logs
 * out any Facebook session, builds a fresh CallbackManager, wires the views and records a screen
 * view. Email login and Facebook login both end the same way: the profile returned by the server
 * is written field by field into LocalStorage, then ActMain is started and this activity finished.
 * On the Facebook path, loginWithFacebook starts the SDK login and onActivityResult feeds the
 * callback manager, whose success handler fetches the profile with a Graph request and hands it to
 * callSocialLoginAPI.
 */
package com.torderex.onapp.fragment.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActLogin;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.framework.login.LoginRequest;
import com.torderex.onapp.framework.login.LoginResponse;
import com.torderex.onapp.framework.sociallogin.SocialLoginRequest;
import com.torderex.onapp.framework.sociallogin.SocialLoginResponse;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragLogin extends Fragment implements View.OnClickListener{

    /**
     * Hosting activity, set in onAttach before the other lifecycle callbacks here; used for
     * strings, snackbars and as the LocalStorage context.
     */
    private ActLogin root;
    //facebook items
    private CallbackManager callbackManager;
    private LinearLayout llFbLogin;
    private EditText txtUserName, txtPassword;
    private TextView lblForgotPwd,lblRegister,lblGuestLogin;
    private Button btnLogin;
    private RelativeLayout relLogin;
    private EditText txtResetEmail;
    private LinearLayout loadingView;

    //google analytics
    private Tracker mTracker;
    Dialog dialog = null;
    /**
     * Set to 1 by loginWithFacebook and not reset in this class, so after the first Facebook tap
     * every later activity result goes to the callback manager instead of super.
     */
    int SOCIAL_LOGIN_IDS;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_login, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Drops any cached Facebook session on each start, so a Facebook tap begins from no
        // session rather than an old token.
        LoginManager.getInstance().logOut();
        // Must run before any Facebook tap, because it creates the CallbackManager that
        // onActivityResult forwards to; each start replaces the previous one.
        initFacebook();
        findViews();

        mTracker.setScreenName(root.getString(R.string.LoginTrack));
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
        txtUserName = (EditText) v.findViewById(R.id.txtUserName);
        txtPassword = (EditText) v.findViewById(R.id.txtPassword);
        btnLogin = (Button) v.findViewById(R.id.btnLogin);
        llFbLogin = (LinearLayout) v.findViewById(R.id.llFbLogin);
        lblForgotPwd = (TextView) v.findViewById(R.id.lblForgotPwd);
        lblGuestLogin = (TextView) v.findViewById(R.id.lblGuestLogin);
        lblRegister = (TextView) v.findViewById(R.id.lblRegister);
        relLogin = (RelativeLayout) v.findViewById(R.id.relLogin);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);

        btnLogin.setOnClickListener(this);
        lblRegister.setOnClickListener(this);
        llFbLogin.setOnClickListener(this);
        lblForgotPwd.setOnClickListener(this);
        lblGuestLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==btnLogin) {
            validateForm();
        } else if(v==lblRegister) {
            gotoRegister();
        } else if(v==llFbLogin) {
            loginWithFacebook();
        } else if(v==lblForgotPwd) {
            gotoForgotPass();
        } else if(v==lblGuestLogin) {

            // Guest entry writes a full profile of placeholders: user id "-1", first name "Guest",
            // origin "Nacional" and empty strings elsewhere. This overwrites, for these keys, any
            // values an earlier signed-in user left behind.
            LocalStorage localStorage = new LocalStorage(root);
            localStorage.PutItem(LocalStorage.isGusetLogin, "1");
            localStorage.PutItem(LocalStorage.user_id, "-1");
            localStorage.PutItem(LocalStorage.first_name, "Guest");
            localStorage.PutItem(LocalStorage.last_name, "");
            localStorage.PutItem(LocalStorage.gender, "");
            localStorage.PutItem(LocalStorage.birthdate, "");
            localStorage.PutItem(LocalStorage.contact, "");
            localStorage.PutItem(LocalStorage.email_id, "");
            localStorage.PutItem(LocalStorage.profile_pic, "");
            localStorage.PutItem(LocalStorage.origin, "Nacional");
            localStorage.PutItem(LocalStorage.status, "");
            localStorage.PutItem(LocalStorage.created_at, "");
            localStorage.PutItem(LocalStorage.modified_at, "");
            localStorage.PutItem(LocalStorage.code, "");

            // Starting ActMain and finishing this activity means back from ActMain does not return
            // to the login screen.
            Intent i = new Intent(getActivity(), ActMain.class);
            startActivity(i);
            getActivity().finish();
        }
    }

    private void validateForm() {

        // Both values are trimmed, so a whitespace-only field counts as empty and a password with
        // leading or trailing spaces is sent without them.
        String username = txtUserName.getText().toString().trim();
        String passWord = txtPassword.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty email, malformed email, empty
        // password. Each failure is reported as a snackbar instead of a field error.
        if (username.equals("")) {
            root.callSnackbar(getString(R.string.enterEmail));
        } else if(!IRoidAppHelper.IsValidEmailAddress(username)) {
            root.callSnackbar(getString(R.string.invalidEmail));
        } else if (passWord.equals("")) {
            root.callSnackbar(getString(R.string.plz_enter_password));
        }  else {
            // Clears any error left on the password field before the request goes out.
            txtPassword.setError(null);

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setEmailId(username);
            loginRequest.setPassword(passWord);

            calllogin(loginRequest);
        }
    }

    private void calllogin(LoginRequest loginRequest) {

        loadingView.setVisibility(View.VISIBLE);
        // The callback may arrive after the fragment is detached; the isAdded() check below
        // prevents a null getActivity() when views and intents are touched.
        WebAPIClient.getInstance(getActivity()).login(loginRequest, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (!isAdded()) return;
                loadingView.setVisibility(View.GONE);
                LoginResponse loginResponse = response.body();
                // A null body (error status or empty payload) goes to onFailure, which only hides
                // the overlay.
                if (loginResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On a "true" flag, each profile field from getData() is copied into LocalStorage
                // before ActMain starts, so the next screen can read it; any other flag shows the
                // server's message.
                if(loginResponse.getFlag().equals("true")) {

                    String user_id = loginResponse.getData().getUserId();
                    String first_name = loginResponse.getData().getFirstName();
                    String last_name = loginResponse.getData().getLastName();
                    String gender = loginResponse.getData().getGender();
                    String birthdate = loginResponse.getData().getBirthdate();
                    String contact = loginResponse.getData().getContact();
                    String email_id = loginResponse.getData().getEmailId();
                    String profile_pic = loginResponse.getData().getProfilePic();
                    String origin = loginResponse.getData().getOrigin();
                    String status = loginResponse.getData().getStatus();
                    String created_at = loginResponse.getData().getCreatedAt();
                    String modified_at = loginResponse.getData().getModifiedAt();
                    String code = loginResponse.getData().getCode();


                    LocalStorage localStorage = new LocalStorage(root);
                    localStorage.PutItem(LocalStorage.user_id, user_id);
                    localStorage.PutItem(LocalStorage.first_name, first_name);
                    localStorage.PutItem(LocalStorage.last_name, last_name);
                    localStorage.PutItem(LocalStorage.gender, gender);
                    localStorage.PutItem(LocalStorage.birthdate, birthdate);
                    localStorage.PutItem(LocalStorage.contact, contact);
                    localStorage.PutItem(LocalStorage.email_id, email_id);
                    localStorage.PutItem(LocalStorage.profile_pic, profile_pic);
                    localStorage.PutItem(LocalStorage.origin, origin);
                    localStorage.PutItem(LocalStorage.status, status);
                    localStorage.PutItem(LocalStorage.created_at, created_at);
                    localStorage.PutItem(LocalStorage.modified_at, modified_at);
                    localStorage.PutItem(LocalStorage.code, code);

                    Intent i = new Intent(getActivity(), ActMain.class);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    root.callSnackbar(loginResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    private void callSocialLoginAPI(SocialLoginRequest socialLoginRequest) {

        loadingView.setVisibility(View.VISIBLE);
        // Uses root as the context where email login uses getActivity(); while attached, both are
        // the same hosting activity.
        WebAPIClient.getInstance(root).social_login(socialLoginRequest, new Callback<SocialLoginResponse>() {
            @Override
            public void onResponse(Call<SocialLoginResponse> call, Response<SocialLoginResponse> response) {
                if (!isAdded()) return;
                loadingView.setVisibility(View.GONE);
                SocialLoginResponse socialLoginResponse = response.body();
                if (socialLoginResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Follows the same storage sequence as email login, plus social id, social type
                // and login_firsttime set to "1". This block has no else branch, so any other flag
                // only leaves the overlay hidden.
                if(socialLoginResponse.getFlag().equals("true")) {

                    String user_id = socialLoginResponse.getData().getUserId();
                    String social_id = socialLoginResponse.getData().getSocialId();
                    String social_type = socialLoginResponse.getData().getSocialType();
                    String first_name = socialLoginResponse.getData().getFirstName();
                    String last_name = socialLoginResponse.getData().getLastName();
                    String gender = socialLoginResponse.getData().getGender();
                    String birthdate = socialLoginResponse.getData().getBirthdate();
                    String email_id = socialLoginResponse.getData().getEmailId();
                    String profile_pic = socialLoginResponse.getData().getProfilePic();
                    String created_at = socialLoginResponse.getData().getCreatedAt();
                    String modified_at = socialLoginResponse.getData().getModifiedAt();
                    String code = socialLoginResponse.getData().getCode();
                    String origin = socialLoginResponse.getData().getOrigin();
                    String contact = socialLoginResponse.getData().getContact();

                    LocalStorage localStorage = new LocalStorage(root);
                    localStorage.PutItem(LocalStorage.user_id, user_id);
                    localStorage.PutItem(LocalStorage.social_id, social_id);
                    localStorage.PutItem(LocalStorage.social_type, social_type);
                    localStorage.PutItem(LocalStorage.first_name, first_name);
                    localStorage.PutItem(LocalStorage.last_name, last_name);
                    localStorage.PutItem(LocalStorage.gender, gender);
                    localStorage.PutItem(LocalStorage.birthdate, birthdate);
                    localStorage.PutItem(LocalStorage.email_id, email_id);
                    localStorage.PutItem(LocalStorage.profile_pic, profile_pic);
                    localStorage.PutItem(LocalStorage.created_at, created_at);
                    localStorage.PutItem(LocalStorage.modified_at, modified_at);
                    localStorage.PutItem(LocalStorage.login_firsttime, "1");
                    localStorage.PutItem(LocalStorage.code, code);
                    localStorage.PutItem(LocalStorage.origin, origin);
                    localStorage.PutItem(LocalStorage.contact, contact);

                    Intent i = new Intent(getActivity(), ActMain.class);
                    startActivity(i);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Call<SocialLoginResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only after a Facebook tap are results passed to the SDK's callback manager, which then
        // calls the onSuccess, onCancel or onError registered in initFacebook.
        if(SOCIAL_LOGIN_IDS == 1) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

//    facebook login
    private void initFacebook() {

        // The SDK is initialized with the hosting activity before the callback manager is created
        // and registered.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // Registers on the shared LoginManager singleton, pairing it with this start's
        // CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getUserDetails(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        // Messages are anchored to relLogin, which findViews sets; on cancel or
                        // error the user stays on this screen.
                        IRoidAppHelper.callSnackbar(relLogin, getString(R.string.fb_cancel));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        IRoidAppHelper.callSnackbar(relLogin, getString(R.string.fb_error));
                    }
                });
    }

    private void getUserDetails(LoginResult loginResult) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject json_object,
                                            GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        try {
                            // id comes from the GraphResponse's JSON and the names from
                            // json_object. getString throws JSONException when id, first_name or
                            // last_name is absent; that is caught below and no request is sent.
                            // optString yields "" for a missing email or gender.
                            String Id = response.getJSONObject().getString("id");
                            String firstname = json_object.getString("first_name");
                            String email_id = json_object.optString("email");
                            String lastnm = json_object.getString("last_name");
                            String birthdate = "";
                            String gender = json_object.optString("gender");
                            Log.e("gender",gender);
                            String genderLocale = "";
                            // Maps gender to a localized string: "male" gives masculino, any other
                            // non-empty value gives femenino, and a missing gender stays empty.
                            // For example, "female" gives femenino and "" gives "".
                            if (gender.equals("male")) {

                                genderLocale = getString(R.string.masculino);
                            } else if (!gender.isEmpty()) {

                                genderLocale = getString(R.string.femenino);
                            }
                            String social_type = "Facebook";
                            String social_id = Id;
                            // The profile picture address is built from the Facebook id instead of
                            // being read from the Graph response.
                            String profile_pic = "http://graph.facebook.com/" + Id + "/picture?type=large";
                            Log.e("profile_pic", profile_pic);

                            SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
                            socialLoginRequest.setSocialId(social_id);
                            socialLoginRequest.setSocialType(social_type);
                            socialLoginRequest.setEmailId(email_id);
                            socialLoginRequest.setFirstName(firstname);
                            socialLoginRequest.setLastName(lastnm);
                            Log.e("genderLocale",genderLocale);
                            socialLoginRequest.setGender(genderLocale);
                            // birthdate is always the empty string here, whatever the fields
                            // parameter asks for.
                            socialLoginRequest.setBirthdate(birthdate);
                            socialLoginRequest.setProfile_pic(profile_pic);

                            callSocialLoginAPI(socialLoginRequest);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The fields parameter limits which profile properties the Graph request returns;
        // executeAsync sends it and calls onCompleted once the reply arrives.
        Bundle permission_param = new Bundle();
        permission_param.putString("fields",
                "id,name,email,gender, birthday,first_name,last_name");
        data_request.setParameters(permission_param);
        data_request.executeAsync();
    }

    private void loginWithFacebook() {

        // Marks the Facebook flow so onActivityResult forwards the login result to the callback
        // manager.
        SOCIAL_LOGIN_IDS = 1;
        // Requests only the email and public_profile read permissions; email can still come back
        // empty if the user declines it.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        LoginManager.getInstance().logInWithReadPermissions(getActivity(),
                permissionNeeds);

    }

    private void gotoRegister() {
        // Replaces the login fragment in fragContainer and adds the transaction to the back stack
        // under the class name, so back from the signup screen returns here. The four animations
        // are enter, exit, pop-enter and pop-exit.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragSignup fragDummy = new FragSignup();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragSignup.class.getName());
        fragmentTransaction.addToBackStack(FragSignup.class.getName());
        fragmentTransaction.commit();
    }

    private void gotoForgotPass() {
        // Same transaction pattern as gotoRegister; FragForgotPassword's Cancel and success paths
        // pop this entry to come back to the login screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragForgotPassword fragDummy = new FragForgotPassword();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragForgotPassword.class.getName());
        fragmentTransaction.addToBackStack(FragForgotPassword.class.getName());
        fragmentTransaction.commit();
    }


}
