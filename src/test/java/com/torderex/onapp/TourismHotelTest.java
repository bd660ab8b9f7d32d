/*
 * Robolectric tests for the tourism list opened from the drawer and the hotel list opened from a
 * place, with their details. They use list, text and star helpers from PlacesTest. The checks
 * cover row order, the details' labels, the rating stars, the photo pager and the Ver más popup.
 * An English-speaking user sees English labels and hours, and the hotel request carries the
 * place's section. Other tests make tourism requests fail or answer flag false, then check that
 * the screen stays and that a normal answer after leaveAndReturn fills the list again.
 */
package com.torderex.onapp;

import static com.torderex.onapp.PlacesTest.menu;
import static com.torderex.onapp.PlacesTest.rows;
import static com.torderex.onapp.PlacesTest.stars;
import static com.torderex.onapp.PlacesTest.text;
import static com.torderex.onapp.PlacesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

/** Tourism (drawer) and hotels (from the places), each list and its details. */
public class TourismHotelTest extends AppTest {

    @Test
    public void tourismListsEveryPlaceAndShowsOne() {
        loginAs(MARIA, MARIA_PASSWORD);
        menu(phone, "#llTurismo");
        assertEquals("Turismo", text(phone, R.id.lblMenuTitle));
        // The rows come in this order, and the tap below relies on it.
        assertEquals(Arrays.asList("Cerro de la Cruz", "Paseo en lancha por el lago", "Reserva Los Colibríes", "Tour de café en finca"),
                rows(phone, "#lstTurismo"));

        // Row index 1 is the second row, Paseo en lancha por el lago.
        phone.tapRow("#lstTurismo", 1);
        phone.waitFor("#lblResTitle");
        assertEquals(Arrays.asList("Paseo en lancha por el lago", "08:00 AM a 04:00 PM", "77621515", "Muelle Tzanjuyú, Panajachel",
                "Servicios", "Lancha privada, chalecos salvavidas, guía", "San Juan, San Pedro y Santiago en un día."),
                texts(phone, R.id.lblResTitle, R.id.lblHorario, R.id.lblTelefono, R.id.lblDireccion, R.id.lblMenuRes, R.id.lblMenu,
                        R.id.lblResDetail));
        // An average of 4.7 shows as four full stars and one partial one, written ****+.
        assertEquals("average 4.7", "****+", stars(phone, R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5));
        // The photo pager has two pages for this place.
        assertEquals(2, ((ViewPager) phone.activity().findViewById(R.id.pagerResDetail)).getAdapter().getCount());

        // Ver más opens a popup with the full description, which is longer than the one in the
        // details.
        phone.tap("#lblVerMas");
        assertEquals("Recorrido por tres pueblos del lago con paradas para visitar cooperativas de tejido y galerías de arte.",
                ((TextView) phone.find("#lblPopDes")).getText().toString());
    }

    @Test
    public void hotelsOfAPlaceInTheVisitorsLanguage() {
        // JOHN sees the English labels, such as Hours and Address, and English hours with to.
        loginAs(JOHN, JOHN_PASSWORD);
        menu(phone, "#llAntigua");
        phone.tap("#llHotelAntigua");
        assertEquals(Arrays.asList("House of Arches Hotel", "San Jerónimo Inn"), rows(phone, "#lstCercaDeMi"));
        // Antigua's hotels are asked for with section 2.
        assertEquals("2", server.requests("get_hotel").get(0).get("section").getAsString());

        phone.tap("House of Arches Hotel");
        phone.waitFor("#lblResTitle");
        assertEquals(Arrays.asList("House of Arches Hotel", "03:00 PM to 12:00 PM", "10 3rd Street West, Antigua Guatemala", "78326060",
                "Colonial rooms with fireplaces.", "Hours", "Address"), texts(phone, R.id.lblResTitle, R.id.lblHorario, R.id.lblDireccion,
                R.id.lblTelefono, R.id.lblResDetail1, R.id.lblHourRes, R.id.lblDireRes));
        // 4.5 also rounds to four full stars and a partial one.
        assertEquals("average 4.5", "****+", stars(phone, R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5));

        phone.tap("#lblVerMas");
        assertEquals("Twelve-room boutique hotel around two courtyards, with breakfast included and a terrace facing the volcanoes.",
                ((TextView) phone.find("#lblPopDes1")).getText().toString());
    }

    /**
     * Star views one to five for the rating helper, in order.
     */
    private static final int[] STARS = {R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5};

    @Test
    public void tourismErrorStatusesLeaveTheListAndTheDetailsStanding() {
        loginAs(MARIA, MARIA_PASSWORD);
        // The failure is set before the menu is opened, so the first list request gets 500.
        server.failWith("get_tourism", 500);
        menu(phone, "#llTurismo");
        assertTrue(phone.waitFor(() -> server.requests("get_tourism").size() == 1 && loaded(), 5000));
        phone.idle(500);
        // After the failed request the tourism screen and its title stay.
        assertEquals("Turismo", text(phone, R.id.lblMenuTitle));

        // Status 0 is set before the list is expected to load again after leaveAndReturn.
        server.failWith("get_tourism", 0);
        phone.leaveAndReturn();
        rows(phone, "#lstTurismo");
        phone.tap("Cerro de la Cruz");
        phone.waitFor("#lblResTitle");
        // Rating, favourite and contact requests from these details all get 500.
        for (String m : new String[]{"update_rating", "favourite_unfavourite", "contact_us"}) server.failWith(m, 500);
        phone.tap("#llStars").tap("#imgRate1").tap("#btnSave2");
        phone.tap("#imgShareCerca").tap("#lblFavData");
        phone.tap("#btnResContact");
        phone.type("#txtMail", "maria.lopez@example.com").type("#txtAsuntoRes", "Guía").type("#txtMsgRes", "¿Hay guía?");
        phone.tap("#btnEnvirRes");
        assertTrue(phone.waitFor(() -> server.requests("contact_us").size() == 1 && loaded(), 5000));
        phone.idle(500);
        // The same place's details are still showing after the three failed actions.
        assertEquals("Cerro de la Cruz", text(phone, R.id.lblResTitle));
    }

    @Test
    public void aTourismAnswerAfterANegativeOneShowsTheListAgain() {
        loginAs(MARIA, MARIA_PASSWORD);
        JsonObject none = new JsonObject();
        none.addProperty("flag", "false");
        none.addProperty("msg", "Servicio no disponible por ahora.");
        // An answer with flag false and a message replaces the list request's answer.
        server.answerWith("get_tourism", none);
        menu(phone, "#llTurismo");
        phone.waitFor("Servicio no disponible por ahora.");

        // null goes back to the server's normal answer for the next request.
        server.answerWith("get_tourism", null);
        phone.leaveAndReturn();
        assertEquals(4, rows(phone, "#lstTurismo").size());
        // The earlier message goes away once the list is back.
        assertNull(phone.find("Servicio no disponible por ahora."));
    }

    @Test
    public void ratingATourismPlaceThatHasNoRateYetOrWithNoStarChosen() throws Exception {
        // The override is set before login, so the tourism list's first answer already carries it.
        answerWithoutRate("get_tourism", "{}");
        loginAs(MARIA, MARIA_PASSWORD);
        menu(phone, "#llTurismo");
        rows(phone, "#lstTurismo");
        phone.tap("Cerro de la Cruz");
        phone.waitFor("#lblResTitle");
        rateWithNoStarThenFour("#llStars", STARS);
    }
}
