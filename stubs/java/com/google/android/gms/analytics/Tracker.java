// Stand-in for Google Play services analytics' Tracker: remembers the screen name and keeps
// every hit it is sent (with the tracker's fields merged in) and writes it to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the hits of one analytics property. Hits stay in memory for the life of the process.
 */
public class Tracker {

    private static final String TAG = "Analytics";

    private final Map<String, String> fields = new LinkedHashMap<>();

    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId, String appName) {
        fields.put("tid", trackingId);
        fields.put("an", appName);
    }

    /** The screen that the following hits belong to. */
    public void setScreenName(String screenName) {
        fields.put("cd", screenName);
    }

    /** Keeps the hit, completed with the tracker's fields (property, app, screen), and logs it. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
        Log.i(TAG, "hit " + hit);
    }

    /** The hits sent so far, oldest first (for the tests and the launcher). */
    public List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(hits);
    }
}
