package com.torderex.onapp;

import static com.torderex.onapp.PlacesTest.ANTIGUA;
import static com.torderex.onapp.PlacesTest.GUATEMALA_CITY;
import static com.torderex.onapp.PlacesTest.allowLocation;
import static com.torderex.onapp.PlacesTest.menu;
import static com.torderex.onapp.PlacesTest.rows;
import static com.torderex.onapp.PlacesTest.text;
import static com.torderex.onapp.PlacesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

/** Job 15: night life (FragVida's three tabs, FragZonaDetails, FragVidaDetails). */
public class NightLifeTest extends AppTest {

    @Test
    public void nearMeListsTheClosestFirstWithTheirDistance() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(GUATEMALA_CITY[0], GUATEMALA_CITY[1]);
        menu(phone, "#llVida");
        assertEquals("Vida nocturna", text(phone, R.id.lblMenuTitle));
        assertEquals(Arrays.asList("Bar La Linterna|25 km", "Cervecería El Portal|25 km", "Salsa Café Antigua|26 km"),
                rows(phone, "#lstZona"));
        JsonObject sent = server.requests("get_nightlife").get(0);
        assertEquals("1", sent.get("section").getAsString());
        assertEquals("14.6349", sent.get("latitude").getAsString());

        phone.tapRow("#lstZona", 2);
        phone.waitFor("#lblVidaTit");
        assertEquals(Arrays.asList("Salsa Café Antigua", "08:00 PM a 02:00 AM", "6a Calle Poniente 7, Antigua Guatemala",
                "Clases de salsa gratis a las 20:30.", "78329902"),
                texts(phone, R.id.lblVidaTit, R.id.lblVidaHorario, R.id.lblVidaDirection, R.id.lblVidaDes1, R.id.lblVidaTelephone));
    }

    @Test
    public void allowingTheLocationRequestListsOnTheSameVisit() {
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llVida");
        assertTrue("the app asks for location", phone.allowPermissions() != null);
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
        assertEquals(Arrays.asList("Calle del Arco", "Alrededores del Parque Central"), rows(phone, "#lstZona"));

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
        phone.gps(16.9300, -89.8900);
        menu(phone, "#llVida");
        phone.waitFor("No encontramos lugares cerca de tu ubicación.");
        assertNull("the list is hidden", phone.find("#lstZona"));
    }

    @Test
    public void errorStatusLeavesTheZoneScreenStanding() {
        allowLocation();
        loginAs(MARIA, MARIA_PASSWORD);
        phone.gps(ANTIGUA[0], ANTIGUA[1]);
        menu(phone, "#llAntigua");
        phone.tap("#llVidaAntigua").tap("#llZona");
        rows(phone, "#lstZona");
        server.failWith("get_nightlife_byzone", 500);
        phone.tap("Calle del Arco");
        assertTrue(phone.waitFor(() -> server.requests("get_nightlife_byzone").size() == 1 && loaded(), 5000));
        assertEquals(0, ((ListView) phone.find("#lstZona")).getAdapter().getCount());
    }
}
