package com.torderex.onapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.torderex.onapp.R;
import com.torderex.onapp.fragment.login.FragLogin;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Login host. It shows FragLogin in R.id.fragContainer, where FragSignup and FragForgotPassword
 * are pushed over it, and gives those fragments the snackbar and activity results they need.
 */
public class ActLogin extends AppCompatActivity {

    private FrameLayout fragContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        fragContainer = (FrameLayout) findViewById(R.id.fragContainer);

        // Only at first creation: after a recreation the fragment manager restores FragLogin.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            FragLogin fragDummy = new FragLogin();
            fragmentTransaction.add(R.id.fragContainer, fragDummy, FragLogin.class.getName());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shows the message anchored to the screen's root, as ActMain does.
     */
    public void callSnackbar(String msg) {
        try {
            Snackbar snackbar = Snackbar.make(fragContainer, msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * FragLogin starts the Facebook login with this activity, so its result arrives here and is
     * passed on to the fragments on screen. super delivers the results of a fragment's own
     * startActivityForResult (FragSignup's photo); their copy passed on here keeps the support
     * library's encoded request code, which no fragment matches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
