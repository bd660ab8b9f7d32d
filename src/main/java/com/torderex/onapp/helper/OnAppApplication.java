package com.torderex.onapp.helper;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application. Holds the analytics tracker that every screen reports its views to.
 */
public class OnAppApplication extends Application {

    /** The analytics property the screen views are recorded under. */
    private static final String TRACKING_ID = "UA-00000000-1";

    private Tracker mTracker;

    /**
     * The app's one tracker, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
