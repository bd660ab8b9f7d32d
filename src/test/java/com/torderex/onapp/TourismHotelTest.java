package com.torderex.onapp;

import static com.torderex.onapp.PlacesTest.menu;
import static com.torderex.onapp.PlacesTest.rows;
import static com.torderex.onapp.PlacesTest.stars;
import static com.torderex.onapp.PlacesTest.text;
import static com.torderex.onapp.PlacesTest.texts;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/** Jobs 16 and 17: tourism (drawer) and hotels (from the places), each list and its details. */
public class TourismHotelTest extends AppTest {

    @Test
    public void tourismListsEveryPlaceAndShowsOne() {
        loginAs(MARIA, MARIA_PASSWORD);
        menu(phone, "#llTurismo");
        assertEquals("Turismo", text(phone, R.id.lblMenuTitle));
        assertEquals(Arrays.asList("Cerro de la Cruz", "Paseo en lancha por el lago", "Reserva Los Colibríes", "Tour de café en finca"),
                rows(phone, "#lstTurismo"));

        phone.tapRow("#lstTurismo", 1);
        phone.waitFor("#lblResTitle");
        assertEquals(Arrays.asList("Paseo en lancha por el lago", "08:00 AM a 04:00 PM", "77621515", "Muelle Tzanjuyú, Panajachel",
                "Servicios", "Lancha privada, chalecos salvavidas, guía", "San Juan, San Pedro y Santiago en un día."),
                texts(phone, R.id.lblResTitle, R.id.lblHorario, R.id.lblTelefono, R.id.lblDireccion, R.id.lblMenuRes, R.id.lblMenu,
                        R.id.lblResDetail));
        assertEquals("average 4.7", "****+", stars(phone, R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5));
        assertEquals(2, ((ViewPager) phone.activity().findViewById(R.id.pagerResDetail)).getAdapter().getCount());

        phone.tap("#lblVerMas");
        assertEquals("Recorrido por tres pueblos del lago con paradas para visitar cooperativas de tejido y galerías de arte.",
                ((TextView) phone.find("#lblPopDes")).getText().toString());
    }

    @Test
    public void hotelsOfAPlaceInTheVisitorsLanguage() {
        loginAs(JOHN, JOHN_PASSWORD);
        menu(phone, "#llAntigua");
        phone.tap("#llHotelAntigua");
        assertEquals(Arrays.asList("House of Arches Hotel", "San Jerónimo Inn"), rows(phone, "#lstCercaDeMi"));
        assertEquals("2", server.requests("get_hotel").get(0).get("section").getAsString());

        phone.tap("House of Arches Hotel");
        phone.waitFor("#lblResTitle");
        assertEquals(Arrays.asList("House of Arches Hotel", "03:00 PM to 12:00 PM", "10 3rd Street West, Antigua Guatemala", "78326060",
                "Colonial rooms with fireplaces.", "Hours", "Address"), texts(phone, R.id.lblResTitle, R.id.lblHorario, R.id.lblDireccion,
                R.id.lblTelefono, R.id.lblResDetail1, R.id.lblHourRes, R.id.lblDireRes));
        assertEquals("average 4.5", "****+", stars(phone, R.id.imgS1, R.id.imgS2, R.id.imgS3, R.id.imgS4, R.id.imgS5));

        phone.tap("#lblVerMas");
        assertEquals("Twelve-room boutique hotel around two courtyards, with breakfast included and a terrace facing the volcanoes.",
                ((TextView) phone.find("#lblPopDes1")).getText().toString());
    }
}
