// Stand-in for Google Maps' GoogleMap: no tiles and nothing fetched; the map is a plain view
// that lists its markers (icon and title) and shows the camera's centre and zoom as text.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

/**
 * The map shown by a SupportMapFragment.
 */
public class GoogleMap {

    private final LinearLayout view;

    private final TextView camera;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setBackgroundColor(0xFFE5E3DF);
        camera = new TextView(context);
        view.addView(camera);
        showCamera(new LatLng(0, 0), 0);
    }

    View getView() {
        return view;
    }

    /** Shows the marker under the camera line: its icon and title, with its position. */
    public Marker addMarker(MarkerOptions options) {
        TextView row = new TextView(view.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(options.getTitle() + "\n" + format(options.getPosition()));
        if (options.getIcon() != null) {
            Drawable icon = options.getIcon().loadDrawable(view.getContext());
            row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        view.addView(row);
        return new Marker(options);
    }

    public void moveCamera(CameraUpdate update) {
        showCamera(update.target, update.zoom);
    }

    private void showCamera(LatLng target, float zoom) {
        camera.setText("Map centre " + format(target) + ", zoom " + zoom);
    }

    private static String format(LatLng point) {
        return String.format(Locale.US, "%.5f, %.5f", point.latitude, point.longitude);
    }
}
