// Stand-in for FinestWebView (com.thefinestartist.finestwebview): instead of an in-app web
// screen, Builder.show hands the URL to the phone's browser (ACTION_VIEW).
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages.
 */
public class FinestWebView {

    /** Opens pages on behalf of an activity. */
    public static class Builder {

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Shows the page at the URL in the browser. */
        public void show(String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
