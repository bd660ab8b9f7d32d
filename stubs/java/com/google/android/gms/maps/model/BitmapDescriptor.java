// Stand-in for Google Maps' BitmapDescriptor: the picture of a marker, here a drawable resource.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * A marker icon made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The icon as a drawable, for the map view that shows the marker. */
    public Drawable loadDrawable(Context context) {
        return ContextCompat.getDrawable(context, resourceId);
    }
}
