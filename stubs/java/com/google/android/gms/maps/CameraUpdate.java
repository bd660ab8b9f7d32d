// Stand-in for Google Maps' CameraUpdate: a camera move, made by CameraUpdateFactory and applied
// by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Where the camera goes: its centre and zoom level.
 */
public final class CameraUpdate {

    final LatLng target;

    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
