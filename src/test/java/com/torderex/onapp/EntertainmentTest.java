/*
 * Robolectric tests for the entertainment screen, reached from the main menu and from the
 * Panajachel and Antigua menus. They check the section each get_entertainment request sends, the
 * grouped cards it shows, and the actions on an item's details: the calendar intent, favourite and
 * the rates PDF. English and Spanish users see the text in their language. Further tests fail or
 * empty the answers and give one item a noon opening time, then check the screen and the calendar
 * times.
 */
package com.torderex.onapp;

import static com.torderex.onapp.EventTest.millis;
import static com.torderex.onapp.EventTest.tapCard;
import static com.torderex.onapp.EventTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Entertainment (FragEntretenimiento) from the menu and from each place, and its details. */
@Config(qualifiers = "w360dp-h1800dp")
public class EntertainmentTest extends AppTest {

    /** The section of the newest entertainment request. */
    private String section() {
        // Takes the newest get_entertainment request and reads its section as a string. It throws
        // if no request was sent yet.
        List<JsonObject> sent = server.requests("get_entertainment");
        return sent.get(sent.size() - 1).get("section").getAsString();
    }

    @Test
    public void menuListsEveryPlaceAndDetailsActionsWork() throws Exception {
        loginAs(MARIA, MARIA_PASSWORD);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llEntertemient");
        phone.waitFor("Museos");
        assertNotNull(phone.find("Tours y aventura"));
        assertNotNull(phone.find("Cine y teatro"));
        // The main menu asks section "1", and the banner request uses banner_type "A".
        assertEquals("1", section());
        assertEquals("A", server.requests("get_banner").get(0).get("banner_type").getAsString());

        tapCard(phone, "#lstEnteretemaint", 1, 1);
        assertEquals("Ascenso al Volcán Pacaya", text(phone, "#lblEntTitle"));
        assertEquals("Caminata guiada con transporte incluido.", text(phone, "#lblEntDes1"));
        assertEquals("06:00 AM a 01:00 PM", text(phone, "#lblHorarioEnt"));
        phone.tap("#btnEntAgendar");
        // The calendar intent is the first that left the app. The shown "01:00 PM" closing becomes
        // 13:00 in the end-time extra.
        Intent calendar = phone.leftApp.get(0);
        assertEquals(millis("2026-12-22 06:00"), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(millis("2026-12-22 13:00"), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        String me = userId(MARIA);
        phone.tap("#imgShareEnt").tap("Favoritos");
        // The favourite key pairs the "entertainment" type with item 302.
        assertTrue(phone.waitFor(() -> server.favourites(me).contains("entertainment:302"), 5000));

        phone.tap("#btnActivities");
        // The activities button loads the item's rates PDF into the WebView. Only the end of the
        // URL, after url=, is compared.
        String url = shadowOf((WebView) phone.activity().findViewById(R.id.webDocument)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("url=" + server.baseUrl() + "pdf/tarifas-pacaya.pdf"));
    }

    @Test
    public void eachPlaceListsItsOwnAndForeignersReadEnglish() {
        loginAs(JOHN, JOHN_PASSWORD);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llPanajajel").tap("#llEntertemientAntigua");
        phone.waitFor("Museums");
        // Each place sends its own section: Panajachel "3", Antigua "2", the main menu "1". The
        // groups shown differ, since Panajachel has no cinema group.
        assertEquals("3", section());
        assertEquals("Entertainment", text(phone, "#lblMenuTitle"));
        assertNotNull(phone.find("Tours and adventure"));
        assertNull("Panajachel has no theatre", phone.find("Cinema and theatre"));
        tapCard(phone, "#lstEnteretemaint", 0, 0);
        assertEquals("Lakebed Museum", text(phone, "#lblEntTitle"));
        assertEquals("Volcanic history and underwater finds.", text(phone, "#lblEntDes1"));
        assertEquals("January", text(phone, "#lblEntMonth"));
        assertEquals("Add to calendar", text(phone, "#btnEntAgendar"));

        phone.back().back().tap("#imgMenu").tap("#llAntigua").tap("#llEntertemientAntigua");
        phone.waitFor("Cinema and theatre");
        assertEquals("2", section());
        phone.back().tap("#imgMenu").tap("#llEntertemient");
        phone.waitFor("Museos");
        assertEquals("1", section());
    }

    @Test
    public void errorStatusesLeaveTheScreenStanding() {
        loginAs(MARIA, MARIA_PASSWORD);
        server.failWith("get_entertainment", 500);
        server.failWith("get_banner", 500);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llEntertemient");
        // Waits for the first request and for loading to end. The 500 ms idle lets the failed
        // answers arrive before the title is checked.
        assertTrue(phone.waitFor(() -> !server.requests("get_entertainment").isEmpty() && loaded(), 5000));
        phone.idle(500);
        assertEquals("Entretenimiento", text(phone, "#lblMenuTitle"));
    }

    @Test
    public void anEmptyBannerListAnEarlierRefusalAndANoonHourAreHandled() throws Exception {
        loginAs(MARIA, MARIA_PASSWORD);
        server.answerWith("get_banner", answer(new JsonArray()));
        JsonObject refusal = answer(new JsonArray());
        // A flag of "false" makes the screen show the answer's msg in place of the groups.
        refusal.addProperty("flag", "false");
        refusal.addProperty("msg", "Sin resultados");
        server.answerWith("get_entertainment", refusal);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llEntertemient");
        phone.waitFor("Sin resultados");

        // Item 302 is given a 12:30 start and a 14:00 close and sent as the only option of one
        // group. leaveAndReturn makes the screen ask again and receive it.
        JsonObject noon = server.item("302");
        noon.addProperty("time", "12:30:00");
        noon.addProperty("close_time", "14:00:00");
        JsonObject group = new JsonObject();
        group.addProperty("type", "Tours y aventura");
        group.add("option", new JsonArray());
        group.getAsJsonArray("option").add(noon);
        JsonArray groups = new JsonArray();
        groups.add(group);
        server.answerWith("get_entertainment", answer(groups));
        phone.leaveAndReturn();
        phone.waitFor("Tours y aventura");
        assertNull(phone.find("Sin resultados"));

        tapCard(phone, "#lstEnteretemaint", 0, 0);
        phone.tap("#btnEntAgendar");
        // The 12 o'clock hour stays 12:30 in the begin time, and 14:00:00 becomes the end time.
        Intent calendar = phone.leftApp.get(0);
        assertEquals(millis("2026-12-22 12:30"), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(millis("2026-12-22 14:00"), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }
}
