/*
 * Drives the restaurant lists and their details, reached from the drawer and from the places
 * menus, against a fake server. Most tests call allowLocation, log in and set a GPS position
 * before opening a menu, so the lists' first requests carry coordinates. Server answers are
 * steered per method with answerWith and failWith, and the private last helper picks out the
 * newest recorded request of a given type to check the section and position sent. pauseAndResume
 * is package-visible and is also used by PromotionTest to make the screens reload.
 */
package com.torderex.onapp;

import static com.torderex.onapp.PlacesTest.ANTIGUA;
import static com.torderex.onapp.PlacesTest.GUATEMALA_CITY;
import static com.torderex.onapp.PlacesTest.allowLocation;
import static com.torderex.onapp.PlacesTest.everyTabRefused;
import static com.torderex.onapp.PlacesTest.menu;
import static com.torderex.onapp.PlacesTest.rows;
import static com.torderex.onapp.PlacesTest.text;
import static com.torderex.onapp.PlacesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.FragDirectorioRestaurant;
import com.torderex.onapp.fragment.especial.FragEspecializedRestaurant;
import com.torderex.onapp.fragment.restaurant.FragRestaurant;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Restaurants (FragRestaurant's three tabs, FragEspecialByID) from the drawer and the places. */
public class RestaurantTest extends AppTest {

    @Test
    public void nearMeListsTheClosestFirstWithTheirDistance() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        // The position is set before the menu opens, so the first get_restaurant already carries
        // it.
        phone.gps(GUATEMALA_CITY[0], GUATEMALA_CITY[1]);
        menu(phone, "#llRestaurant");
        assertEquals("Restaurantes y cafés", text(phone, R.id.lblMenuTitle));
        // rows gives one "title|distance" string per row; the three Antigua restaurants all lie 25
        // km from the city.
        assertEquals(Arrays.asList("Trattoria del Convento|25 km", "Café Tres Volcanes|25 km", "Fonda La Buganvilia|25 km"),
                rows(phone, "#lstCercaDeMi"));
        // The position goes out as text, here 14.6349 and -90.5069.
        JsonObject sent = last("get_restaurant", "1");
        assertEquals("1", sent.get("section").getAsString());
        assertEquals("14.6349", sent.get("latitude").getAsString());
        assertEquals("-90.5069", sent.get("longitude").getAsString());

        phone.tap("Trattoria del Convento");
        phone.waitFor("#lblResTitle");
        assertEquals("Trattoria del Convento", text(phone, R.id.lblResTitle));
    }

    @Test
    public void allowingTheLocationRequestListsOnTheSameVisit() {
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llRestaurant");
        // Without allowLocation the menu asks for permission; once allowed, the list loads with
        // Fonda at 0 km, as the phone stands in Antigua.
        assertTrue("the app asks for location", phone.allowPermissions() != null);
        assertEquals("Fonda La Buganvilia|0 km", rows(phone, "#lstCercaDeMi").get(0));
    }

    @Test
    public void specialitiesOpenTheRestaurantsOfOne() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(GUATEMALA_CITY[0], GUATEMALA_CITY[1]);
        menu(phone, "#llAntigua");
        phone.tap("#llResAntigua").tap("#llEspecialidad");
        assertEquals(Arrays.asList("Comida guatemalteca", "Café y postres", "Internacional", "Pescados y mariscos"),
                rows(phone, "#lstCercaDeMi"));
        // The specialities come from get_restaurant with section "2".
        assertEquals("2", last("get_restaurant", "2").get("section").getAsString());

        // Row index 3, "Pescados y mariscos", sends specialty "4" with section "2" and leaves a
        // single restaurant.
        phone.tapRow("#lstCercaDeMi", 3);
        assertEquals("Antigua's only", Arrays.asList("Trattoria del Convento"), rows(phone, "#lstCercaDeMi"));
        assertEquals("Especialidad", text(phone, R.id.lblMenuTitle));
        JsonObject bySpeciality = server.requests("get_restaurant_byspeciality").get(0);
        assertEquals(Arrays.asList("4", "2"), Arrays.asList(bySpeciality.get("specialty").getAsString(), bySpeciality.get("section").getAsString()));

        phone.tapRow("#lstCercaDeMi", 0);
        phone.waitFor("#lblResTitle");
        // The detail shows the hours in 12-hour form.
        assertEquals(Arrays.asList("Trattoria del Convento", "12:00 PM a 11:00 PM", "1a Avenida Sur 21, Antigua Guatemala",
                "Pasta fresca y pizza al horno de leña."),
                texts(phone, R.id.lblResTitle, R.id.lblHorario, R.id.lblDireccion, R.id.lblResDetail1));
    }

    @Test
    public void specialitiesStandWhenTheServerAnswersAnErrorStatus() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(GUATEMALA_CITY[0], GUATEMALA_CITY[1]);
        menu(phone, "#llAntigua");
        phone.tap("#llResAntigua").tap("#llEspecialidad");
        rows(phone, "#lstCercaDeMi");

        server.failWith("get_restaurant_byspeciality", 500);
        phone.tapRow("#lstCercaDeMi", 3);
        assertTrue(phone.waitFor(() -> server.requests("get_restaurant_byspeciality").size() == 1, 5000));
        phone.idle(500);
        // After the 500 the title stays "Especialidad": the screen is not torn down.
        assertEquals("Especialidad", text(phone, R.id.lblMenuTitle));

        phone.back();
        rows(phone, "#lstCercaDeMi");
        assertTrue(phone.waitFor(this::loaded, 5000));
        server.failWith("get_restaurant", 500);
        // Counting first lets the wait see a new get_restaurant request after the reload.
        int asked = server.requests("get_restaurant").size();
        // a new fix for the specialities tab
        FragRestaurant restaurants = (FragRestaurant) ((FragmentActivity) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragContainer);
        FragEspecializedRestaurant specialities = (FragEspecializedRestaurant) restaurants.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerRestaurant + ":1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(GUATEMALA_CITY[0]);
        fix.setLongitude(GUATEMALA_CITY[1]);
        specialities.loadForLocation(fix);
        assertTrue(phone.waitFor(() -> server.requests("get_restaurant").size() > asked && loaded(), 5000));
        phone.idle(500);
        // All four specialities remain after the failing reload.
        assertEquals("the specialities stay", 4, ((ListView) specialities.getView().findViewById(R.id.lstCercaDeMi)).getAdapter().getCount());
    }

    @Test
    public void directoryListsThePlacesRestaurantsByNameInTheVisitorsLanguage() {
        allowLocation();
        loginAs(JOHN, JOHN_PASSWORD);
        phone.gps(GUATEMALA_CITY[0], GUATEMALA_CITY[1]);
        menu(phone, "#llPanajajel");
        phone.tap("#llResAntigua").tap("#llDirectorio");
        // Sorted by name, not by distance: Doña Tina's at 70 km sits between two at 71 km; John
        // gets the English texts.
        assertEquals(Arrays.asList("Atitlán Bistro|71 km", "Doña Tina's Diner|70 km", "Pana Pier|71 km"), rows(phone, "#lstCercaDeMi"));
        assertEquals("3", last("get_restaurant", "3").get("section").getAsString());

        phone.tapRow("#lstCercaDeMi", 2);
        phone.waitFor("#lblResTitle");
        assertEquals(Arrays.asList("Pana Pier", "11:00 AM to 09:30 PM", "End of Calle Santander, Panajachel",
                "Fried tilapia with a view of Lake Atitlán.", "Hours", "Download menu"),
                texts(phone, R.id.lblResTitle, R.id.lblHorario, R.id.lblDireccion, R.id.lblResDetail1, R.id.lblHourRes, R.id.lblMenu));
        // The menu title follows John's language too.
        assertEquals("Restaurants and cafés", text(phone, R.id.lblMenuTitle));
    }

    @Test
    public void nothingNearShowsTheServersMessage() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        // Far from every listed restaurant, the server answers with its no-results message.
        phone.gps(16.9300, -89.8900);
        menu(phone, "#llRestaurant");
        phone.waitFor("No encontramos restaurantes cerca de tu ubicación.");
        // find yields null here because the list is hidden.
        assertNull("the list is hidden", phone.find("#lstCercaDeMi"));
    }

    @Test
    public void gpsOffAsksToTurnItOnInTheSettings() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        menu(phone, "#llRestaurant");
        phone.waitFor("Active la ubicación (GPS) para ver lo que está cerca de usted");
        phone.tap("Aceptar");
        // The last intent leaving the app is the settings action, and no get_restaurant is sent
        // while GPS is off.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.leftApp.get(phone.leftApp.size() - 1).getAction());
        assertTrue(server.requests("get_restaurant").isEmpty());
    }

    @Test
    public void errorStatusLeavesTheRestaurantListsStanding() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        server.failWith("get_restaurant", 500);
        menu(phone, "#llRestaurant");
        // One request per tab, three in all, each answered with 500.
        assertTrue(phone.waitFor(() -> server.requests("get_restaurant").size() == 3 && loaded(), 5000));
        // The condition never holds; this only spends 500 ms so late answers can arrive.
        phone.waitFor(() -> false, 500);
        assertEquals("Restaurantes y cafés", text(phone, R.id.lblMenuTitle));
    }

    @Test
    public void aLaterFixShowsTheListAgainWithItsOwnDistances() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        JsonObject none = new JsonObject();
        none.addProperty("flag", "false");
        none.addProperty("msg", "No encontramos restaurantes.");
        server.answerWith("get_restaurant", none);
        menu(phone, "#llRestaurant");
        phone.waitFor("No encontramos restaurantes.");
        everyTabRefused(phone, R.id.lstCercaDeMi);
        server.answerWith("get_restaurant", null);
        pauseAndResume(phone);
        // Pause and resume reload with the normal answer: Fonda first at 0 km, the message gone.
        assertEquals("Fonda La Buganvilia|0 km", rows(phone, "#lstCercaDeMi").get(0));
        assertNull(phone.find("No encontramos restaurantes."));
        assertEquals("the directory too", View.VISIBLE, directoryList().getVisibility());

        // Fonda alone with a null distance and rate 4.3.
        server.answerWith("get_restaurant", fonda(null, "4.3"));
        int asked = server.requests("get_restaurant").size();
        pauseAndResume(phone);
        // Each of the three tabs asks again on resume.
        assertTrue(phone.waitFor(() -> server.requests("get_restaurant").size() == asked + 3 && loaded(), 5000));
        ListView list = (ListView) phone.find("#lstCercaDeMi");
        // With no distance in the answer, the row hides its distance label.
        assertEquals("no distance came", View.GONE, list.getChildAt(0).findViewById(R.id.lblCercaDis).getVisibility());
    }

    /** The directory tab's list, shown or not. */
    private View directoryList() {
        // Finds the directory tab by class among the child fragments; fails with AssertionError if
        // it is missing.
        Fragment restaurants = ((ActMain) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        for (Fragment page : restaurants.getChildFragmentManager().getFragments()) {
            if (page instanceof FragDirectorioRestaurant) return page.getView().findViewById(R.id.lstCercaDeMi);
        }
        throw new AssertionError("no directory tab");
    }

    /** Something covers the app for a moment (a system dialog): the activity pauses and resumes. */
    static void pauseAndResume(Phone phone) {
        // Pause then resume through the instrumentation; the short idle lets the resulting reload
        // start before callers check.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(phone.activity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(phone.activity());
        phone.idle(300);
    }

    /** A get_restaurant answer listing Fonda La Buganvilia (401) alone, with this distance and rate (null: none). */
    static JsonObject fonda(String distance, String rate) {
        JsonObject r = new JsonObject();
        // Twelve text fields are left blank so the row parses without content.
        for (String key : new String[] {"restaurant_image", "logo", "address", "english_address", "short_description",
                "english_short_description", "full_description", "english_full_description", "contact", "facebook", "instagram", "pdf"}) {
            r.addProperty(key, "");
        }
        r.addProperty("restaurant_id", "401");
        r.addProperty("restaurant_title", "Fonda La Buganvilia");
        r.addProperty("english_restaurant_title", "La Buganvilia Kitchen");
        r.add("detail_images", new JsonArray());
        r.addProperty("time", "08:00:00");
        r.addProperty("close_time", "22:00:00");
        r.addProperty("latitude", "14.5593");
        r.addProperty("longitude", "-90.7335");
        r.addProperty("is_favorite_by_me", "0");
        // Gson stores a null string as JsonNull, so "distance" is present but null.
        r.addProperty("distance", distance);
        r.addProperty("rate", rate);
        // The row goes into the "data" array of the answer envelope.
        JsonObject answer = answer(new JsonArray());
        answer.getAsJsonArray("data").add(r);
        return answer;
    }

    private JsonObject last(String method, String type) {
        List<JsonObject> all = server.requests(method);
        // Scans from the end so the newest matching request wins; throws AssertionError when none
        // has the type.
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).get("type").getAsString().equals(type)) return all.get(i);
        throw new AssertionError("no " + method + " of type " + type);
    }
}
