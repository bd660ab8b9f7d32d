/*
 * Robolectric tests that drive the app's details screens through the phone helper and the fake
 * server inherited from AppTest. Each test signs in, opens a restaurant, nightlife, hotel or
 * tourism item, and taps its rating, favourite, contact, share, map, taxi, menu and link actions.
 * It then checks two things: what the server recorded (update_rating, favourite_unfavourite,
 * contact_us and their fields) and what the screen redraws. openRestaurant and openHotel give the
 * common path to a details screen, and backToTheReloadedList covers the fresh list request that
 * comes with going back. The error tests make endpoints fail with status 500 and check that the
 * screen keeps what it showed.
 */
package com.torderex.onapp;

import static com.torderex.onapp.PlacesTest.ANTIGUA;
import static com.torderex.onapp.PlacesTest.allowLocation;
import static com.torderex.onapp.PlacesTest.menu;
import static com.torderex.onapp.PlacesTest.rows;
import static com.torderex.onapp.PlacesTest.stars;
import static com.torderex.onapp.PlacesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The actions of the details screens (rating, favourite, contact form, share, place map,
 * taxi map, menu PDF, links), through FragRestaurantDetails, then the branches that differ in
 * FragVidaDetails, FragHotelDetails and FragTourismDetails.
 */
public class DetailsActionsTest extends AppTest {
    /**
     * The five star image ids of the restaurant-style details layout, in display order. The
     * stars() helper reads them left to right, and the hotel and tourism tests reuse them because
     * those screens share the layout.
     */
    private static final int[] STARS = {R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5};

    /** María in Antigua opens Restaurants (drawer) and the nearest restaurant, Fonda La Buganvilia. */
    private void openRestaurant() {
        // Location is allowed before login and the GPS fix is set after it. The near-me list
        // reached through the drawer is then ordered from the ANTIGUA point, so row 0 is the
        // nearest restaurant.
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llRestaurant");
        rows(phone, "#lstCercaDeMi");
        phone.tapRow("#lstCercaDeMi", 0);
        phone.waitFor("#lblResTitle");
    }

    /** Back from the details to 'near me', which asks the server again; waits until the list shows its answer. */
    private void backToTheReloadedList() {
        // Counts the get_restaurant requests before going back, so that only the new ones are
        // counted afterwards.
        int asked = server.requests("get_restaurant").size();
        phone.back();
        // Waits for at least three new requests and for loaded(), up to 5 s. For example, if 2
        // requests had been made before, the condition holds once the server has seen 5.
        assertTrue(phone.waitFor(() -> server.requests("get_restaurant").size() >= asked + 3 && loaded(), 5000));
    }

    @Test
    public void ratingSendsTheVoteAndTheServersAverageShowsNextTime() {
        openRestaurant();
        assertEquals("Fonda La Buganvilia", text(phone, R.id.lblResTitle));
        assertEquals("average 4.3", "****+", stars(phone, STARS));

        // Saving with no star chosen still sends one update_rating request. The stored votes stay
        // 5, 4, 4 and the stars are not redrawn.
        phone.tap("#llStars").tap("#btnSave2");
        assertTrue(phone.waitFor(() -> server.requests("update_rating").size() == 1, 5000));
        assertEquals("no star chosen: nothing changes", Arrays.asList(5, 4, 4), server.ratings("401"));
        assertEquals("****+", stars(phone, STARS));

        phone.tap("#llStars").tap("#imgRate1").tap("#btnSave2");
        assertTrue(phone.waitFor(() -> server.ratings("401").size() == 4, 5000));
        // Index 1 is the one-star vote, because index 0 was the empty save above. The four sent
        // fields are compared as strings in a single list.
        JsonObject sent = server.requests("update_rating").get(1);
        assertEquals(Arrays.asList(userId(MARIA), "401", "restaurant", "1"), Arrays.asList(sent.get("user_id").getAsString(),
                sent.get("id").getAsString(), sent.get("type").getAsString(), sent.get("rate").getAsString()));
        // The details redraw right after the vote, without a reload. The value shown differs from
        // the server's average, which appears only after returning to the list.
        assertTrue(phone.waitFor(() -> stars(phone, STARS).equals("**+--"), 5000));

        // After the reload the stars come from the server: (5 + 4 + 4 + 1) / 4 = 3.5, drawn as
        // three full stars, a half star and an empty one.
        backToTheReloadedList();
        phone.tapRow("#lstCercaDeMi", 0);
        phone.waitFor("#lblResTitle");
        assertEquals("the server's average 3.5", "***+-", stars(phone, STARS));
    }

    @Test
    public void errorStatusesLeaveTheRestaurantAsItWas() {
        openRestaurant();
        // All three write endpoints answer 500, so each of the actions below meets a failed
        // answer.
        server.failWith("update_rating", 500);
        server.failWith("favourite_unfavourite", 500);
        server.failWith("contact_us", 500);
        phone.tap("#llStars").tap("#imgRate1").tap("#btnSave2");
        phone.tap("#imgShareCerca").tap("#lblFavData");
        phone.tap("#btnResContact");
        phone.type("#txtMail", "maria.lopez@example.com").type("#txtAsuntoRes", "Reservación").type("#txtMsgRes", "Mesa para cuatro");
        phone.tap("#btnEnvirRes");
        // The test can go on only when each endpoint has been asked exactly once and loading has
        // finished.
        assertTrue(phone.waitFor(() -> server.requests("update_rating").size() == 1 && server.requests("favourite_unfavourite").size() == 1
                && server.requests("contact_us").size() == 1 && loaded(), 5000));
        // A condition that never holds makes waitFor run for the full second, so late answers have
        // time to reach the screen before the checks.
        phone.waitFor(() -> false, 1000); // the rating and favourite answers have nothing to show
        assertEquals("****+", stars(phone, STARS));
        assertEquals("the form stays for another try", "Reservación", text(phone, R.id.txtAsuntoRes));
    }

    @Test
    public void aFirstVoteOnAnUnratedRestaurantShowsThatVote() {
        // The restaurant answer is replaced with one that the details draw with no stars, so the
        // first vote has no earlier average to mix with.
        server.answerWith("get_restaurant", RestaurantTest.fonda("0.1", null));
        openRestaurant();
        assertEquals("-----", stars(phone, STARS));
        phone.tap("#llStars").tap("#imgRate4").tap("#btnSave2");
        // Four chosen stars show as four, because there is no earlier rating.
        assertTrue(phone.waitFor(() -> stars(phone, STARS).equals("****-"), 5000));
    }

    @Test
    public void guestIsAskedToLogInFirst() {
        allowLocation();
        // Starts the app without signing in. The idle gives the first screen time to appear before
        // the guest entry is tapped.
        phone.start();
        phone.idle(3500);
        phone.tap("#lblGuestLogin");
        // Guest login switches to ActMain; this waits up to 10 s for it.
        assertTrue(phone.waitFor(() -> phone.activity() instanceof ActMain, 10_000));
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llRestaurant");
        rows(phone, "#lstCercaDeMi");
        phone.tapRow("#lstCercaDeMi", 0);

        // For a guest, both the rating and the share icon show the login prompt instead of their
        // dialogs. No update_rating request is ever sent.
        phone.tap("#llStars");
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        phone.back().tap("#imgShareCerca");
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        assertNull("no share dialog", phone.find("#lblFavData"));
        assertTrue(server.requests("update_rating").isEmpty());
    }

    @Test
    public void favouriteIsKeptForTheUser() {
        openRestaurant();
        phone.tap("#imgShareCerca");
        // While the restaurant is not a favourite, the share dialog offers "Favoritos". Tapping it
        // closes the dialog and stores "restaurant:401" for the user.
        assertEquals("Favoritos", ((TextView) phone.find("#lblFavData")).getText().toString());
        phone.tap("#lblFavData");
        assertNull("the dialog closes", phone.dialog());
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).equals(Collections.singletonList("restaurant:401")), 5000));

        backToTheReloadedList();
        phone.tapRow("#lstCercaDeMi", 0);
        phone.tap("#imgShareCerca");
        // The reloaded list brings the favourite state back, so the same label now reads "Quitar
        // de favoritos". Tapping it sends a second request whose action is "unfavourite".
        assertEquals("the list came back with it", "Quitar de favoritos", ((TextView) phone.find("#lblFavData")).getText().toString());
        phone.tap("#lblFavData");
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).isEmpty(), 5000));
        assertEquals("unfavourite", server.requests("favourite_unfavourite").get(1).get("action").getAsString());
    }

    @Test
    public void contactFormChecksItsFieldsThenSends() {
        openRestaurant();
        // The contact form is hidden until its button is tapped.
        assertNull(phone.find("#txtMail"));
        phone.tap("#btnResContact");
        // The checks run in a fixed order: empty e-mail, malformed e-mail, subject, message. Each
        // press of send stops at the first field that fails, and nothing reaches the server until
        // all four pass.
        phone.tap("#btnEnvirRes").waitFor("Ingrese su correo electrónico");
        phone.type("#txtMail", "maria.lopez").tap("#btnEnvirRes").waitFor("Correo electrónico no válido");
        phone.type("#txtMail", "maria.lopez@example.com").tap("#btnEnvirRes").waitFor("Ingrese el asunto");
        phone.type("#txtAsuntoRes", "Reservación").tap("#btnEnvirRes").waitFor("Ingrese su mensaje");
        assertTrue(server.contactMessages().isEmpty());

        phone.type("#txtMsgRes", "Mesa para cuatro el sábado").tap("#btnEnvirRes");
        phone.waitFor("Gracias por escribirnos, te responderemos pronto.");
        JsonObject m = server.contactMessages().get(0);
        // The message carries the user, the form fields and the restaurant's id and type, each
        // compared as a string.
        assertEquals(Arrays.asList(userId(MARIA), "maria.lopez@example.com", "Reservación", "Mesa para cuatro el sábado", "401", "3"),
                Arrays.asList(m.get("user_id").getAsString(), m.get("email").getAsString(), m.get("subject").getAsString(),
                        m.get("message").getAsString(), m.get("id").getAsString(), m.get("type").getAsString()));
        // After success the form closes and its subject field is emptied.
        assertNull("the form closes", phone.find("#txtMail"));
        assertEquals("", text(phone, R.id.txtAsuntoRes));
    }

    @Test
    public void contactFromASpecialityRestaurantNamesThatRestaurant() {
        allowLocation();
        loginAs(JOHN, JOHN_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llAntigua");
        // The path goes through the Antigua menu's speciality list: row 2 opens another list, and
        // the restaurant is picked there by name.
        phone.tap("#llResAntigua").tap("#llEspecialidad");
        rows(phone, "#lstCercaDeMi");
        phone.tapRow("#lstCercaDeMi", 2);
        rows(phone, "#lstCercaDeMi");
        phone.tap("Convent Trattoria");
        phone.waitFor("#lblResTitle");
        phone.tap("#btnResContact");
        phone.type("#txtMail", "john.miller@example.com").type("#txtAsuntoRes", "Gluten").type("#txtMsgRes", "Gluten-free pasta?");
        phone.tap("#btnEnvirRes");
        phone.waitFor("Your message has been sent");
        JsonObject m = server.contactMessages().get(0);
        // A restaurant reached through a speciality sends its own id and the same type, "3", as
        // one reached from 'near me'.
        assertEquals("403", m.get("id").getAsString());
        assertEquals("3", m.get("type").getAsString());
    }

    @Test
    public void shareMapTaxiMenuAndLinks() {
        openRestaurant();
        phone.tap("#imgShareCerca").tap("#lblShareData");
        // The share may take up to 10 s to prepare before it leaves the app.
        assertTrue("the share leaves the app", phone.waitFor(() -> !phone.leftApp.isEmpty(), 10_000));
        // The first intent that left the app wraps the real share in EXTRA_INTENT. That share is
        // an ACTION_SEND of an image with a stream extra, and its text is the title, a blank line,
        // then the description.
        Intent share = phone.leftApp.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertNotNull("with the picture", share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Fonda La Buganvilia\n\nPepián, jocón y tamales en un patio colonial.", share.getStringExtra(Intent.EXTRA_TEXT));

        // The location entry of the share dialog opens ActMap titled with the restaurant.
        phone.tap("#imgShareCerca").tap("#lblUbicacionData");
        assertEquals(ActMap.class, phone.activity().getClass());
        assertEquals("Fonda La Buganvilia", text(phone, R.id.lblMapTitle));
        phone.back();

        // The location icon opens the taxi list instead.
        phone.tap("#imgResLocation");
        assertEquals("Taxi", text(phone, R.id.lblMenuTitle));
        assertTrue(rows(phone, "#lstCercaDeMi").contains("Taxis Antigua Colonial"));
        phone.back();

        phone.tap("#btnResMenu");
        // The menu PDF opens in the in-app WebView through the Google Drive viewer, with the
        // server's PDF address appended after url=.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + server.baseUrl() + "pdf/menu-buganvilia.pdf",
                shadowOf((WebView) phone.activity().findViewById(R.id.webDocument)).getLastLoadedUrl());
        phone.back();

        phone.tap("#imgResFb").tap("#imgResInsta").tap("#imgResWaze").tap("#imgResCall");
        // Index 0 is the share chooser, so the four link intents follow it in tap order. The call
        // uses ACTION_DIAL with a tel: URI, and Waze gets the place's coordinates.
        List<Intent> left = phone.leftApp.subList(1, phone.leftApp.size());
        assertEquals(Arrays.asList("https://facebook.com/fondabuganvilia", "https://instagram.com/fondabuganvilia",
                "waze://?ll=14.5593,-90.7335&navigate=yes", "tel:78321456"),
                Arrays.asList(left.get(0).getDataString(), left.get(1).getDataString(), left.get(2).getDataString(), left.get(3).getDataString()));
        assertEquals(Intent.ACTION_DIAL, left.get(3).getAction());

        phone.back();
        // Row 1 is a restaurant with no menu, so the menu button shows a message instead of a
        // document.
        phone.tapRow("#lstCercaDeMi", 1);
        phone.waitFor("#lblResTitle");
        phone.tap("#btnResMenu");
        phone.waitFor("No se encontró el menú");
    }

    @Test
    public void nightLifeOfAZoneRatesFavouritesAndContactsAsNightLife() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llAntigua");
        phone.tap("#llVidaAntigua").tap("#llZona");
        phone.waitFor("Calle del Arco");
        phone.tap("Calle del Arco").waitFor("Bar La Linterna");
        phone.tap("Bar La Linterna");
        phone.waitFor("#lblVidaTit");
        // Nightlife details use their own star ids, and the stars control is named llStar, not
        // llStars.
        int[] stars = {R.id.imgVidaS1, R.id.imgVidaS2, R.id.imgVidaS3, R.id.imgVidaS4, R.id.imgVidaS5};
        assertEquals("average 4.5", "****+", stars(phone, stars));

        phone.tap("#llStar").tap("#imgRate1").tap("#btnSave2");
        assertTrue(phone.waitFor(() -> stars(phone, stars).equals("**+--"), 5000));
        // Before the vote the server held 5 and 4 (average 4.5); the one-star vote is appended.
        assertEquals(Arrays.asList(5, 4, 1), server.ratings("501"));
        // The vote, the favourite key and the contact message carry nightlife's own type values
        // rather than the restaurant's.
        assertEquals("nightlife", server.requests("update_rating").get(0).get("type").getAsString());

        phone.tap("#imgShareCerca").tap("#lblFavData");
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).equals(Collections.singletonList("nightlife:501")), 5000));

        phone.tap("#btnVidaContact");
        phone.type("#txtVidaEmail", "maria.lopez@example.com").type("#txtVidaAsunto", "Grupo").type("#txtVidaMsg", "Somos diez");
        phone.tap("#btnVidaEnviar");
        phone.waitFor("Gracias por escribirnos, te responderemos pronto.");
        assertEquals(Arrays.asList("501", "4"), Arrays.asList(server.contactMessages().get(0).get("id").getAsString(),
                server.contactMessages().get(0).get("type").getAsString()));

        phone.tap("#imgVidaLocation");
        assertEquals("Taxi", text(phone, R.id.lblMenuTitle));
    }

    @Test
    public void hotelAndTourismActOnTheirOwnItems() {
        // John's screens are in English, so the share dialog labels and the validation messages
        // checked here are English.
        loginAs(JOHN, JOHN_PASSWORD);
        menu(phone, "#llAntigua");
        phone.tap("#llHotelAntigua").waitFor("House of Arches Hotel");
        phone.tap("House of Arches Hotel");
        phone.waitFor("#lblResTitle");
        phone.tap("#imgShareCerca");
        assertEquals(Arrays.asList("Share", "Add to favorites", "Location"), Arrays.asList(((TextView) phone.find("#lblShareData")).getText().toString(),
                ((TextView) phone.find("#lblFavData")).getText().toString(), ((TextView) phone.find("#lblUbicacionData")).getText().toString()));
        phone.tap("#lblFavData");
        phone.tap("#llStars").tap("#imgRate5").tap("#btnSave2");
        phone.tap("#btnResContact").tap("#btnEnvirRes").waitFor("Enter your e-mail");
        phone.type("#txtMail", "john.miller@example.com").type("#txtAsuntoRes", "Late arrival").type("#txtMsgRes", "We land at 23:00");
        phone.tap("#btnEnvirRes").waitFor("Your message has been sent");
        // The hotel already held 5 and 4, so the five-star vote makes 5, 4, 5. This is checked
        // after the contact message, because the vote's answer may arrive later.
        assertTrue(phone.waitFor(() -> server.ratings("701").equals(Arrays.asList(5, 4, 5)), 5000));
        assertEquals("hotel", server.requests("update_rating").get(0).get("type").getAsString());

        // Two backs leave the hotel details and the hotel list before the drawer opens Tourism.
        phone.back().back().tap("#imgMenu").tap("#llTurismo");
        phone.waitFor("Cerro de la Cruz");
        phone.tap("Cerro de la Cruz");
        phone.waitFor("#lblResTitle");
        phone.tap("#imgShareCerca").tap("#lblFavData");
        phone.tap("#llStars").tap("#imgRate4").tap("#btnSave2");
        assertTrue(phone.waitFor(() -> server.requests("update_rating").size() == 2, 5000));
        assertEquals("tourism", server.requests("update_rating").get(1).get("type").getAsString());
        phone.tap("#btnResContact");
        phone.type("#txtMail", "john.miller@example.com").type("#txtAsuntoRes", "Guide").type("#txtMsgRes", "English guide?");
        phone.tap("#btnEnvirRes").waitFor("Gracias por escribirnos, te responderemos pronto.");

        // Favourites come back in the order they were added, hotel first. The two contact messages
        // each carry their item's id and type.
        assertTrue(phone.waitFor(() -> server.favourites(userId(JOHN)).equals(Arrays.asList("hotel:701", "tourism:601")), 5000));
        List<JsonObject> sent = server.contactMessages();
        assertEquals(Arrays.asList("701", "8", "601", "5"), Arrays.asList(sent.get(0).get("id").getAsString(),
                sent.get(0).get("type").getAsString(), sent.get(1).get("id").getAsString(), sent.get(1).get("type").getAsString()));
    }

    /** John opens House of Arches Hotel in Antigua. */
    private void openHotel() {
        menu(phone, "#llAntigua");
        phone.tap("#llHotelAntigua").waitFor("House of Arches Hotel");
        phone.tap("House of Arches Hotel");
        phone.waitFor("#lblResTitle");
    }

    @Test
    public void hotelRatingWithNoStarOrNoEarlierRating() throws Exception {
        loginAs(JOHN, JOHN_PASSWORD);
        // the hotels as listed before anyone rated them: no rate
        answerWithoutRate("get_hotel", "{\"user_id\":\"" + userId(JOHN) + "\",\"section\":\"2\"}");
        openHotel();
        String before = stars(phone, STARS);

        // The empty save gets an answer of true with "Thank you", yet the stars stay as they were
        // because no star was chosen.
        server.answerWith("update_rating", answer("true", "Thank you"));
        phone.tap("#llStars").tap("#btnSave2");
        assertTrue(phone.waitFor(() -> server.requests("update_rating").size() == 1, 5000));
        phone.idle(500);
        assertEquals("no star chosen: nothing to redraw", before, stars(phone, STARS));

        // With no earlier rating, the four-star vote alone gives four stars.
        server.answerWith("update_rating", null);
        phone.tap("#llStars").tap("#imgRate4").tap("#btnSave2");
        assertTrue("the new vote alone", phone.waitFor(() -> stars(phone, STARS).equals("****-"), 5000));
    }

    @Test
    public void hotelDetailsStandErrorStatusesAndALeftScreen() {
        loginAs(JOHN, JOHN_PASSWORD);
        openHotel();
        // Same failure setup as the restaurant test, now on the hotel screen. The title must still
        // be there after the failed answers.
        server.failWith("update_rating", 500);
        server.failWith("favourite_unfavourite", 500);
        server.failWith("contact_us", 500);
        phone.tap("#llStars").tap("#imgRate5").tap("#btnSave2");
        phone.tap("#imgShareCerca").tap("#lblFavData");
        phone.tap("#btnResContact");
        phone.type("#txtMail", "john.miller@example.com").type("#txtAsuntoRes", "Late arrival").type("#txtMsgRes", "We land at 23:00");
        phone.tap("#btnEnvirRes");
        assertTrue(phone.waitFor(() -> server.requests("contact_us").size() == 1 && server.requests("update_rating").size() == 1
                && server.requests("favourite_unfavourite").size() == 1 && loaded(), 5000));
        phone.idle(500);
        assertEquals("House of Arches Hotel", text(phone, R.id.lblResTitle));

        // the user sends the message and leaves before the answer arrives
        server.failWith("contact_us", 0);
        synchronized (server) { // the server answers once the screen has left
            // The click and the two backs run while the test holds the server object's monitor.
            // The idles let the list screen take over before the block ends.
            phone.find("#btnEnvirRes").performClick();
            phone.back();
            phone.idle(1000);
            phone.idle(100);
        }
        // The second message still reaches the server, and the hotel list stays on screen after
        // its answer comes back.
        assertTrue(phone.waitFor(() -> server.contactMessages().size() == 2, 5000));
        phone.idle(500);
        assertNotNull("the hotels stand", phone.find("#lstCercaDeMi"));
    }
}
