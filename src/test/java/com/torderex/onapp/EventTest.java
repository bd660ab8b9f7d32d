/*
 * Drives the app through the events screen, which is reached from the menu, and checks what an
 * event's detail screen shows and what its buttons do. Each test logs in or enters as a guest,
 * opens the events list, and opens one card with tapCard. It then reads labels through text() and
 * inspects the intents the app sent out of itself through lastLeft(). The test server's recorded
 * requests and favourites confirm every server call. One test replaces the get_event answer before
 * logging in, so the list holds a single event at noon.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.fragment.taxi.FragTaxiMap;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The events (FragEvent) from the menu, grouped by type, and an event's details and actions. */
@Config(qualifiers = "w360dp-h1800dp")
public class EventTest extends AppTest {

    /** Taps card n of group g in a grouped list (lstEvent or lstEnteretemaint), as the user taps its picture. */
    static void tapCard(Phone phone, String list, int g, int n) {
        // Child g of the ListView is one group row, and its relEvent RecyclerView holds that
        // group's cards. getChildAt only reaches children that are laid out, so both g and n must
        // be rows that are currently visible.
        RecyclerView cards = ((ListView) phone.waitFor(list)).getChildAt(g).findViewById(R.id.relEvent);
        View card = cards.getChildAt(n), image = card.findViewById(R.id.imgEvent);
        (image.isClickable() ? image : card).performClick();
        phone.idle(300);
    }

    /** Starts the app and enters as a guest from the login screen. */
    static void enterAsGuest(Phone phone) {
        phone.start();
        phone.idle(3500);
        phone.tap("#lblGuestLogin");
        // Waits up to 10_000 for ActMain before the caller goes on to tap its menu.
        phone.waitFor(() -> phone.activity() instanceof ActMain, 10_000);
        phone.idle(500);
    }

    /**
     * Waits for the label with this "#id" to appear, then returns its text as a String.
     */
    static String text(Phone phone, String id) {
        return ((TextView) phone.waitFor(id)).getText().toString();
    }

    static long millis(String dateTime) throws Exception {
        // SimpleDateFormat parses in the default time zone, as a local calendar time does. For
        // example, "2026-12-31 21:00" gives the epoch millis of 21:00 local time on that day.
        // Locale.US fixes the digits and the parsing rules.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateTime).getTime();
    }

    private Intent lastLeft() {
        // Returns the newest entry of phone.leftApp, so the app must already have sent at least
        // one intent.
        return phone.leftApp.get(phone.leftApp.size() - 1);
    }

    @Test
    public void eventsShowBannerGroupsAndAnEventsActions() throws Exception {
        loginAs(MARIA, MARIA_PASSWORD);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llEvent");
        phone.waitFor("Conciertos");
        assertNotNull(phone.find("Festivales y ferias"));
        assertNotNull(phone.find("Cultura"));
        // The events screen asks for banners of type "B", and this reads that field from the first
        // recorded get_banner request.
        assertEquals("B", server.requests("get_banner").get(0).get("banner_type").getAsString());

        tapCard(phone, "#lstEvent", 0, 1);
        assertEquals("Fin de año en Antigua", text(phone, "#lblEventTitle"));
        assertEquals("Bandas en vivo y fuegos artificiales.", text(phone, "#lblEventDes"));
        // The date is split into the day and the Spanish month name. The time is shown on a
        // 12-hour clock, so "09:00 PM" is the same 21:00 that the calendar check below expects.
        assertEquals("31", text(phone, "#lblEventDate"));
        assertEquals("diciembre", text(phone, "#lblEventMonth"));
        assertEquals("09:00 PM", text(phone, "#lblHorarioEvent"));

        phone.tap("#btnEventAgendar");
        // Agendar sends ACTION_INSERT as the first intent, and it carries the title and the begin
        // time.
        Intent calendar = lastLeft();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Fin de año en Antigua", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(millis("2026-12-31 21:00"), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Evento agregado al calendario", text(phone, "#snackbar_text"));

        String me = userId(MARIA);
        phone.tap("#imgShareEvent").tap("Favoritos");
        // The server stores favourites as "type:id", so this card is event 203.
        assertTrue(phone.waitFor(() -> server.favourites(me).contains("event:203"), 5000));
        phone.tap("#imgShareEvent").tap("Quitar de favoritos");
        assertTrue(phone.waitFor(() -> server.favourites(me).isEmpty(), 5000));

        phone.tap("#imgShareEvent").tap("Compartir");
        // Compartir sends the second outgoing intent, after the calendar one. It is a wrapper
        // whose EXTRA_INTENT holds the shared text: the title, a blank line, then the description.
        assertTrue(phone.waitFor(() -> phone.leftApp.size() == 2, 5000));
        Intent share = lastLeft().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Fin de año en Antigua\n\nBandas en vivo y fuegos artificiales.", share.getStringExtra(Intent.EXTRA_TEXT));

        phone.tap("#imgShareEvent").tap("Ubicación");
        assertEquals(ActMap.class, phone.activity().getClass());
        // ActMap receives the latitude as a String extra, not as a number.
        assertEquals("14.5608", phone.activity().getIntent().getStringExtra("lat"));
        phone.back();
        phone.tap("#imgEventLocation");
        // After returning from the map, the location icon opens FragTaxiMap inside ActMain's own
        // container instead of a new activity.
        assertEquals(FragTaxiMap.class, ((ActMain) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragContainer).getClass());
    }

    @Test
    public void guestGetsTheLogInAlertInsteadOfCalendarOrShare() {
        enterAsGuest(phone);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llEvent");
        phone.waitFor("Conciertos");
        // Group 2, card 0 is "Noche de museos".
        tapCard(phone, "#lstEvent", 2, 0);
        assertEquals("Noche de museos", text(phone, "#lblEventTitle"));
        phone.tap("#btnEventAgendar");
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        // Back dismisses the login alert before share is tried.
        phone.back().tap("#imgShareEvent");
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        // Neither blocked action let any intent leave the app.
        assertTrue(phone.leftApp.isEmpty());
    }

    @Test
    public void anEmptyBannerListAndAFavouriteErrorLeaveTheScreensStanding() {
        loginAs(MARIA, MARIA_PASSWORD);
        // The empty banner array and the failing favourite call are both set before the screens
        // load.
        server.answerWith("get_banner", answer(new JsonArray()));
        server.failWith("favourite_unfavourite", 500);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llEvent");
        phone.waitFor("Conciertos");
        tapCard(phone, "#lstEvent", 0, 1);
        phone.tap("#imgShareEvent").tap("Favoritos");
        // Waits until the favourite request has gone out, then idles so the failed answer can be
        // handled before the title is read again.
        assertTrue(phone.waitFor(() -> !server.requests("favourite_unfavourite").isEmpty(), 5000));
        phone.idle(500);
        assertEquals("Fin de año en Antigua", text(phone, "#lblEventTitle"));
    }

    @Test
    public void aNoonEventGoesToTheCalendarAtNoon() throws Exception {
        // Event 203 from the server data gets a 12:30 date and time, which is the case where a
        // 12-hour clock can turn noon into 00:30.
        JsonObject noon = server.item("203");
        noon.addProperty("date", "2026-12-31 12:30:00");
        noon.addProperty("time", "12:30:00");
        // A get_event answer is an array of groups, and each group has an event_type and an
        // "option" array of events.
        JsonObject group = new JsonObject();
        group.addProperty("event_type", "Conciertos");
        group.add("option", new JsonArray());
        group.getAsJsonArray("option").add(noon);
        JsonArray groups = new JsonArray();
        groups.add(group);
        server.answerWith("get_event", answer(groups));
        // The answer is replaced before login, so the events screen loads only this one group.
        loginAs(MARIA, MARIA_PASSWORD);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llEvent");
        phone.waitFor("Conciertos");
        tapCard(phone, "#lstEvent", 0, 0);
        assertEquals("12:30 PM", text(phone, "#lblHorarioEvent"));
        phone.tap("#btnEventAgendar");
        // Noon must reach the calendar as 12:30, not 00:30.
        assertEquals(millis("2026-12-31 12:30"), lastLeft().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }
}
