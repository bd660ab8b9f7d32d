/*
 * Robolectric tests for the timeline screen reached from the main menu, on a tall screen. The
 * timeline mixes events, tourism, restaurants and night life. openTimeline logs in as MARIA and
 * waits for the grid. screen, text and items read the fragment in fragContainer, a view's text and
 * the adapter's count. pullDown plays a swipe-to-refresh gesture. Each test then opens details and
 * checks which fragment shows, what the server received and which intents left the app. Some tests
 * make server methods answer 500 and check that the screens stay in place.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.fragment.FragPdf;
import com.torderex.onapp.fragment.entertainment.FragEntertenimientoDetails;
import com.torderex.onapp.fragment.events.FragEventDetails;
import com.torderex.onapp.fragment.timeline.FragTimeLineDetails2;
import com.torderex.onapp.fragment.vida.FragVidaTimelinedetails;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The timeline (FragTimeLine2) from the menu, its search and refresh, and each kind's details. */
@Config(qualifiers = "w360dp-h1800dp")
public class TimelineTest extends AppTest {

    private void openTimeline() {
        loginAs(MARIA, MARIA_PASSWORD);
        // The menu is reached from the imgOnRed screen, then the drawer icon, then the timeline
        // entry.
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llTimeLine");
        phone.waitFor("Noche de museos");
    }

    private Fragment screen() {
        // The cast means this only works while ActMain is on top.
        return ((ActMain) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    private String text(String id) {
        return EventTest.text(phone, id);
    }

    private int items() {
        // The adapter count follows the search filter, unlike the grid's laid-out children.
        return ((AdapterView<?>) phone.find("#gridTimeline")).getAdapter().getCount();
    }

    /**
     * The user pulls the grid down and lets go. Robolectric plays the spinner's animation without
     * View.onAnimationEnd, where the widget tells its listener, so the phone calls it when done.
     */
    private void pullDown() throws Exception {
        ViewGroup v = (ViewGroup) phone.find("#swiperefresh");
        // x is the horizontal centre of the swipe layout, and d turns dp into pixels for the pull
        // distance.
        float d = v.getResources().getDisplayMetrics().density, x = v.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each 30 dp lower, pull 300 dp from y = 10; at density 2 the
            // last move is at 610 px.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 30 * d * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 10 + 300 * d, 0));
        // 500 ms of app time lets the spinner animation run before it is ended by hand.
        phone.idle(500);
        // onAnimationEnd is protected on View, so it is looked up on View.class and made
        // accessible before it is called.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(v.getChildAt(1)); // the spinner, added after the grid

    }

    @Test
    public void timelineListsEveryKindSearchesAndRefreshes() throws Exception {
        openTimeline();
        assertEquals("Timeline", text("#lblMenuTitle"));
        // The first timeline request carries Maria's user id.
        assertEquals(userId(MARIA), server.requests("get_timeline2").get(0).get("user_id").getAsString());
        // the newest of every kind: event, tourism, restaurant, night life
        for (String title : Arrays.asList("Noche de museos", "Paseo en lancha por el lago", "Atitlán Bistro", "Sunset Lounge Atitlán")) {
            assertNotNull(title, phone.find(title));
        }
        int all = items();
        // 25 items in all; the same number is used after clearing the search and after refreshing.
        assertEquals(25, all);

        phone.type("#txtSearchTimeline", "LAGO");
        // The upper-case LAGO matches lower-case titles such as Paseo en lancha por el lago, so
        // the search ignores case; three items remain.
        assertEquals(3, items());
        assertNotNull(phone.find("Museo del Fondo del Lago"));
        assertNull(phone.find("Noche de museos"));
        // An empty search brings every item back.
        phone.type("#txtSearchTimeline", "");
        assertEquals(all, items());

        pullDown();
        // The pull sends a second get_timeline2 request, and the grid keeps the same count after
        // it.
        assertTrue(phone.waitFor(() -> server.requests("get_timeline2").size() == 2 && loaded(), 5000));
        assertEquals(all, items());
    }

    @Test
    public void eachKindOpensItsOwnDetails() {
        openTimeline();
        phone.tap("Noche de museos");
        // Each kind opens its own details fragment; an event opens FragEventDetails.
        assertEquals(FragEventDetails.class, screen().getClass());
        assertEquals("Museos abiertos y gratuitos hasta medianoche.", text("#lblEventDes"));
        assertEquals("06:00 PM", text("#lblHorarioEvent"));
        // The date label shows only the day of the month.
        assertEquals("16", text("#lblEventDate"));
        phone.back();

        phone.tap("Atitlán Bistro");
        assertEquals(FragTimeLineDetails2.class, screen().getClass());
        assertEquals("Cocina de autor con productos del lago.", text("#lblResDetail1"));
        assertEquals("05:00 PM a 11:30 PM", text("#lblHorario"));
        phone.tap("#llMenuCerca");
        // The menu row opens FragPdf.
        assertEquals(FragPdf.class, screen().getClass());
        String url = shadowOf((WebView) phone.activity().findViewById(R.id.webDocument)).getLastLoadedUrl();
        // The web view loads a page whose url parameter is the PDF's full server address.
        assertTrue(url, url.endsWith("url=" + server.baseUrl() + "pdf/menu-bistro.pdf"));
        // One back leaves the PDF and the next leaves the restaurant details.
        phone.back().back();

        phone.tap("Paseo en lancha por el lago");
        assertEquals(FragTimeLineDetails2.class, screen().getClass());
        assertEquals("08:00 AM", text("#lblHorario"));
        // Tourism uses the restaurant details fragment but has no menu row.
        assertNull("tourism has no menu", phone.find("#llMenuCerca"));
        phone.back();

        phone.tap("Sunset Lounge Atitlán");
        assertEquals(FragVidaTimelinedetails.class, screen().getClass());
        assertEquals("05:00 PM a 01:00 AM", text("#lblVidaHorario"));
        phone.back();

        // Typing jade filters the grid before its item is tapped.
        phone.type("#txtSearchTimeline", "jade").tap("Casa del Jade Kaminal");
        assertEquals(FragEntertenimientoDetails.class, screen().getClass());
        assertEquals("Piezas mayas de jade y taller en vivo.", text("#lblEntDes1"));
        phone.tap("#btnEntAgendar");
        // The calendar intent is the last one that left the app.
        Intent calendar = phone.leftApp.get(phone.leftApp.size() - 1);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Casa del Jade Kaminal", calendar.getStringExtra("title"));
        // The event spans 9 hours, 9 × 3600000 = 32400000 ms between begin and end.
        assertEquals(9 * 3600_000L, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
    }

    @Test
    public void detailActionsReachTheServerForTheRightItem() {
        openTimeline();
        // Maria's id must appear in the contact message and as the owner of the favourites.
        String me = userId(MARIA);
        phone.tap("Atitlán Bistro");
        phone.tap("#btnResContact").type("#txtMail", "maria.lopez@example.com");
        phone.type("#txtAsuntoRes", "Reserva").type("#txtMsgRes", "Mesa para dos").tap("#btnEnvirRes");
        assertTrue(phone.waitFor(() -> server.contactMessages().size() == 1, 5000));
        JsonObject sent = server.contactMessages().get(0);
        // A restaurant is sent as type 3 with its id 406.
        assertEquals(Arrays.asList(me, "Reserva", "406", "3"), Arrays.asList(sent.get("user_id").getAsString(),
                sent.get("subject").getAsString(), sent.get("id").getAsString(), sent.get("type").getAsString()));
        phone.tap("#imgShareCerca").tap("Favoritos");
        // The favourite is kept under restaurant:406, the kind and then the id.
        assertTrue(phone.waitFor(() -> server.favourites(me).contains("restaurant:406"), 5000));
        phone.tap("#imgShareCerca").tap("Compartir");
        assertTrue(phone.waitFor(() -> !phone.leftApp.isEmpty(), 5000));
        // The first intent that left is a chooser, and the share intent is inside it as
        // EXTRA_INTENT.
        Intent share = phone.leftApp.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a blank line, then the description.
        assertEquals("Atitlán Bistro\n\nCocina de autor con productos del lago.", share.getStringExtra(Intent.EXTRA_TEXT));
        phone.tap("#imgShareCerca").tap("#lblUbicacionData");
        assertEquals(ActMap.class, phone.activity().getClass());
        // The map activity gets the title in its tit extra.
        assertEquals("Atitlán Bistro", phone.activity().getIntent().getStringExtra("tit"));
        // Back once from the map, then once from the details.
        phone.back().back();

        phone.tap("Sunset Lounge Atitlán");
        phone.tap("#imgShareCerca").tap("Favoritos");
        // Night life is kept as nightlife:504.
        assertTrue(phone.waitFor(() -> server.favourites(me).contains("nightlife:504"), 5000));
        phone.tap("#imgShareCerca").tap("Quitar de favoritos");
        // The same menu then offers Quitar de favoritos, which removes the key.
        assertTrue(phone.waitFor(() -> !server.favourites(me).contains("nightlife:504"), 5000));
        phone.tap("#btnVidaContact").type("#txtVidaEmail", "maria.lopez@example.com");
        phone.type("#txtVidaAsunto", "Evento").type("#txtVidaMsg", "Grupo de diez").tap("#btnVidaEnviar");
        assertTrue(phone.waitFor(() -> server.contactMessages().size() == 2, 5000));
        sent = server.contactMessages().get(1);
        // Night life is sent as type 4 with id 504.
        assertEquals(Arrays.asList("504", "4"), Arrays.asList(sent.get("id").getAsString(), sent.get("type").getAsString()));
    }

    @Test
    public void guestIsAskedToLogInBeforeSharing() {
        EventTest.enterAsGuest(phone);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llTimeLine");
        phone.waitFor("Atitlán Bistro");
        phone.tap("Atitlán Bistro").tap("#imgShareCerca");
        // A guest gets the login prompt in place of the share options, so there is no favourite
        // entry.
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        assertNull(phone.find("#lblFavData"));
        // A guest's timeline request sends -1 as user_id.
        assertEquals("-1", server.requests("get_timeline2").get(0).get("user_id").getAsString());
    }

    @Test
    public void errorStatusesLeaveTheTimelineAndItsDetailsStanding() {
        openTimeline();
        // Both failures are set before the details open, so every contact and favourite request
        // gets 500.
        server.failWith("contact_us", 500);
        server.failWith("favourite_unfavourite", 500);
        phone.tap("Atitlán Bistro");
        phone.tap("#btnResContact").type("#txtMail", "maria.lopez@example.com");
        phone.type("#txtAsuntoRes", "Reserva").type("#txtMsgRes", "Mesa para dos").tap("#btnEnvirRes");
        assertTrue(phone.waitFor(() -> !server.requests("contact_us").isEmpty() && loaded(), 5000));
        phone.tap("#imgShareCerca").tap("Favoritos");
        assertTrue(phone.waitFor(() -> !server.requests("favourite_unfavourite").isEmpty(), 5000));
        // A further 500 ms lets any reaction to the failed answers run before the details are
        // checked.
        phone.idle(500);
        assertEquals("Cocina de autor con productos del lago.", text("#lblResDetail1"));

        server.failWith("get_timeline2", 500);
        phone.back();
        // Going back reloads the timeline with a second request, and that one fails too.
        assertTrue(phone.waitFor(() -> server.requests("get_timeline2").size() == 2 && loaded(), 5000));
        phone.idle(500);
        assertEquals("Timeline", text("#lblMenuTitle"));
    }

    /**
     * Star views in order one to five, for the night-life rating helper.
     */
    private static final int[] VIDA_STARS = {R.id.imgVidaS1, R.id.imgVidaS2, R.id.imgVidaS3, R.id.imgVidaS4, R.id.imgVidaS5};

    @Test
    public void nightLifeDetailsStandErrorStatuses() {
        openTimeline();
        phone.tap("Sunset Lounge Atitlán");
        // All three actions below get status 500.
        for (String m : new String[]{"update_rating", "favourite_unfavourite", "contact_us"}) server.failWith(m, 500);
        // Opens the rating, picks one star and saves.
        phone.tap("#llStar").tap("#imgRate1").tap("#btnSave2");
        phone.tap("#imgShareCerca").tap("Favoritos");
        phone.tap("#btnVidaContact").type("#txtVidaEmail", "maria.lopez@example.com");
        phone.type("#txtVidaAsunto", "Evento").type("#txtVidaMsg", "Grupo de diez").tap("#btnVidaEnviar");
        assertTrue(phone.waitFor(() -> server.requests("contact_us").size() == 1 && loaded(), 5000));
        phone.idle(500);
        assertEquals(FragVidaTimelinedetails.class, screen().getClass());
        assertEquals("05:00 PM a 01:00 AM", text("#lblVidaHorario"));
    }

    @Test
    public void ratingNightLifeThatHasNoRateYetOrWithNoStarChosen() throws Exception {
        // The override is set before the timeline opens, so the first get_timeline2 answer already
        // carries it.
        answerWithoutRate("get_timeline2", "{}");
        openTimeline();
        phone.tap("Sunset Lounge Atitlán");
        rateWithNoStarThenFour("#llStar", VIDA_STARS);
    }

    @Test
    public void aShareWhosePictureTheGalleryRefusesSendsTheText() {
        openTimeline();
        phone.tap("Sunset Lounge Atitlán");
        // the gallery refuses the picture (storage access denied): insertImage gives null
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), () -> {
                    throw new SecurityException("storage access denied");
                });
        phone.tap("#imgShareCerca").tap("Compartir");
        // Saving the picture goes through the gallery first, so this waits up to 10 s.
        assertTrue("the share leaves the app", phone.waitFor(() -> !phone.leftApp.isEmpty(), 10_000));
        Intent share = phone.leftApp.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // With the picture refused, the share still leaves with its text but no stream.
        assertNull("no picture", share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sunset Lounge Atitlán\n\n"));
    }
}
