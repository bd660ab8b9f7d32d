// Stand-in for the Facebook SDK's LoginManager: logInWithReadPermissions starts the stand-in
// sign-in screen (SignInActivity) for a result; the host passes that result to the
// CallbackManager given to registerCallback, which tells the FacebookCallback: onSuccess with the
// user's AccessToken, onCancel, or onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Signs the user in and out.
 */
public class LoginManager {

    /** The request code of the sign-in screen. */
    public static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Forgets the signed-in user. */
    public void logOut() {
        currentAccessToken = null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    currentAccessToken = new AccessToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN),
                            data.getStringExtra(SignInActivity.EXTRA_USER_ID));
                    callback.onSuccess(new LoginResult(currentAccessToken));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /** Opens the sign-in screen, asking for the given permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize has not been called");
        }
        Intent intent = new Intent(activity, SignInActivity.class)
                .putStringArrayListExtra(SignInActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
