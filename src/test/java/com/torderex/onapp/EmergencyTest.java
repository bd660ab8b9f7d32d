/*
 * Robolectric tests for the emergency bar reached from the home screen: firefighters, police,
 * hospital, airport and taxi, plus the taxi map and the place map. The screens load their data
 * through get_phone and get_hospital on the fake server from AppTest. The helpers look at the
 * fragment in the main container, read visible texts and list titles, and take the last intent
 * that left the app. Tests read either the Panajachel or the Antigua numbers and lists depending
 * on the route taken, and check the section and type each request carried. The error test fails
 * both endpoints and checks every screen still shows its title with an empty list.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.fragment.FragPolicia;
import com.torderex.onapp.fragment.hospitals.FragHospital;
import com.torderex.onapp.fragment.hospitals.FragHospitalDetails;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The emergency bar (get_phone, get_hospital), the taxi map and the place map (ActMap). */
public class EmergencyTest extends AppTest {

    /**
     * Logs in, then enters the emergency bar through the home screen's red icon.
     */
    private void home(String email, String password) {
        loginAs(email, password);
        phone.tap("#imgOnRed");
    }

    /** Waits until the emergency screen holds the numbers of its get_phone answer (null until then). */
    private void numbersArrived() {
        // Reads the screen's number field by reflection: panajachel_policia on FragPolicia and
        // panajachel_bomberos on any other screen. It polls up to 5 s until the field is non-null.
        // A missing field raises an AssertionError at once instead of waiting out the timeout.
        assertTrue("the numbers arrive", phone.waitFor(() -> {
            try {
                Field numbers = screen().getClass().getDeclaredField(
                        screen() instanceof FragPolicia ? "panajachel_policia" : "panajachel_bomberos");
                numbers.setAccessible(true);
                return numbers.get(screen()) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 5000));
    }

    private Fragment screen() {
        // The fragment currently shown in ActMain's fragContainer. It only works while ActMain is
        // the top activity.
        return ((ActMain) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    /** The last number dialled. */
    private String dialled() {
        // Takes the newest intent that left the app, asserts it is a dial, and returns its tel:
        // URI, for example "tel:77621122".
        Intent dial = phone.leftApp.get(phone.leftApp.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    private Intent lastLeft() {
        return phone.leftApp.get(phone.leftApp.size() - 1);
    }

    /** The titles the list shows, once its answer arrived. */
    private List<String> rows() {
        // Waits for the first title to appear, then reads one title per adapter item from the
        // matching child row of the list. The list is looked up again for each row.
        phone.waitFor("#lblCercaTitle");
        ListAdapter a = ((ListView) phone.find("#lstCercaDeMi")).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((TextView) ((ListView) phone.find("#lstCercaDeMi")).getChildAt(i).findViewById(R.id.lblCercaTitle)).getText().toString());
        }
        return out;
    }

    private JsonObject lastHospitalRequest() {
        // The newest get_hospital request. It throws if none was sent yet.
        List<JsonObject> sent = server.requests("get_hospital");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void firefightersAndPoliceDialTheNumbersOfThePlace() {
        home(MARIA, MARIA_PASSWORD);
        phone.tap("#llBombar");
        assertEquals("Bomberos", text(R.id.lblMenuTitle));
        assertEquals("Llamar a los bomberos", text(R.id.lblBomberCall));
        numbersArrived();
        phone.tap("#imgBomber");
        // Starting from the home bar, the firefighter and police numbers are Panajachel's. Each
        // tap dials the number that numbersArrived just waited for.
        assertEquals("away from Antigua: Panajachel's", "tel:77621122", dialled());
        phone.tap("#llPolicia");
        assertEquals("Policía", text(R.id.lblMenuTitle));
        numbersArrived();
        phone.tap("#imgPolicia");
        assertEquals("tel:77621120", dialled());

        // Back leaves the emergency screens for the menu bar. The idle lets the drawer open before
        // Antigua is tapped.
        phone.back();
        assertNotNull("back to the menu bar", phone.find("#imgMenu"));
        phone.tap("#imgMenu");
        phone.idle(600);
        phone.tap("#llAntigua");
        phone.tap("#llBombar");
        numbersArrived();
        phone.tap("#imgBomber");
        // Through the Antigua screen the same two buttons dial Antigua's numbers.
        assertEquals("on the Antigua screen: Antigua's", "tel:78320234", dialled());
        phone.tap("#llPolicia");
        numbersArrived();
        phone.tap("#imgPolicia");
        assertEquals("tel:78327290", dialled());
        assertEquals(userId(MARIA), server.requests("get_phone").get(0).get("user_id").getAsString());
    }

    @Test
    public void hospitalDetailsCallShowTheMapAndOpenTheWeb() {
        home(MARIA, MARIA_PASSWORD);
        phone.tap("#llHospital");
        // The hospital list is asked with section "3" and type "hospital" and shows one entry.
        assertEquals(Collections.singletonList("Centro de Salud Panajachel"), rows());
        assertEquals("3", lastHospitalRequest().get("section").getAsString());
        assertEquals("hospital", lastHospitalRequest().get("type").getAsString());

        phone.tapRow("#lstCercaDeMi", 0);
        assertEquals(FragHospitalDetails.class, screen().getClass());
        assertEquals("Centro de Salud Panajachel", text(R.id.lblAntiguaTit));
        assertEquals("Atención de emergencias y consulta externa junto a la calle principal.", text(R.id.lblAntiguaDes));
        assertEquals("Ir a sitio web", text(R.id.btnIrASitioWeb));
        phone.tap("#imgAntiguaCall");
        assertEquals("tel:77622258", dialled());
        phone.tap("#btnIrASitioWeb");
        assertEquals("http://www.saludpanajachel.example.com", lastLeft().getData().toString());

        // The place map shows the title, phone, a marker and a camera at zoom 15 on the same
        // coordinates. The logo counts as loaded once its drawable is no longer the place_holder
        // resource; this waits up to 10 s.
        phone.tap("#imgAntiguaLoc");
        assertEquals(ActMap.class, phone.activity().getClass());
        assertEquals("Centro de Salud Panajachel", text(R.id.lblMapTitle));
        assertEquals("Teléfono: 77622258", text(R.id.lblHorarioTelephone));
        assertNotNull("the marker", phone.find("Centro de Salud Panajachel\n14.74360, -91.15750"));
        assertNotNull("the camera", phone.find("Map centre 14.74360, -91.15750, zoom 15.0"));
        ImageView logo = (ImageView) phone.find("#imgTurismoLogo");
        assertTrue("the logo loads", phone.waitFor(() ->
                shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.place_holder, 10_000));
        // The map's back icon returns to ActMain with the hospital details still on top. One more
        // back reaches the hospital list.
        phone.tap("#imgBackMap");
        assertEquals(ActMain.class, phone.activity().getClass());
        assertEquals(FragHospitalDetails.class, screen().getClass());
        phone.back();
        assertEquals(FragHospital.class, screen().getClass());
    }

    @Test
    public void airportAndTaxiListsFollowThePlaceAndTheVisitorsLanguage() {
        home(JOHN, JOHN_PASSWORD);
        phone.tap("#imgMenu");
        phone.idle(600);
        phone.tap("#llAntigua");
        phone.tap("#llAereopuerto");
        // John's English titles and descriptions come from the same screens, with section "2" and
        // type "airport" after choosing Antigua.
        assertEquals("Airport", text(R.id.lblMenuTitle));
        assertEquals(Collections.singletonList("La Aurora International Airport"), rows());
        assertEquals("2", lastHospitalRequest().get("section").getAsString());
        assertEquals("airport", lastHospitalRequest().get("type").getAsString());
        phone.tapRow("#lstCercaDeMi", 0);
        assertEquals("La Aurora International Airport", text(R.id.lblAntiguaTit));
        assertEquals("45 minutes from Antigua on highway RN-10.", text(R.id.lblAntiguaDes));
        assertEquals("Go to website", text(R.id.btnIrASitioWeb));

        // Taxi reuses the hospital request with type "taxi", and its details use the same call
        // icon.
        phone.tap("#llTaxi");
        assertEquals("Taxi", text(R.id.lblMenuTitle));
        assertEquals(Collections.singletonList("Antigua Colonial Taxis"), rows());
        assertEquals("taxi", lastHospitalRequest().get("type").getAsString());
        phone.tapRow("#lstCercaDeMi", 0);
        phone.tap("#imgAntiguaCall");
        assertEquals("tel:78325533", dialled());
    }

    @Test
    public void taxiMapListsTheTaxisOfEveryPlace() {
        home(JOHN, JOHN_PASSWORD);
        phone.tap("#imgMenu");
        phone.idle(600);
        phone.tap("#llAntigua").tap("#llHotelAntigua");
        phone.waitFor("#lblCercaTitle");
        phone.tapRow("#lstCercaDeMi", 0);
        // The location icon on hotel details opens FragTaxiMap. It lists the taxis of every place
        // in English and asks get_hospital with section "1".
        phone.tap("#imgResLocation");
        assertEquals(FragTaxiMap.class, screen().getClass());
        assertEquals("Taxi", text(R.id.lblMenuTitle));
        assertEquals("a hotel's taxis in English", Arrays.asList("Antigua Colonial Taxis", "El Lago Tuk-tuk and Taxi"), rows());
        assertEquals("1", lastHospitalRequest().get("section").getAsString());
        phone.tapRow("#lstCercaDeMi", 1);
        assertEquals("El Lago Tuk-tuk and Taxi", text(R.id.lblAntiguaTit));
        assertEquals("Tuk-tuks and taxis from Calle Santander to Sololá and the viewpoints.", text(R.id.lblAntiguaDes));
        phone.tap("#imgAntiguaLoc");
        assertEquals(ActMap.class, phone.activity().getClass());
        // The map title shows the taxi's Spanish name, though the list and details show the
        // English one. Back from the map returns to the details.
        assertEquals("Tuk-tuk y Taxi El Lago", text(R.id.lblMapTitle));
        phone.back();
        assertEquals(FragHospitalDetails.class, screen().getClass());
    }

    @Test
    public void errorStatusesLeaveEveryEmergencyScreenStanding() {
        home(JOHN, JOHN_PASSWORD);
        // Both endpoints answer 500. Each emergency tap still sends exactly one request.
        server.failWith("get_phone", 500);
        server.failWith("get_hospital", 500);
        phone.tap("#llBombar");
        assertTrue(phone.waitFor(() -> server.requests("get_phone").size() == 1, 5000));
        phone.tap("#llPolicia");
        assertTrue(phone.waitFor(() -> server.requests("get_phone").size() == 2, 5000));
        phone.waitFor(() -> false, 1000); // the error answers arrive; the screen has nothing to show for them
        assertEquals("Police", text(R.id.lblMenuTitle));
        // For each entry, the test waits for exactly one new get_hospital request and for loading
        // to end, then checks the title and an empty list.
        for (String[] entry : new String[][] {{"#llHospital", "Hospital"}, {"#llAereopuerto", "Airport"}, {"#llTaxi", "Taxi"}}) {
            int asked = server.requests("get_hospital").size();
            phone.tap(entry[0]);
            assertTrue(phone.waitFor(() -> server.requests("get_hospital").size() == asked + 1 && loaded(), 5000));
            assertEquals(entry[1], text(R.id.lblMenuTitle));
            assertEquals(0, ((ListView) phone.top().findViewById(R.id.lstCercaDeMi)).getAdapter().getCount());
        }

        phone.back();
        // The failure is lifted so the hotel list can load. It is set again just before the taxi
        // map asks for its list.
        server.failWith("get_hospital", 0);
        phone.tap("#imgMenu");
        phone.idle(600);
        phone.tap("#llAntigua").tap("#llHotelAntigua");
        phone.waitFor("#lblCercaTitle");
        phone.tapRow("#lstCercaDeMi", 0);
        server.failWith("get_hospital", 500);
        int asked = server.requests("get_hospital").size();
        phone.tap("#imgResLocation");
        assertTrue(phone.waitFor(() -> server.requests("get_hospital").size() == asked + 1 && loaded(), 5000));
        assertEquals(FragTaxiMap.class, screen().getClass());
        assertEquals("Taxi", text(R.id.lblMenuTitle));
    }
}
