/*
 * Drives the calendar screen through its month navigation, its underlined event days, a day's
 * event list and one event's details, ending with the hand-off to the system calendar. The tests
 * start from December 2026 whatever today's date is, by turning months from the current one. They
 * read the grid's views directly: the underline paint flag marks an event day, and a day's cell is
 * found by its exact text. One test swaps in its own get_calendario answer before the screen
 * opens.
 */
package com.torderex.onapp;

import static com.torderex.onapp.EventTest.millis;
import static com.torderex.onapp.EventTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The calendar (FragCalender) with its marked days, months, a day's events and their details. */
@Config(qualifiers = "w360dp-h1800dp")
public class CalendarTest extends AppTest {

    /** Opens the calendar from the menu and turns it to December 2026, where the data starts. */
    private void openDecember2026() {
        loginAs(MARIA, MARIA_PASSWORD);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llCalender");
        // The month buttons are tapped only after the first get_calendario answer has arrived and
        // the loading view is gone.
        assertTrue(phone.waitFor(() -> !server.requests("get_calendario").isEmpty() && loaded(), 5000));
        Calendar now = Calendar.getInstance();
        // This counts the whole months from today to December 2026; Calendar.DECEMBER is 11. For
        // example, from March 2026 (month 2) the count is 2026*12+11 - (2026*12+2) = 9 taps on
        // next. After December 2026 the count is negative and the same number of prev taps is
        // made. In December 2026 itself it is 0 and no tap is made.
        int months = 2026 * 12 + Calendar.DECEMBER - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH));
        for (int i = 0; i < Math.abs(months); i++) phone.tap(months > 0 ? "#imgNextMonth" : "#imgPrevMonth");
    }

    /** The underlined days of the shown month. */
    private List<String> marked() {
        List<String> out = new ArrayList<>();
        collect((ViewGroup) phone.find("#robotoCalender"), out);
        return out;
    }

    /**
     * This walks the calendar's view tree depth-first and in child order, so the days come out in
     * grid order. Every leaf is cast to TextView.
     */
    private static void collect(ViewGroup g, List<String> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ViewGroup) collect((ViewGroup) v, out);
            else if ((((TextView) v).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0) out.add(((TextView) v).getText().toString());
        }
    }

    /** Taps a day of the shown month. */
    private void tapDay(String day) {
        // findViewsWithText matches case-insensitive substrings, so "2" would also find "12" and
        // "20". Only cells whose whole text equals the day are clicked.
        ArrayList<View> cells = new ArrayList<>();
        phone.find("#robotoCalender").findViewsWithText(cells, day, View.FIND_VIEWS_WITH_TEXT);
        for (View c : cells) {
            if (((TextView) c).getText().toString().equals(day)) c.performClick();
        }
        phone.idle(100);
    }

    @Test
    public void marksEventDaysListsADayAndShowsAnEventsDetails() throws Exception {
        openDecember2026();
        assertEquals("diciembre/2026", text(phone, "#lblMonthNm"));
        // These are the days of December 2026 with at least one event. 23, 25 and the rest stay
        // plain.
        assertEquals(Arrays.asList("19", "20", "21", "22", "24", "27", "31"), marked());

        tapDay("24");
        assertEquals("1 EVENTO", text(phone, "#lblTotalEvent"));
        assertEquals("24 DE diciembre", text(phone, "#lblDateAct"));
        assertEquals("08:00 PM", text(phone, "#lblTimeAct"));
        phone.tap("Misa de Nochebuena en La Merced");
        assertEquals("08:00 PM", text(phone, "#lblCaleHora"));
        assertEquals("24", text(phone, "#lblCaleDate"));
        assertEquals("Celebración de Nochebuena con el coro de la parroquia y cohetes a medianoche.", text(phone, "#lblCaleDes"));
        phone.tap("#btnCaleAgendar");
        // This is the first intent that left the app, the insert request for the system calendar.
        // The begin time comes from the event's release_date.
        Intent calendar = phone.leftApp.get(0);
        assertEquals("Misa de Nochebuena en La Merced", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(millis("2026-12-24 20:00"), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void monthsTurnBothWaysAndTheGridFollowsTheLabelAfterDetails() {
        openDecember2026();
        phone.tap("#imgNextMonth");
        assertEquals("enero/2027", text(phone, "#lblMonthNm"));
        assertEquals(Arrays.asList("6", "9", "16", "23"), marked());
        tapDay("9");
        assertEquals("1 EVENTO", text(phone, "#lblTotalEvent"));
        // A day with no events still updates the counter, reading "0 EVENTO".
        tapDay("10");
        assertEquals("0 EVENTO", text(phone, "#lblTotalEvent"));

        // Two taps back from January land on November 2026, which has no marked days.
        phone.tap("#imgPrevMonth").tap("#imgPrevMonth");
        assertEquals("noviembre/2026", text(phone, "#lblMonthNm"));
        assertTrue(marked().isEmpty());

        phone.tap("#imgNextMonth").tap("#imgNextMonth");
        tapDay("16");
        phone.tap("Noche de museos");
        phone.back();
        // Coming back from the details reloads the calendar, which makes a second get_calendario
        // request. Only after that does the grid title get compared with the label.
        assertTrue(phone.waitFor(() -> server.requests("get_calendario").size() == 2 && loaded(), 5000));
        // The label reads "enero/2027" where the grid title reads "enero 2027", so the slash is
        // swapped for a space.
        assertEquals(text(phone, "#lblMonthNm").replace('/', ' '), title());
    }

    /** The month title on the grid. */
    private String title() {
        // The grid's header is the calendar's first child, and the month title is that header's
        // second child.
        ViewGroup header = (ViewGroup) ((ViewGroup) phone.find("#robotoCalender")).getChildAt(0);
        return ((TextView) header.getChildAt(1)).getText().toString();
    }

    @Test
    public void anEventAtNoonShowsAndGoesToTheCalendarAtNoon() throws Exception {
        JsonObject noon = new JsonObject();
        noon.addProperty("release_date", "2026-12-24 12:30");
        noon.addProperty("title", "Concierto de mediodía");
        noon.addProperty("address", "La Merced");
        noon.addProperty("description", "");
        JsonArray data = new JsonArray();
        data.add(noon);
        // The answer must be set before openDecember2026, because that call already makes the
        // screen fetch get_calendario.
        server.answerWith("get_calendario", answer(data));
        openDecember2026();
        tapDay("24");
        phone.tap("Concierto de mediodía");
        // 12:30 shows as "12:30 PM", not 00:30, and the begin time below stays 12:30.
        assertEquals("12:30 PM", text(phone, "#lblCaleHora"));
        phone.tap("#btnCaleAgendar");
        assertEquals(millis("2026-12-24 12:30"), phone.leftApp.get(0).getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }
}
