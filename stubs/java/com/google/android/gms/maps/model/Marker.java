// Stand-in for Google Maps' Marker: a marker placed on a map by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, as described by its options when it was added.
 */
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "Marker " + options.getTitle();
    }
}
