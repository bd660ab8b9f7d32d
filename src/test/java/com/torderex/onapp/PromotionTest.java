/*
 * Drives the promotions screens end to end: a test logs in (or enters as guest), opens the
 * benefits menu, sets a GPS position and taps a list, then checks both the screen and the requests
 * the fake server recorded. The helpers openPromotions and openDesayuno keep the order the flow
 * needs: location permission is granted before login, and the position is set before the list is
 * tapped, so the first lookup already has coordinates. Server behaviour is steered per method name
 * with answerWith, failWith and answerWithoutRate before the step that triggers it. It is then
 * read back through requests, ratings, favourites and contactMessages.
 */
package com.torderex.onapp;

import static com.torderex.onapp.PlacesTest.everyTabRefused;
import static com.torderex.onapp.PlacesTest.stars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.fragment.FragIngreso;
import com.torderex.onapp.fragment.promo.FragPromoCategory;
import com.torderex.onapp.fragment.promo.FragPromoUbicacion;
import com.torderex.onapp.fragment.promo.FragPromociones;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Promotions (menu Beneficios: FragBeneficios, FragPerfil, FragPromociones' three tabs, details). */
public class PromotionTest extends AppTest {
    /**
     * Used both as text to tap in a list and as the expected detail title, so it must match the
     * server's promotion title character for character.
     */
    private static final String DESAYUNO = "2x1 en desayunos típicos"; // 801, Antigua, category 1

    private void openBeneficios() {
        // The chained taps run in sequence: the drawer is opened before the benefits entry is
        // chosen.
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llBeneficion");
    }

    /** Maria, location granted (the phone's setting), opens a promotion list of Beneficios at a GPS fix. */
    private void openPromotions(String list, double lat, double lng) {
        // Granting the permission up front lets the list tab skip the permission request;
        // allowingTheLocationRequestListsOnTheSameVisit covers the path without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        loginAs(MARIA, MARIA_PASSWORD);
        openBeneficios();
        // The position is set before the tap so the list's first request already carries these
        // coordinates.
        phone.gps(lat, lng);
        phone.tap(list);
    }

    /** Opens the nearest promotion to central Antigua through the location tab. */
    private void openDesayuno() {
        openPromotions("Promociones por ubicación", 14.5590, -90.7340);
        // Waiting for the title before tapping keeps the tap from landing on a list that has not
        // loaded; the wait for #lblResTitle then confirms the detail screen is up.
        phone.waitFor(DESAYUNO);
        phone.tap(DESAYUNO);
        phone.waitFor("#lblResTitle");
    }

    /** The text of a view on the top window, also when it lies below the fold. */
    private String text(String id) {
        // Resolves the id under the top window's root rather than through phone.find, so a view
        // scrolled out of sight still resolves; substring(1) drops the leading '#' and the rest is
        // looked up as an id resource of the app's package.
        View top = phone.top();
        return ((TextView) top.findViewById(top.getResources().getIdentifier(id.substring(1), "id", top.getContext().getPackageName())))
                .getText().toString();
    }

    private void contact(String subject, String message) {
        phone.tap("#btnResContact");
        phone.tap("#txtMail").type("#txtMail", "maria.lopez@example.com");
        phone.tap("#txtAsuntoRes").type("#txtAsuntoRes", subject);
        phone.tap("#txtMsgRes").type("#txtMsgRes", message);
        phone.tap("#btnEnvirRes");
        // Expects exactly one message, so a test can call this helper once: a second call would
        // find two and the wait would time out.
        assertTrue(phone.waitFor(() -> server.contactMessages().size() == 1, 5000));
    }

    private int star(String id) {
        // Robolectric's drawable shadow reports the resource the drawable was created from, so a
        // star's state is compared against R.drawable constants.
        return shadowOf(((ImageView) phone.find(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent last() {
        // The intent recorded most recently when the app handed off elsewhere, such as dialling,
        // sharing or opening settings.
        return phone.leftApp.get(phone.leftApp.size() - 1);
    }

    @Test
    public void beneficiosShowsCodeAndProfile() {
        loginAs(MARIA, MARIA_PASSWORD);
        openBeneficios();
        // The benefits header breaks the name across two lines; after Mi perfil the same label
        // holds it on one line.
        assertEquals("María\nLópez", text("#lblBeneficiosName"));
        assertEquals("ON-00001", text("#lblBeneficionCode"));
        phone.tap("Mi perfil");
        assertEquals("María López", text("#lblBeneficiosName"));
        // endsWith because these labels carry a caption in front of the value.
        assertTrue(text("#lblEmail").endsWith(" maria.lopez@example.com"));
        assertTrue(text("#lblcodigo").endsWith(" ON-00001"));
        assertEquals("ON-00001", text("#lblPerfilCode"));
    }

    @Test
    public void threeTabsListByLocationEntryAndCategory() {
        openPromotions("Promociones por ubicación", 14.7400, -91.1579); // Panajachel
        phone.waitFor("10 % en textiles de cooperativa"); // the nearest first
        // Each tab sends its own get_promotion; the one with type "1" is the location tab's.
        JsonObject near = server.requests("get_promotion").stream()
                .filter(r -> r.get("type").getAsString().equals("1")).findFirst().get();
        // The coordinates travel as text with trailing zeros dropped: 14.7400 goes out as "14.74",
        // while -91.1579 is unchanged.
        assertEquals("14.74", near.get("latitude").getAsString());
        assertEquals("-91.1579", near.get("longitude").getAsString());

        phone.tap("#llIngreso");
        // The entry tab orders by newness, so a different title leads here.
        phone.waitFor("Cerveza artesanal a mitad de precio"); // the newest first

        phone.tap("#llCategoria");
        phone.waitFor("Restaurantes");
        phone.tap("Restaurantes");
        phone.waitFor(DESAYUNO);
        // Tapping Restaurantes sends category "1" in the first by-category request.
        assertEquals("1", server.requests("get_promotion_bycategory").get(0).get("category").getAsString());
    }

    @Test
    public void detailsRateFavouriteAndContact() {
        openDesayuno();
        assertEquals("Dos desayunos chapines por el precio de uno.", text("#lblResDetail1"));
        assertEquals("78321456", text("#lblTelefono"));
        assertEquals("Válido presentando tu código OnApp", text("#lblMenu"));

        // votes 4 and 5 show 4.5; Maria gives 1 and the stars show (4.5 + 1) / 2
        phone.tap("#llStars").tap("#imgRate1").tap("#btnSave2");
        // Three ratings are the two earlier votes plus Maria's, which is stored last, at index 2.
        assertTrue(phone.waitFor(() -> server.ratings("801").size() == 3, 5000));
        assertEquals(Integer.valueOf(1), server.ratings("801").get(2));
        // The vote names the promotion by its id and by the type "promotion".
        JsonObject rating = server.requests("update_rating").get(0);
        assertEquals("801", rating.get("id").getAsString());
        assertEquals("promotion", rating.get("type").getAsString());
        // (4.5 + 1) / 2 = 2.75 gives two full stars, a half third star and empty stars from the
        // fourth on; the wait lets the redraw land before asserting.
        phone.waitFor(() -> star("#imgS3") == R.drawable.half_star, 5000);
        assertEquals(R.drawable.half_star, star("#imgS3"));
        assertEquals(R.drawable.ic_ratting_empty, star("#imgS4"));

        phone.tap("#imgShareCerca").tap("Favoritos");
        // Favourites are kept per user as "kind:id" strings.
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).contains("promotion:801"), 5000));

        contact("Reserva", "¿Vale el sábado?");
        JsonObject m = server.contactMessages().get(0);
        assertEquals("801", m.get("id").getAsString());
        // The contact message marks a promotion with type "7", unlike the rating's textual type.
        assertEquals("7", m.get("type").getAsString());
        assertEquals("Reserva", m.get("subject").getAsString());
    }

    @Test
    public void categoryDetailsRateAndContactTheirOwnPromotion() {
        // The same promotion reached through the category tab must still send its own id 801 with
        // the vote and the contact message.
        openPromotions("Promociones por categoría", 14.5590, -90.7340);
        phone.waitFor("Restaurantes");
        phone.tap("Restaurantes");
        phone.waitFor(DESAYUNO);
        phone.tap(DESAYUNO);
        phone.tap("#llStars").tap("#imgRate2").tap("#btnSave2");
        assertTrue(phone.waitFor(() -> server.ratings("801").contains(2), 5000));
        contact("Grupo", "¿Sirve para seis personas?");
        assertEquals("801", server.contactMessages().get(0).get("id").getAsString());
    }

    @Test
    public void ratingWithNoStarOrNoEarlierRating() throws Exception {
        loginAs(MARIA, MARIA_PASSWORD);
        // the promotions as listed before anyone rated them: no rate
        answerWithoutRate("get_promotion", "{\"user_id\":\"" + userId(MARIA)
                + "\",\"latitude\":\"14.559\",\"longitude\":\"-90.734\",\"type\":\"1\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openBeneficios();
        phone.gps(14.5590, -90.7340);
        phone.tap("Promociones por ubicación");
        phone.waitFor(DESAYUNO);
        phone.tap(DESAYUNO);
        phone.waitFor("#lblResTitle");
        // Lifting the canned answer once the detail is open keeps later list loads normal; the
        // detail has already drawn its stars from the rate-less listing.
        server.answerWith("get_promotion", null);
        // The five stars as first drawn, the baseline for the vote without a star.
        String before = stars(phone, R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5);

        // The server accepts the vote, so only the missing star choice can keep the stars as they
        // were.
        server.answerWith("update_rating", answer("true", "Gracias"));
        phone.tap("#llStars").tap("#btnSave2");
        assertTrue(phone.waitFor(() -> server.requests("update_rating").size() == 1, 5000));
        // The idle gives any redraw time to happen before the comparison.
        phone.idle(500);
        assertEquals("no star chosen: nothing to redraw", before, stars(phone, R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5));

        server.answerWith("update_rating", null);
        phone.tap("#llStars").tap("#imgRate4").tap("#btnSave2");
        // With no earlier rating, the vote of 4 alone sets the stars: four full and one empty,
        // "****-".
        assertTrue("the new vote alone", phone.waitFor(() -> stars(phone, R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5)
                .equals("****-"), 5000));
    }

    @Test
    public void listsShowAgainWhenALaterFixFindsPromotions() {
        // Every get_promotion answer refuses with this message, so the tabs hide their lists.
        server.answerWith("get_promotion", answer("false", "Sin promociones cerca"));
        openPromotions("Promociones por ubicación", 14.5590, -90.7340);
        phone.waitFor("Sin promociones cerca");
        FragPromociones promociones = (FragPromociones) ((FragmentActivity) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragContainer);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so ":1" is
        // the location tab and ":2" the category tab; the views are kept to be checked after the
        // reload.
        View byLocation = promociones.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerPromociones + ":1").getView();
        View byCategory = promociones.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerPromociones + ":2").getView();
        assertEquals(View.GONE, byLocation.findViewById(R.id.lstCercaDeMi).getVisibility());
        everyTabRefused(phone, R.id.lstCercaDeMi);

        server.answerWith("get_promotion", null);
        promociones.checkForLocationPermission(); // a new fix, as when the user comes back to the app
        assertTrue(phone.waitFor(() -> byLocation.findViewById(R.id.lstCercaDeMi).getVisibility() == View.VISIBLE
                && byCategory.findViewById(R.id.lstCercaDeMi).getVisibility() == View.VISIBLE, 5000));
        // Once promotions arrive, the message labels of both tabs are hidden again.
        assertEquals(View.GONE, byLocation.findViewById(R.id.lblHotelMsg).getVisibility());
        assertEquals(View.GONE, byCategory.findViewById(R.id.lblHotelMsg).getVisibility());
        phone.waitFor(DESAYUNO);
    }

    @Test
    public void promotionScreensStandALeftScreenAndErrorStatuses() {
        openDesayuno();
        // the user leaves before the answer to a vote arrives
        phone.tap("#llStars").tap("#imgRate3");
        // Click, back and both idles run while this thread holds the server's lock, so the vote's
        // reply can only arrive after the detail screen is gone.
        synchronized (server) { // the server answers once the screen has left
            phone.find("#btnSave2").performClick();
            phone.back();
            phone.idle(1000);
            phone.idle(100);
        }
        // The vote still lands: three ratings in all.
        assertTrue(phone.waitFor(() -> server.ratings("801").size() == 3, 5000));
        phone.idle(500);
        // The list still opens the promotion after the late reply.
        phone.tap(DESAYUNO);
        phone.waitFor("#lblResTitle");

        // With all three endpoints failing, the detail screen must still stand.
        server.failWith("update_rating", 500);
        server.failWith("favourite_unfavourite", 500);
        server.failWith("contact_us", 500);
        phone.tap("#llStars").tap("#imgRate1").tap("#btnSave2");
        phone.tap("#imgShareCerca").tap("Favoritos");
        phone.tap("#btnResContact");
        phone.tap("#txtMail").type("#txtMail", "maria.lopez@example.com");
        phone.tap("#txtAsuntoRes").type("#txtAsuntoRes", "Reserva");
        phone.tap("#txtMsgRes").type("#txtMsgRes", "¿Vale el sábado?");
        phone.tap("#btnEnvirRes");
        // Two update_rating requests: the vote from before leaving plus this one.
        assertTrue(phone.waitFor(() -> server.requests("contact_us").size() == 1 && server.requests("update_rating").size() == 2
                && server.requests("favourite_unfavourite").size() == 1 && loaded(), 5000));
        phone.idle(500);
        assertEquals(DESAYUNO, text("#lblResTitle"));

        phone.back();
        phone.tap("#llCategoria");
        phone.waitFor("Restaurantes");
        server.failWith("get_promotion", 500);
        server.failWith("get_promotion_bycategory", 500);
        // Counting first lets the wait expect exactly two more get_promotion requests, one per
        // tab.
        int asked = server.requests("get_promotion").size();
        // a new fix for the location and category tabs
        FragPromociones promociones = (FragPromociones) ((FragmentActivity) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragContainer);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.5590);
        fix.setLongitude(-90.7340);
        ((FragPromoUbicacion) promociones.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerPromociones + ":1"))
                .loadForLocation(fix);
        ((FragPromoCategory) promociones.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerPromociones + ":2"))
                .loadForLocation(fix);
        assertTrue(phone.waitFor(() -> server.requests("get_promotion").size() == asked + 2, 5000));
        phone.idle(500);
        phone.tap("Restaurantes");
        // Tapping the category sends the first by-category request, which fails with 500; the list
        // must still be found afterwards.
        assertTrue(phone.waitFor(() -> server.requests("get_promotion_bycategory").size() == 1, 5000));
        phone.idle(500);
        assertNotNull("the promotions of the category stand", phone.find("#lstCercaDeMi"));
    }

    @Test
    public void detailsShareMapTaxiAndLinks() {
        openDesayuno();
        phone.tap("#imgResCall");
        // Call, Facebook and Waze each leave the app with a data URI; Waze gets the promotion's
        // coordinates 14.5593,-90.7335, not the phone's 14.5590,-90.7340.
        assertEquals("tel:78321456", last().getData().toString());
        phone.tap("#imgResFb");
        assertEquals("https://facebook.com/fondabuganvilia", last().getData().toString());
        phone.tap("#imgResWaze");
        assertEquals("waze://?ll=14.5593,-90.7335&navigate=yes", last().getData().toString());

        phone.tap("#imgShareCerca").tap("Compartir");
        assertEquals(Intent.ACTION_SEND, last().getAction());
        // The shared text joins title, detail and hours with blank lines between them.
        assertEquals(DESAYUNO + "\n\nDos desayunos chapines por el precio de uno.\n\nLunes a viernes, 08:00 a 11:00",
                last().getStringExtra(Intent.EXTRA_TEXT));

        phone.tap("#imgShareCerca").tap("Ubicación");
        // Ubicación stays inside the app, opening ActMap with the latitude as a string and the
        // title as extras.
        assertEquals(ActMap.class, phone.activity().getClass());
        assertEquals("14.5593", phone.activity().getIntent().getStringExtra("lat"));
        assertEquals(DESAYUNO, phone.activity().getIntent().getStringExtra("tit"));
        phone.back();

        phone.tap("#imgResLocation");
        phone.waitFor("#lstCercaDeMi");
        assertEquals("Taxi", text("#lblMenuTitle"));
    }

    @Test
    public void listsWaitForGps() {
        loginAs(MARIA, MARIA_PASSWORD);
        openBeneficios();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, tapping a list brings a dialog whose Aceptar opens the
        // location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        phone.tap("Promociones por ingreso");
        phone.tap("Aceptar");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, last().getAction());
        phone.back();
    }

    @Test
    public void allowingTheLocationRequestListsOnTheSameVisit() {
        loginAs(MARIA, MARIA_PASSWORD);
        openBeneficios();
        phone.gps(14.7400, -91.1579); // GPS on, location not granted
        phone.tap("Promociones por ubicación");
        // Without the permission the tab asks for it through the permission request action and
        // sends no get_promotion within the second that follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", last().getAction());
        phone.idle(1000);
        assertTrue(server.requests("get_promotion").isEmpty());
        // Allowing the request loads the list on the same visit, with no second tap.
        assertTrue("the app asks for location", phone.allowPermissions() != null);
        phone.waitFor("10 % en textiles de cooperativa");
    }

    @Test
    public void guestBrowsesButMustLogInToRateOrFavourite() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Starts the app from scratch instead of through loginAs; the idle and wait let the login
        // form appear before choosing guest.
        phone.start();
        phone.idle(3500);
        phone.waitFor("#txtUserName");
        phone.tap("Entrar como invitado");
        phone.idle(1000);
        openBeneficios();
        phone.gps(14.5590, -90.7340);
        phone.tap("Promociones por ubicación");
        phone.waitFor(DESAYUNO);
        phone.tap(DESAYUNO);
        phone.tap("#llStars");
        // Stars and the share menu both show the login prompt to a guest, and neither a rating nor
        // a favourite request is sent.
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        phone.back();
        phone.tap("#imgShareCerca");
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        assertTrue(server.requests("update_rating").isEmpty() && server.requests("favourite_unfavourite").isEmpty());
    }

    /** The entry tab's list (FragIngreso), shown or not. */
    private View entryList() {
        // Finds the entry tab by its class among the child fragments rather than by pager tag;
        // fails with AssertionError if it is missing.
        Fragment promociones = ((ActMain) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        for (Fragment page : promociones.getChildFragmentManager().getFragments()) {
            if (page instanceof FragIngreso) return page.getView().findViewById(R.id.lstCercaDeMi);
        }
        throw new AssertionError("no entry tab");
    }

    @Test
    public void errorStatusLeavesTheEntryListStanding() {
        server.failWith("get_promotion", 500);
        openPromotions("Promociones por ingreso", 14.5590, -90.7340);
        phone.tap("#llIngreso");
        // At least two requests go out while opening the entry tab, all answered with 500.
        assertTrue(phone.waitFor(() -> server.requests("get_promotion").size() >= 2, 5000));
        phone.waitFor(() -> false, 1000); // the error answers arrive; the lists have nothing to show for them
        // After the error answers the entry list is still visible.
        assertEquals(View.VISIBLE, entryList().getVisibility());
    }

    @Test
    public void aLaterFixShowsTheEntryListAgain() {
        // A refusal with flag "false" and a message hides the entry list.
        JsonObject none = new JsonObject();
        none.addProperty("flag", "false");
        none.addProperty("msg", "No hay promociones por ahora.");
        server.answerWith("get_promotion", none);
        openPromotions("Promociones por ingreso", 14.5590, -90.7340);
        phone.tap("#llIngreso");
        phone.waitFor("No hay promociones por ahora.");
        assertEquals(View.GONE, entryList().getVisibility());

        server.answerWith("get_promotion", null);
        // Pausing and resuming triggers a fresh lookup, which now gets the normal answer and fills
        // the list.
        RestaurantTest.pauseAndResume(phone);
        assertTrue("the refreshed promotions show", phone.waitFor(() -> entryList().getVisibility() == View.VISIBLE
                && ((ListView) entryList()).getAdapter().getCount() > 0, 5000));
    }
}
