// Stand-in for Google Play services' LocationServices: the fused location provider answers
// getLastLocation from the platform LocationManager's last known fixes (the device's own),
// taking the freshest of its providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Entry point of the location services.
 */
public class LocationServices {

    /** The service to add to a GoogleApiClient before using FusedLocationApi. */
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    /** The fused location provider. */
    public static class FusedLocationProviderApi {

        /**
         * The newest last known fix of the device's location providers, or null when none has
         * one. Throws SecurityException without a location permission, and
         * IllegalStateException when the client is not connected with LocationServices.API.
         */
        public Location getLastLocation(GoogleApiClient client) {
            if (!client.hasConnectedApi(API)) {
                throw new IllegalStateException("GoogleApiClient is not connected with LocationServices.API");
            }
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            return best;
        }
    }
}
