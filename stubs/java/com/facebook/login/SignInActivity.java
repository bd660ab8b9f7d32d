// Stand-in for the Facebook sign-in screen: signs in the account of the sign-in service's account
// file (FacebookSdk.readAccount) and finishes at once: RESULT_OK with the user id and a new
// access token, RESULT_CANCELED when there is no account file, or an error when the file cannot be
// read or names no id. Declared in the app's manifest.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

/**
 * The sign-in screen that LoginManager starts.
 */
public class SignInActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Properties account = FacebookSdk.readAccount();
            if (account == null) {
                setResult(RESULT_CANCELED);
            } else if (account.getProperty("id") == null) {
                setResult(RESULT_CANCELED, result.putExtra(EXTRA_ERROR, "the account file names no id"));
            } else {
                Log.i("SignInActivity", "signed in " + account.getProperty("name") + ", granted "
                        + getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
                result.putExtra(EXTRA_USER_ID, account.getProperty("id"))
                        .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
                setResult(RESULT_OK, result);
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED, result.putExtra(EXTRA_ERROR, e.toString()));
        }
        finish();
    }
}
