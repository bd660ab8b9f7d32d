// Stand-in for Google Play services' ConnectionResult: the reason a GoogleApiClient could not
// connect. The stand-in client always connects (it needs no Play services app), so none is made;
// ActMain only names the type in onConnectionFailed.
package com.google.android.gms.common;

/**
 * The outcome of a failed connection attempt.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
