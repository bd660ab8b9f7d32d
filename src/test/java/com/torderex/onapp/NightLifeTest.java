/*
 * Checks the night-life screens through Phone with helpers from PlacesTest: allowLocation and
 * phone.gps give a fix, menu opens a menu entry, and rows, texts and stars read lists and labels.
 * The tests cover the near-me list ordered by distance, zones and their places, the directory in
 * the user's language, and server messages and 500 statuses. They also cover the location
 * permission being allowed or denied, rating a place, and a contact reply that arrives after the
 * details were left. openNearestPlace is the shared path into the first place's details.
 */
package com.torderex.onapp;

import static com.torderex.onapp.PlacesTest.ANTIGUA;
import static com.torderex.onapp.PlacesTest.GUATEMALA_CITY;
import static com.torderex.onapp.PlacesTest.allowLocation;
import static com.torderex.onapp.PlacesTest.everyTabRefused;
import static com.torderex.onapp.PlacesTest.menu;
import static com.torderex.onapp.PlacesTest.rows;
import static com.torderex.onapp.PlacesTest.stars;
import static com.torderex.onapp.PlacesTest.text;
import static com.torderex.onapp.PlacesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;


/** Night life (FragVida's three tabs, FragZonaDetails, FragVidaDetails). */
public class NightLifeTest extends AppTest {

    @Test
    public void nearMeListsTheClosestFirstWithTheirDistance() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(GUATEMALA_CITY[0], GUATEMALA_CITY[1]);
        menu(phone, "#llVida");
        assertEquals("Vida nocturna", text(phone, R.id.lblMenuTitle));
        // From the GUATEMALA_CITY fix each row reads name|distance, nearest first: 25, 25 and 26
        // km.
        assertEquals(Arrays.asList("Bar La Linterna|25 km", "Cervecería El Portal|25 km", "Salsa Café Antigua|26 km"),
                rows(phone, "#lstZona"));
        // The first get_nightlife request asks for section 1 and sends the fix's latitude as a
        // string.
        JsonObject sent = server.requests("get_nightlife").get(0);
        assertEquals("1", sent.get("section").getAsString());
        assertEquals("14.6349", sent.get("latitude").getAsString());

        // Row 2 is the farthest place; its details give title, hours, address, description and
        // phone.
        phone.tapRow("#lstZona", 2);
        phone.waitFor("#lblVidaTit");
        assertEquals(Arrays.asList("Salsa Café Antigua", "08:00 PM a 02:00 AM", "6a Calle Poniente 7, Antigua Guatemala",
                "Clases de salsa gratis a las 20:30.", "78329902"),
                texts(phone, R.id.lblVidaTit, R.id.lblVidaHorario, R.id.lblVidaDirection, R.id.lblVidaDes1, R.id.lblVidaTelephone));
    }

    @Test
    public void allowingTheLocationRequestListsOnTheSameVisit() {
        // No allowLocation here: the app asks for the permission, allowPermissions grants it and
        // calls onRequestPermissionsResult, and the list must fill without leaving the screen.
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llVida");
        assertTrue("the app asks for location", phone.allowPermissions() != null);
        // From ANTIGUA every place reads 0 km, and the order differs from the Guatemala City one.
        assertEquals(Arrays.asList("Bar La Linterna|0 km", "Salsa Café Antigua|0 km", "Cervecería El Portal|0 km"),
                rows(phone, "#lstZona"));
    }

    @Test
    public void zonesThenTheirPlaces() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llAntigua");
        phone.tap("#llVidaAntigua").tap("#llZona");
        // The zone tab lists zone names without distances.
        assertEquals(Arrays.asList("Calle del Arco", "Alrededores del Parque Central"), rows(phone, "#lstZona"));

        // Tapping the first zone sends get_nightlife_byzone with zone 1, and its places replace
        // the zones in the same list view.
        phone.tap("Calle del Arco");
        assertEquals(Arrays.asList("Bar La Linterna", "Cervecería El Portal"), rows(phone, "#lstZona"));
        assertEquals("1", server.requests("get_nightlife_byzone").get(0).get("zone").getAsString());

        phone.tap("Cervecería El Portal");
        phone.waitFor("#lblVidaTit");
        assertEquals(Arrays.asList("Cervecería El Portal", "04:00 PM a 12:00 AM", "Cerveza artesanal de la casa y alitas."),
                texts(phone, R.id.lblVidaTit, R.id.lblVidaHorario, R.id.lblVidaDes1));
    }

    @Test
    public void directoryListsThePlacesByNameInTheVisitorsLanguage() {
        allowLocation();
        loginAs(JOHN, JOHN_PASSWORD);
        phone.gps(GUATEMALA_CITY[0], GUATEMALA_CITY[1]);
        menu(phone, "#llPanajajel");
        phone.tap("#llVidaAntigua").tap("#llVidaDirectorio");
        // Logged in as the other user, the labels come in English where the first user's are
        // Spanish; the two directory places read 70 and 71 km.
        assertEquals("Nightlife", text(phone, R.id.lblMenuTitle));
        assertEquals(Arrays.asList("La Palapa Bar|70 km", "Sunset Lounge Atitlán|71 km"), rows(phone, "#lstZona"));

        phone.tap("La Palapa Bar");
        phone.waitFor("#lblVidaTit");
        assertEquals(Arrays.asList("La Palapa Bar", "07:00 PM to 02:00 AM", "4-10 Calle Santander, Panajachel",
                "Reggae, rock and karaoke under a palm roof.", "Hours"),
                texts(phone, R.id.lblVidaTit, R.id.lblVidaHorario, R.id.lblVidaDirection, R.id.lblVidaDes1, R.id.lblHourVida));
    }

    @Test
    public void nothingNearShowsTheServersMessage() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        // A fix far from every listed place: the server's message shows and find returns null for
        // the hidden list.
        phone.gps(16.9300, -89.8900);
        menu(phone, "#llVida");
        phone.waitFor("No encontramos lugares cerca de tu ubicación.");
        assertNull("the list is hidden", phone.find("#lstZona"));
    }

    /**
     * Star icons of the details screen, in the order stars() reads them.
     */
    private static final int[] STARS = {R.id.imgVidaS1, R.id.imgVidaS2, R.id.imgVidaS3, R.id.imgVidaS4, R.id.imgVidaS5};

    /** María in Antigua opens Night life from the menu, then the nearest place, Bar La Linterna. */
    private void openNearestPlace() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llVida");
        rows(phone, "#lstZona");
        phone.tapRow("#lstZona", 0);
        phone.waitFor("#lblVidaTit");
    }

    @Test
    public void errorStatusesLeaveTheDetailsAndTheListsStanding() {
        openNearestPlace();
        // From here on these four server methods answer with status 500.
        for (String m : new String[]{"update_rating", "favourite_unfavourite", "contact_us", "get_nightlife"}) server.failWith(m, 500);
        // Rating, favourite and contact are each sent and fail, yet the details must keep their
        // title and the stars shown before the rating.
        phone.tap("#llStar").tap("#imgRate1").tap("#btnSave2");
        phone.tap("#imgShareCerca").tap("#lblFavData");
        phone.tap("#btnVidaContact");
        phone.type("#txtVidaEmail", "maria.lopez@example.com").type("#txtVidaAsunto", "Grupo").type("#txtVidaMsg", "Somos diez");
        phone.tap("#btnVidaEnviar");
        // Waits for the contact request and loaded(); the extra 500 ms lets late handlers run.
        assertTrue(phone.waitFor(() -> server.requests("contact_us").size() == 1 && loaded(), 5000));
        phone.idle(500);
        assertEquals("Bar La Linterna", text(phone, R.id.lblVidaTit));
        assertEquals("the stars stay", "****+", stars(phone, STARS));

        // Counts list requests before back, which must bring at least three more failing
        // get_nightlife calls while the list screen stays up.
        int asked = server.requests("get_nightlife").size();
        phone.back();
        assertTrue(phone.waitFor(() -> server.requests("get_nightlife").size() >= asked + 3 && loaded(), 5000));
        phone.idle(500);
        assertEquals("Vida nocturna", text(phone, R.id.lblMenuTitle));
    }

    @Test
    public void aListAnswerAfterANegativeOneShowsTheListsAgain() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        JsonObject none = new JsonObject();
        none.addProperty("flag", "false");
        none.addProperty("msg", "Servicio no disponible por ahora.");
        // flag false with a msg: the message shows and everyTabRefused checks every tab for
        // lstZona.
        server.answerWith("get_nightlife", none);
        menu(phone, "#llVida");
        phone.waitFor("Servicio no disponible por ahora.");
        everyTabRefused(phone, R.id.lstZona);

        // After answerWith gets null, leaving and returning must list the places again, every tab
        // has rows, and the message is gone.
        server.answerWith("get_nightlife", null);
        phone.leaveAndReturn();
        assertEquals(Arrays.asList("Bar La Linterna|0 km", "Salsa Café Antigua|0 km", "Cervecería El Portal|0 km"),
                rows(phone, "#lstZona"));
        phone.tap("#llZona");
        assertFalse(rows(phone, "#lstZona").isEmpty());
        phone.tap("#llVidaDirectorio");
        assertFalse(rows(phone, "#lstZona").isEmpty());
        assertNull(phone.find("Servicio no disponible por ahora."));
    }

    @Test
    public void aDeniedLocationIsNotAskedForAgainOnEveryReturn() {
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llVida");
        Activity a = phone.activity();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertNotNull("the app asks for location", asked);
        // Denies the request by hand with one PERMISSION_DENIED result.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        phone.idle(100);
        phone.leaveAndReturn();
        // getLastRequestedPermission is still the same object after the return, so no new request
        // was made.
        assertSame("no new request", asked, shadowOf(a).getLastRequestedPermission());
        assertEquals("Vida nocturna", text(phone, R.id.lblMenuTitle));
    }

    @Test
    public void ratingAPlaceThatHasNoRateYetOrWithNoStarChosen() throws Exception {
        // The request body the near-me list sends from ANTIGUA, section 1 and type 1, handed with
        // the method name to answerWithoutRate.
        JsonObject near = new JsonObject();
        near.addProperty("section", "1");
        near.addProperty("latitude", String.valueOf(ANTIGUA[0]));
        near.addProperty("longitude", String.valueOf(ANTIGUA[1]));
        near.addProperty("type", "1");
        answerWithoutRate("get_nightlife", near.toString());
        openNearestPlace();
        assertEquals("Bar La Linterna", text(phone, R.id.lblVidaTit));
        // Passes the rate button's id and the five star ids to rateWithNoStarThenFour.
        rateWithNoStarThenFour("#llStar", STARS);
    }

    @Test
    public void aContactReplyAfterTheUserLeftTheDetailsIsDropped() {
        openNearestPlace();
        phone.tap("#btnVidaContact");
        phone.type("#txtVidaEmail", "maria.lopez@example.com").type("#txtVidaAsunto", "Grupo").type("#txtVidaMsg", "Somos diez");
        // Kept to see later that the details were removed: getActivity turns null once the
        // fragment is detached.
        Fragment details = ((ActMain) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        // the stand-in server answers nothing while its lock is held: the reply comes after the user left
        synchronized (server) {
            // Inside the lock the send goes out and back is pressed; the wait ends when the
            // fragment has lost its activity.
            phone.tap("#btnVidaEnviar");
            phone.back();
            assertTrue("the details are gone", phone.waitFor(() -> details.getActivity() == null, 5000));
        }
        // Once the lock is released the message reaches the server and its reply lands with the
        // details gone; after a second the list screen must still show.
        assertTrue(phone.waitFor(() -> server.contactMessages().size() == 1, 5000));
        phone.idle(1000);
        assertEquals("Vida nocturna", text(phone, R.id.lblMenuTitle));
    }

    @Test
    public void errorStatusLeavesTheZoneScreenStanding() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llAntigua");
        phone.tap("#llVidaAntigua").tap("#llZona");
        rows(phone, "#lstZona");
        // Only the byzone call fails; the zone screen stays and its list is left with 0 rows.
        server.failWith("get_nightlife_byzone", 500);
        phone.tap("Calle del Arco");
        assertTrue(phone.waitFor(() -> server.requests("get_nightlife_byzone").size() == 1 && loaded(), 5000));
        assertEquals(0, ((ListView) phone.find("#lstZona")).getAdapter().getCount());
    }
}
