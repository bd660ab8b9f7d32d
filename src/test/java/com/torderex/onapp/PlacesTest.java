/*
 * Drives the app on a simulated phone to the Antigua and Panajachel drawer screens, checks the
 * four tile labels in the logged-in user's language, opens each tile and reads its list rows, then
 * checks the "section" field of the newest request for each list method. Each test grants
 * location, logs in and sets a GPS fix before opening the drawer entry. The static helpers are
 * reused by other place tests: menu navigates, text and texts read labels by id, rows polls a
 * ListView until it has rows and flattens each row through shown, stars turns rating images into
 * characters, and everyTabRefused waits on a screen's child tab fragments.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The Antigua and Panajachel screens (drawer entries), each tile opening its list for that
 * place, labelled by the user's origin. Also holds the steps the place tests share.
 */
public class PlacesTest extends AppTest {
    /** A GPS fix in Antigua's Parque Central, and one in Guatemala City (about 25 km from Antigua). */
    static final double[] ANTIGUA = {14.5586, -90.7340}, GUATEMALA_CITY = {14.6349, -90.5069};

    @Test
    public void antiguaTilesOpenAntiguasLists() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        // The rows below end in "0 km", the distance each list shows from this fix.
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llAntigua");
        assertEquals("Antigua Guatemala", text(phone, R.id.lblMenuTitle));
        // Panajachel reads the same label ids (lblEntAntigua and the rest), so both places share
        // these views and only their texts differ.
        assertEquals(Arrays.asList("Entretenimiento", "Restaurantes y cafés", "Hoteles", "Vida nocturna"),
                texts(phone, R.id.lblEntAntigua, R.id.lblResAntigua, R.id.lblHotelAntigua, R.id.lblVidaAntigua));

        phone.tap("#llHotelAntigua");
        // Hotel rows have no distance part, so each flattens to a single text with no "|".
        assertEquals(Arrays.asList("Hotel Casa de los Arcos", "Posada San Jerónimo"), rows(phone, "#lstCercaDeMi"));
        phone.back().tap("#llResAntigua");
        assertEquals(Arrays.asList("Fonda La Buganvilia|0 km", "Café Tres Volcanes|0 km", "Trattoria del Convento|0 km"),
                rows(phone, "#lstCercaDeMi"));
        phone.back().tap("#llVidaAntigua");
        assertEquals(Arrays.asList("Bar La Linterna|0 km", "Salsa Café Antigua|0 km", "Cervecería El Portal|0 km"),
                rows(phone, "#lstZona"));
        // The entertainment tile's rows are not read; the test only waits up to 5 s for its
        // request to reach the server.
        phone.back().tap("#llEntertemientAntigua");
        phone.waitFor(() -> !server.requests("get_entertainment").isEmpty(), 5000);

        // The method name is the assertion message, so a failure names the request whose section
        // differs; Antigua's four requests all carry "2", and Panajachel's carry "3".
        for (String m : new String[]{"get_hotel", "get_restaurant", "get_nightlife", "get_entertainment"}) {
            assertEquals(m, "2", last(m).get("section").getAsString());
        }
    }

    @Test
    public void panajachelTilesOpenPanajachelsListsInEnglishForAVisitor() {
        allowLocation();
        loginAs(JOHN, JOHN_PASSWORD);
        phone.gps(14.7400, -91.1590);
        menu(phone, "#llPanajajel");
        assertEquals("Panajachel", text(phone, R.id.lblMenuTitle));
        assertEquals(Arrays.asList("Entertainment", "Restaurants and cafés", "Hotels", "Nightlife"),
                texts(phone, R.id.lblEntAntigua, R.id.lblResAntigua, R.id.lblHotelAntigua, R.id.lblVidaAntigua));

        phone.tap("#llHotelAntigua");
        assertEquals("Hotels", text(phone, R.id.lblMenuTitle));
        assertEquals(Arrays.asList("Volcanoes Hostel", "Lake View Hotel"), rows(phone, "#lstCercaDeMi"));
        phone.back().tap("#llResAntigua");
        // The restaurant screen's tab titles are checked in English before its rows.
        assertEquals(Arrays.asList("Near me", "Speciality", "Directory"),
                texts(phone, R.id.lblCercaDeMi, R.id.lblEspecialized, R.id.lblDirecotry));
        assertEquals(Arrays.asList("Atitlán Bistro|0 km", "Pana Pier|0 km", "Doña Tina's Diner|0 km"), rows(phone, "#lstCercaDeMi"));
        phone.back().tap("#llVidaAntigua");
        assertEquals(Arrays.asList("Near me", "Zone", "Directory"), texts(phone, R.id.lblCercaVida, R.id.lblZonaVida, R.id.lblDireVida));
        assertEquals(Arrays.asList("La Palapa Bar|0 km", "Sunset Lounge Atitlán|0 km"), rows(phone, "#lstZona"));
        phone.back().tap("#llEntertemientAntigua");
        phone.waitFor(() -> !server.requests("get_entertainment").isEmpty(), 5000);

        for (String m : new String[]{"get_hotel", "get_restaurant", "get_nightlife", "get_entertainment"}) {
            assertEquals(m, "3", last(m).get("section").getAsString());
        }
    }

    // ---- steps the place tests share ----

    /** The phone's user allows the app coarse location in the phone's settings. */
    static void allowLocation() {
        // Robolectric's shadow application grants the permission directly, with no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** From the home screen that follows the login: the red ON, then the drawer entry. */
    static void menu(Phone phone, String entry) {
        // From the home screen: the red ON image, then the drawer icon, then the entry; the 300 ms
        // idle lets the chosen screen settle before anything is read.
        phone.tap("#imgOnRed").tap("#imgMenu").tap(entry);
        phone.idle(300);
    }

    /** The newest request body the server received for the method. */
    JsonObject last(String method) {
        List<JsonObject> all = server.requests(method);
        // A clear message names the method when nothing was sent; otherwise the last element of
        // the list is returned.
        assertTrue("no " + method + " request", !all.isEmpty());
        return all.get(all.size() - 1);
    }

    static String text(Phone phone, int id) {
        // A view that is not a TextView throws ClassCastException, and an id not on screen throws
        // NullPointerException.
        return ((TextView) phone.activity().findViewById(id)).getText().toString();
    }

    static List<String> texts(Phone phone, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(phone, id));
        return out;
    }

    /** Waits until every tab of the open screen has hidden its list (a refusal), before the server answers otherwise. */
    static void everyTabRefused(Phone phone, int listId) {
        // The fragment in fragContainer is the open screen, and each of its child fragments is a
        // tab.
        Fragment screen = ((FragmentActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        // allMatch is true when there are no tabs, so an empty screen passes at once; a tab with
        // no view yet would throw.
        assertTrue("every tab's refusal is in", phone.waitFor(() -> screen.getChildFragmentManager().getFragments().stream()
                .allMatch(tab -> tab.getView().findViewById(listId).getVisibility() == View.GONE), 5000));
    }

    /** The rows of the visible list (waiting for them), each as its shown texts joined by "|". */
    static List<String> rows(Phone phone, String listId) {
        List<String> out = new ArrayList<>();
        // The lambda refills out on every poll, and clear keeps a retry from appending the rows
        // twice; if 10 s pass, whatever the last poll collected (possibly nothing) is returned,
        // because the waitFor result is ignored.
        phone.waitFor(() -> {
            out.clear();
            View v = phone.find(listId);
            // Returns false until the view is a ListView with an adapter.
            if (!(v instanceof ListView) || ((ListView) v).getAdapter() == null) return false;
            ListView list = (ListView) v;
            // getView with a null convertView builds a fresh view for each position, so rows
            // scrolled off screen are read too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(shown(list.getAdapter().getView(i, null, list)));
            return !out.isEmpty();
        }, 10_000);
        return out;
    }

    private static String shown(View v) {
        // Invisible and gone views both give "", and the parent skips empty parts, so a hidden
        // child leaves no stray "|"; a row with "Bar La Linterna", "0 km" and a hidden icon gives
        // "Bar La Linterna|0 km".
        if (v.getVisibility() != View.VISIBLE) return "";
        // TextView is checked before ViewGroup, and its text is trimmed.
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = shown(((ViewGroup) v).getChildAt(i));
                // The separator goes only between non-empty parts.
                if (!s.isEmpty()) sb.append(sb.length() == 0 ? "" : "|").append(s);
            }
        }
        return sb.toString();
    }

    /** The five stars as drawn: '*' filled, '+' half, '-' empty. */
    static String stars(Phone phone, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // getCreatedFromResId is the resource id the drawable was loaded from.
            int res = shadowOf(((ImageView) phone.activity().findViewById(id)).getDrawable()).getCreatedFromResId();
            // Either of two drawables counts as filled and either of two as half; any other id
            // gives '-', so three filled, one half and one empty give "***+-".
            sb.append(res == R.drawable.ic_ratting_filled || res == R.drawable.img_start_fill_white ? '*'
                    : res == R.drawable.half_star || res == R.drawable.white_half_start ? '+' : '-');
        }
        return sb.toString();
    }
}
