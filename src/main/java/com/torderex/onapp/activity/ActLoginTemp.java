/*
 * Runs the login screen, which offers email and password login, Facebook login, guest access, and
 * moves to the signup and forgot-password fragments. One onClick handles every click by comparing
 * the clicked view with the fields that findViews sets, so findViews must run in onCreate before
 * any click. Email login checks the form locally, then calllogin posts it to the web API. Facebook
 * login goes through the SDK's LoginManager, whose result comes back through onActivityResult into
 * callbackManager, then a Graph request, then callSocialLoginAPI. Every successful path writes the
 * user's profile into LocalStorage under fixed keys and finishes the activity, and guest access
 * also starts the main activity.
 */
package com.torderex.onapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.fragment.login.FragForgotPassword;
import com.torderex.onapp.fragment.login.FragSignup;
import com.torderex.onapp.framework.login.LoginRequest;
import com.torderex.onapp.framework.login.LoginResponse;
import com.torderex.onapp.framework.sociallogin.SocialLoginRequest;
import com.torderex.onapp.framework.sociallogin.SocialLoginResponse;
import com.torderex.onapp.helper.Const;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActLoginTemp extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created in initFacebook; onActivityResult feeds it activity results so the Facebook SDK can
     * deliver the login outcome to the callback registered there.
     */
    private CallbackManager callbackManager;
    private EditText txtUserName,txtPassword,txtResetEmail;
    private Button btnLogin;
    /**
     * Anchor view for every snackbar this screen shows.
     */
    private RelativeLayout relLogin;
    private TextView lblForgotPwd,lblGuestLogin,lblRegister;
    /**
     * loadingView is shown while a login request is in flight and hidden again in both onResponse
     * and onFailure.
     */
    private LinearLayout llFbLogin,loadingView;
    private ImageView imgBack;
    /**
     * Analytics tracker taken from the application; onCreate sends one screen view with it.
     */
    private Tracker mTracker;
    Dialog dialog=null;
    // 1 - facebook
    int SOCIAL_LOGIN_IDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_temp);
        OnAppApplication application = (OnAppApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Clears any Facebook session left from an earlier login before the callback is
        // registered, so a Facebook login from this screen does not reuse a previous session.
        LoginManager.getInstance().logOut();
        // Must run before the Facebook button can be tapped, because loginWithFacebook relies on
        // the callback that is registered here.
        initFacebook();
        findViews();
        // The screen name is set on the tracker first so that the screen-view hit sent next
        // carries it.
        mTracker.setScreenName(getString(R.string.LoginTrack));//Set the screen name
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());//Send a screen view.
    }

    private void findViews(){
        txtUserName = (EditText)findViewById(R.id.txtUserName);
        txtPassword = (EditText)findViewById(R.id.txtPassword);

        btnLogin = (Button)findViewById(R.id.btnLogin);
        llFbLogin = (LinearLayout)findViewById(R.id.llFbLogin);
        lblForgotPwd = (TextView) findViewById(R.id.lblForgotPwd);
        lblGuestLogin = (TextView) findViewById(R.id.lblGuestLogin);
        lblRegister = (TextView) findViewById(R.id.lblRegister);
        relLogin = (RelativeLayout) findViewById(R.id.relLogin);
        loadingView = (LinearLayout) findViewById(R.id.loadingView);

        imgBack = (ImageView) findViewById(R.id.imgBack);

        //set Listener
        btnLogin.setOnClickListener(this);
        lblRegister.setOnClickListener(this);
        llFbLogin.setOnClickListener(this);
        lblForgotPwd.setOnClickListener(this);
        lblGuestLogin.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by reference against the fields assigned in findViews, so a click from
        // any other view does nothing.
        if(v==btnLogin)
        {
            validateForm();
        }
        else if(v==lblRegister)
        {
            gotoRegister();
        }
        else if(v==llFbLogin)
        {
            loginWithFacebook();
        }
        else if(v==lblForgotPwd)
        {
            gotoForgotPass();
        }
        else if(v==imgBack)
        {
            finish();
        }
        else if(v==lblGuestLogin)
        {
            //for Guest User
            LocalStorage localStorage=new LocalStorage(this);

            // Guest access fills the same profile keys a real login writes, with a fixed guest id,
            // the name Guest and the origin Nacional, and sets isGusetLogin to 1. Keys such as
            // social_id, social_type and login_firsttime are left untouched.
            localStorage.PutItem(LocalStorage.isGusetLogin, "1");
            localStorage.PutItem(LocalStorage.user_id, Const.GUEST_USER_ID);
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

            // The email and Facebook paths only finish, but guest access opens the main activity
            // itself before closing this screen.
            Intent i=new Intent(this,ActMain.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own snackbar: empty
     * email, then malformed email, then empty password. Only when all of them pass is a
     * LoginRequest built and sent. Both inputs are trimmed first, so a password made only of
     * spaces counts as empty.
     */
    private void validateForm() {

        String username = txtUserName.getText().toString().trim();
        String passWord = txtPassword.getText().toString().trim();

        if(username.equals("")){
            callSnackbar(getString(R.string.enterEmail));
        }else if(!IRoidAppHelper.IsValidEmailAddress(username)){
            callSnackbar(getString(R.string.invalidEmail));
        }
        else if(passWord.equals("")){
            callSnackbar(getString(R.string.plz_enter_password));
        }else{

            // Clears any error marker left on the password field before the request goes out.
            txtPassword.setError(null);
            LoginRequest loginRequest=new LoginRequest();
            loginRequest.setEmailId(username);
            loginRequest.setPassword(passWord);
            calllogin(loginRequest);
        }
    }

    /**
     * Shows msg as a long snackbar on relLogin. Any exception from building or showing it is
     * printed and swallowed, so callers never see it.
     */
    public void callSnackbar(String msg){
        try {
            Snackbar snackbar = Snackbar.make(relLogin, msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shows the loading view, then sends the request asynchronously; the callback runs later and
     * hides the loading view on every outcome.
     */
    private void calllogin(LoginRequest loginRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(this).login(loginRequest, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                loadingView.setVisibility(View.GONE);
                LoginResponse loginResponse = response.body();
                // Retrofit gives a null body for a non-2xx status. That case is routed to
                // onFailure with an HttpException, which only hides the loading view.
                if (loginResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The server signals success with the string flag "true"; any other flag shows the
                // server's message in a snackbar instead.
                if (loginResponse.getFlag().equals("true")) {

                    String user_id=loginResponse.getData().getUserId();
                    String first_name=loginResponse.getData().getFirstName();
                    String last_name=loginResponse.getData().getLastName();
                    String gender=loginResponse.getData().getGender();
                    String birthdate=loginResponse.getData().getBirthdate();
                    String contact=loginResponse.getData().getContact();
                    String email_id=loginResponse.getData().getEmailId();
                    String profile_pic=loginResponse.getData().getProfilePic();
                    String origin=loginResponse.getData().getOrigin();
                    String status=loginResponse.getData().getStatus();
                    String created_at=loginResponse.getData().getCreatedAt();
                    String modified_at=loginResponse.getData().getModifiedAt();
                    String code=loginResponse.getData().getCode();

                    // Each profile field from the response is stored under its own key. This path
                    // does not touch isGusetLogin, social_id or login_firsttime.
                    LocalStorage localStorage = new LocalStorage(ActLoginTemp.this);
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

                    // Closing this activity returns to whatever screen launched it; no new
                    // activity is started here.
                    finish();
                }else{
                    callSnackbar(loginResponse.getMsg());
                }
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network errors and null bodies both end here, and the only effect is that the
                // loading view is hidden.
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    // call social login API
    private void callSocialLoginAPI(SocialLoginRequest socialLoginRequest){

        // Follows the same flow as calllogin, but uses the social endpoint and stores a larger
        // profile.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(this).social_login(socialLoginRequest, new Callback<SocialLoginResponse>() {
            @Override
            public void onResponse(Call<SocialLoginResponse> call, Response<SocialLoginResponse> response) {

                loadingView.setVisibility(View.GONE);
                SocialLoginResponse socialLoginResponse = response.body();
                // A null body is handled as in calllogin: it is forwarded to onFailure, which only
                // hides the loading view.
                if (socialLoginResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Only a "true" flag is acted on. Any other flag leaves the screen open with the
                // loading view already hidden.
                if(socialLoginResponse.getFlag().equals("true")){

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

                    // Besides the profile, this path stores social_id and social_type and sets
                    // login_firsttime to 1, which are keys the email login never writes.
                    LocalStorage localStorage = new LocalStorage(ActLoginTemp.this);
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

                    finish();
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

        // SOCIAL_LOGIN_IDS becomes 1 only when loginWithFacebook runs, and before that the default
        // handling applies. Nothing resets it afterwards, so from then on every activity result
        // goes to callbackManager and bypasses super.
        if(SOCIAL_LOGIN_IDS==1) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Initialize FB Sdk
    private void initFacebook()
    {
        // The SDK is initialized before CallbackManager and LoginManager are used further down in
        // this method.
        FacebookSdk.sdkInitialize(ActLoginTemp.this);
        callbackManager = CallbackManager.Factory.create();

        // register callback
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
            @Override
            public void onSuccess(LoginResult loginResult){
                getUserDetails(loginResult);
            }
            @Override
            public void onCancel(){
                IRoidAppHelper.callSnackbar(relLogin,getString(R.string.fb_cancel));
            }
            @Override
            public void onError(FacebookException exception){
                IRoidAppHelper.callSnackbar(relLogin,getString(R.string.fb_error));
            }
        });
    }

    /*fb login*/
    private void getUserDetails(LoginResult loginResult) {
        // Asks the Graph API for the logged-in user's profile using the token from the login
        // result. onCompleted runs later, and if parsing succeeds it builds and sends a
        // SocialLoginRequest.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                Log.i("LoginActivity", response.toString());
                try {
                    // The id comes from the response's JSON and the other fields from object; both
                    // hold the same payload. Email and gender may be absent, for example when email
                    // is not granted, and are then sent empty. getString throws if another field is
                    // absent; the catch then prints the trace and no social login request is sent.
                    String Id = response.getJSONObject().getString("id");
                    String firstname = object.getString("first_name");
                    String email_id = object.optString("email");
                    String lastnm = object.getString("last_name");
                    // Birthdate is included in the requested fields, but an empty string is always
                    // sent for it.
                    String birthdate = "";
                    String gender = object.optString("gender");
                    Log.e("gender",gender);
                    // Stays empty when gender is missing, so the request then carries an empty
                    // gender; for example, "male" gives the masculine label.
                    String genderLocale="";
                    // Only the exact value "male" maps to the masculine label. Every other given
                    // value, including other genders, maps to the feminine one.
                    if(gender.equals("male")){
                        genderLocale = getString(R.string.masculino);
                    }
                    else if(!gender.isEmpty()){
                        genderLocale = getString(R.string.femenino);
                    }
                    // social_type is the fixed text Facebook on this path.
                    String social_type = "Facebook";
                    String social_id = Id;
                    // Builds the picture address from the Facebook id by appending the id and a
                    // large-picture query to the Graph base address.
                    String profile_pic = "http://graph.facebook.com/" + Id+ "/picture?type=large";
                    Log.e("profile_pic",profile_pic);
                    SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
                    socialLoginRequest.setSocialId(social_id);
                    socialLoginRequest.setSocialType(social_type);
                    socialLoginRequest.setEmailId(email_id);
                    socialLoginRequest.setFirstName(firstname);
                    socialLoginRequest.setLastName(lastnm);
                    Log.e("genderLocale",genderLocale);
                    socialLoginRequest.setGender(genderLocale);
                    socialLoginRequest.setBirthdate(birthdate);
                    socialLoginRequest.setProfile_pic(profile_pic);

                    // call social login api
                    callSocialLoginAPI(socialLoginRequest);

                } catch (JSONException e) {
                    // Parse failures are only printed. The loading view is shown only inside
                    // callSocialLoginAPI, so nothing needs hiding at this point.
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Fields the Graph callback reads. Without a field listed here, getString above would
        // throw for it (email and gender would be sent empty).
        parameters.putString("fields", "id,name,email,gender, birthday,first_name,last_name");
        request.setParameters(parameters);
        // Runs asynchronously, so getUserDetails returns at once and onCompleted fires when the
        // response arrives.
        request.executeAsync();
    }

    private void loginWithFacebook(){
        // Sets the flag that onActivityResult checks, before launching the Facebook login, so the
        // returning result is forwarded to callbackManager.
        SOCIAL_LOGIN_IDS = 1;
        // Asks for the email and public_profile read permissions.
        List<String> permissionNeeds=Arrays.asList("email", "public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }


    // gotoRegister
    private void gotoRegister(){
        // Replaces the content of fragContainer with a new FragSignup and adds it to the back
        // stack under its class name, so Back pops it and restores the earlier container content.
        // The four animations cover enter, exit, pop-enter and pop-exit.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragSignup fragDummy = new FragSignup();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragSignup.class.getName());
        fragmentTransaction.addToBackStack(FragSignup.class.getName());
        fragmentTransaction.commit();
    }

    // gotoForgotPassword
    private void gotoForgotPass(){
        // Uses the same transaction and animations as gotoRegister, here for FragForgotPassword.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragForgotPassword fragDummy = new FragForgotPassword();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragForgotPassword.class.getName());
        fragmentTransaction.addToBackStack(FragForgotPassword.class.getName());
        fragmentTransaction.commit();
    }

}
