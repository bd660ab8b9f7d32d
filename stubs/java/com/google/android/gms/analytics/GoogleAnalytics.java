// Stand-in for Google Play services analytics' GoogleAnalytics: the per-app entry point that
// makes trackers. Its hits are kept and logged on the device instead of being uploaded.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * One instance per app; makes the trackers that record the app's screen views.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final String appName;

    private GoogleAnalytics(Context context) {
        appName = context.getPackageName();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** A tracker for the given property id; each of its hits carries the id and the app's name. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, appName);
    }
}
