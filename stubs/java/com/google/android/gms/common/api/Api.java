// Stand-in for Google Play services' Api: names a service that a GoogleApiClient connects to
// (LocationServices.API).
package com.google.android.gms.common.api;

/**
 * A service that can be added to a GoogleApiClient.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
