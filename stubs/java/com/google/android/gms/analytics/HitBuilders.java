// Stand-in for Google Play services analytics' HitBuilders: builds the parameter map of a hit
// for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of analytics hits.
 */
public class HitBuilders {

    /** A screen view hit; the tracker adds the screen name set by setScreenName. */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("t", "screenview");
            hit.put("ht", String.valueOf(System.currentTimeMillis()));
            return hit;
        }
    }
}
