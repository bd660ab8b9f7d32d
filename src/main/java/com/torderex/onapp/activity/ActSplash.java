/*
 * Shows the splash image, then after a fixed delay routes a stored non-guest user to ActMain and
 * anyone else to ActLogin. onCreate first configures the global ImageLoader, then schedules the
 * routing on a handler that onDestroy clears. It then stores the current Firebase token and starts
 * the zoom animation a moment later.
 */
package com.torderex.onapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.torderex.onapp.R;
import com.torderex.onapp.helper.Const;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.MyFirebaseInstanceIDService;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActSplash extends AppCompatActivity {
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Kept as a field so onDestroy can remove the routing runnable. The animation uses a separate
     * Handler that is never cleared.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).build();
        // Configures the ImageLoader singleton with memory and disk caching as defaults, before
        // any screen calls displayImage on it.
        ImageLoader.getInstance().init(config);

        setContentView(R.layout.act_splash);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent intent = null;

                LocalStorage localStorage = new LocalStorage(ActSplash.this);
                String user_id = localStorage.GetItem(LocalStorage.user_id);
                // An empty stored id or the guest id both lead to ActLogin.
                if (!user_id.equals("") && !user_id.equals(Const.GUEST_USER_ID)) {
                    intent = new Intent(ActSplash.this, ActMain.class);
                } else {
                    intent = new Intent(ActSplash.this, ActLogin.class);
                }


                // The splash is finished before the next screen starts, so pressing back from that
                // screen does not return here.
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }, SPLASH_TIME_OUT);

        // getToken can return null while no token exists yet. The value is stored either way, and
        // only whether it arrived is logged.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("ActSplash", "token " + (token != null ? "received" : "null"));
        LocalStorage localStorage = new LocalStorage(getApplicationContext());
        localStorage.PutItem(LocalStorage.token, token);

        // After a 200 ms delay the hidden splash image is shown and zoomed in over 1200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                findViewById(R.id.imgSplash).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.ZoomIn)
                        .duration(1200)
                        .playOn(findViewById(R.id.imgSplash));
            }
        }, 200);

        IRoidAppHelper.logKeyHash(getApplicationContext());
    }


    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends cancels the routing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private class GetTOken extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // Runs the token-refresh handler off the main thread and returns nothing.
            new MyFirebaseInstanceIDService().onTokenRefresh();

            return null;
        }
    }
}
