/*
 * Drives the app through Phone to check the news drawer, its search, likes and share dialog, and
 * the details screen. openNews logs in and opens the drawer, rows and titles read the ListView's
 * adapter, and firstRow, likeIcon and tapInRow act on the row at adapter position 0. Each test
 * checks what the screen shows, then which requests the server object got and what it kept per
 * user. assertSharedFirstNews unwraps the intent that left the app for the share sheet and checks
 * its text.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActMap;
import com.torderex.onapp.activity.ActNoticiaDetails;
import com.google.gson.JsonObject;
import com.torderex.onapp.framework.getnews.GetNews;
import com.torderex.onapp.fragment.FragOnGreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

/** The news drawer (get_news, search, like, share dialog) and ActNoticiaDetails. */
public class NewsTest extends AppTest {

    /** Logs in, goes home and opens the news drawer with the search icon. */
    private void openNews(String email, String password) {
        loginAs(email, password);
        phone.tap("#imgOnRed");
        phone.tap("#imgDeatilArrow");
        // Blocks until the drawer title is visible, so callers can read the list at once;
        // Phone.waitFor throws with a dump of the screen after 10 seconds.
        phone.waitFor("#lblNoticiasTitle");
    }

    private ListAdapter rows() {
        // Looked up on every call, so after a search the count and items are those of the list as
        // it is then.
        return ((ListView) phone.find("#lstNoticias")).getAdapter();
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // Each item is cast to GetNews, so the adapter must hold GetNews items; titles come out in
        // adapter order.
        for (int i = 0; i < rows().getCount(); i++) out.add(((GetNews) rows().getItem(i)).getTitle());
        return out;
    }

    /** A label of the top window, also below the fold. */
    private String text(int id) {
        // Goes through findViewById instead of Phone.find, which drops views outside the visible
        // rect, so labels below the fold still read; with several matches (one per row) the first
        // in the tree wins, and a missing id throws NullPointerException.
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    /** The icon of the first row (the user scrolls the list to it). */
    private int likeIcon() {
        // Compares resource ids rather than drawables: the shadow reports the res id the drawable
        // was made from, which the tests match against like_icon or unlike_icon.
        return shadowOf(((ImageView) firstRow().findViewById(R.id.imgLike)).getDrawable()).getCreatedFromResId();
    }

    private View firstRow() {
        ListView list = (ListView) phone.find("#lstNoticias");
        // getChildAt counts attached children, so adapter position 0 maps to child 0 minus the
        // first visible position (first visible 0 gives child 0); once the list scrolls past row 0
        // the index is negative and the result is null.
        return list.getChildAt(0 - list.getFirstVisiblePosition());
    }

    /** Taps an icon of the first row. */
    private void tapInRow(int id) {
        // Clicks the icon view itself rather than using Phone.tap, which would fall back to the
        // row's item click for a non-clickable view; the idle lets the click's work and any
        // activity change be followed.
        firstRow().findViewById(id).performClick();
        phone.idle(100);
    }

    /** The phone's share sheet got the first news item's title and decoded description. */
    private Intent assertSharedFirstNews() {
        // Phone.follow adds to leftApp every started activity that resolves outside the app's
        // package; the 10 s limit covers the share's work before the intent goes out.
        assertTrue("the share leaves the app", phone.waitFor(() -> !phone.leftApp.isEmpty(), 10_000));
        Intent share = phone.leftApp.get(0);
        // A chooser carries the real intent in EXTRA_INTENT, so both a direct ACTION_SEND and a
        // chooser are accepted.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Title, a blank line, then the decoded description; the actual text is the assertion
        // message, so a failure prints it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Antigua estrena ciclovía en la Alameda Santa Lucía\n\nLa municipalidad abrió este lunes"));
        return share;
    }

    @Test
    public void drawerListsSearchesAndOpensTheDetails() {
        openNews(MARIA, MARIA_PASSWORD);
        // The first get_news request must carry the logged-in user's id.
        assertEquals(userId(MARIA), server.requests("get_news").get(0).get("user_id").getAsString());
        assertEquals(5, rows().getCount());
        assertEquals("newest first", "Antigua estrena ciclovía en la Alameda Santa Lucía", titles().get(0));
        // text() takes the first lblNoticiaDate in the window, the one in the first row.
        assertEquals("Guatemala 15/12/2026", text(R.id.lblNoticiaDate));
        assertEquals("Diario del Valle", text(R.id.lblSocial));

        // Matching ignores case: upper-case LAGO finds a lower-case title, and each type call
        // replaces the field's text, so the next search starts from the full list.
        phone.type("#txtSearchNews", "LAGO");
        assertEquals(Collections.singletonList("Panajachel limpia la playa pública del lago"), titles());
        phone.type("#txtSearchNews", "panajachel");
        assertEquals(Arrays.asList("Panajachel limpia la playa pública del lago",
                "Nuevo horario de lanchas entre Panajachel y San Pedro"), titles());
        // Position 1 counts within the filtered two-item list, so the details must show the second
        // match, not the second item of all five.
        phone.tapRow("#lstNoticias", 1);
        assertEquals("the row tapped in the filtered list", ActNoticiaDetails.class, phone.activity().getClass());
        assertEquals("Nuevo horario de lanchas entre Panajachel y San Pedro", text(R.id.lblTitleNews));
        phone.back();
        // An empty search brings all five rows back.
        phone.type("#txtSearchNews", "");
        assertEquals(5, rows().getCount());

        phone.tapRow("#lstNoticias", 0);
        assertEquals(ActNoticiaDetails.class, phone.activity().getClass());
        assertEquals("Antigua estrena ciclovía en la Alameda Santa Lucía", text(R.id.lblTitleNews));
        assertTrue(text(R.id.lblNewsDate).endsWith("15/12/2026"));
        assertEquals("Diario del Valle", text(R.id.lblSocial));
        assertTrue("the description is decoded", text(R.id.lblNewsDes1).startsWith("La municipalidad abrió este lunes una ciclovía"));
        // The pager is expected to hold one page for each of the item's two detail images.
        assertEquals("one page per detail image", 2, ((ViewPager) phone.find("#pagerNoticias")).getAdapter().getCount());
        phone.tap("#imgBackNoticiaDetail");
        assertNotNull(phone.find("#lstNoticias"));
        phone.tap("#imgBackNoticia");
        // The 800 ms idle lets the drawer finish closing before the list is checked as gone.
        phone.idle(800);
        assertNull("the drawer closed", phone.find("#lstNoticias"));
        assertEquals("the screen under the drawer stays", FragOnGreen.class,
                ((ActMain) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer).getClass());
    }

    @Test
    public void likeIsKeptForTheUser() {
        openNews(MARIA, MARIA_PASSWORD);
        // Starts unliked; the icon flips at once on the tap, and the server then has to record
        // item 101 for this user within 5 s.
        assertEquals(R.drawable.unlike_icon, likeIcon());
        tapInRow(R.id.imgLike);
        assertEquals(R.drawable.like_icon, likeIcon());
        assertTrue(phone.waitFor(() -> server.likes(userId(MARIA)).contains("101"), 5000));
        JsonObject sent = server.requests("like_unlike_news").get(0);
        assertEquals("like", sent.get("action").getAsString());
        assertEquals(userId(MARIA), sent.get("user_id").getAsString());
        // The other user's likes stay empty, so a like belongs to the user who made it.
        assertTrue(server.likes(userId(JOHN)).isEmpty());

        // quit destroys every activity and start boots the app again, so the liked icon has to be
        // rebuilt from what the new session loads.
        phone.quit();
        phone.start();
        phone.idle(3500);
        phone.waitFor("#imgOnRed");
        phone.tap("#imgOnRed").tap("#imgDeatilArrow");
        phone.waitFor("#lblNoticiasTitle");
        assertEquals("the like comes back from the server", R.drawable.like_icon, likeIcon());
        tapInRow(R.id.imgLike);
        assertEquals(R.drawable.unlike_icon, likeIcon());
        // A second tap unlikes: the icon flips back and the user's likes on the server empty out.
        assertTrue(phone.waitFor(() -> server.likes(userId(MARIA)).isEmpty(), 5000));
    }

    @Test
    public void guestIsAskedToLogInToLikeOrShare() {
        phone.start();
        phone.idle(3500);
        phone.waitFor("#btnLogin");
        // Goes in as a guest from the login screen, without loginAs.
        phone.tap("#lblGuestLogin");
        phone.waitFor("#imgOnRed");
        phone.tap("#imgOnRed").tap("#imgDeatilArrow");
        phone.waitFor("#lblNoticiasTitle");
        tapInRow(R.id.imgLike);
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        // Back closes the top dialog when the prompt is one, else the activity goes back; the icon
        // must still be unliked.
        phone.back();
        assertEquals(R.drawable.unlike_icon, likeIcon());
        tapInRow(R.id.imgShareNoticia);
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        assertNull("no share dialog", phone.find("#lblFavData"));
        // No like request reached the server from the guest.
        assertEquals(0, server.requests("like_unlike_news").size());
    }

    @Test
    public void shareDialogSharesFavouritesAndLocates() {
        openNews(MARIA, MARIA_PASSWORD);
        tapInRow(R.id.imgShareNoticia);
        // The dialog's first option toggles the favourite; its label reads Favoritos while the
        // item is not one.
        assertEquals("Favoritos", text(R.id.lblFavData));
        phone.tap("#lblFavData");
        assertNull("the dialog closes", phone.dialog());
        // The server must then hold exactly one favourite, news:101, for the user.
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).equals(Collections.singletonList("news:101")), 5000));
        tapInRow(R.id.imgShareNoticia);
        // Reopened, the label has switched to removal, and a tap empties the user's favourites.
        assertEquals("Quitar de favoritos", text(R.id.lblFavData));
        phone.tap("#lblFavData");
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).isEmpty(), 5000));

        tapInRow(R.id.imgShareNoticia);
        // The location option opens ActMap titled with the first news item.
        phone.tap("#lblUbicacionData");
        assertEquals(ActMap.class, phone.activity().getClass());
        assertEquals("Antigua estrena ciclovía en la Alameda Santa Lucía", text(R.id.lblMapTitle));
        phone.back();

        tapInRow(R.id.imgShareNoticia);
        phone.tap("#lblShareData");
        assertSharedFirstNews();
    }

    @Test
    public void detailShareIconOpensTheShareDialog() {
        openNews(MARIA, MARIA_PASSWORD);
        phone.tapRow("#lstNoticias", 0);
        // The details screen's share icon opens the same dialog, and the favourite request is sent
        // with type news.
        phone.tap("#imgDetailShare");
        assertNotNull(phone.dialog());
        phone.tap("#lblFavData");
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).equals(Collections.singletonList("news:101")), 5000));
        assertEquals("news", server.requests("favourite_unfavourite").get(0).get("type").getAsString());
        phone.tap("#imgDetailShare");
        assertEquals("Quitar de favoritos", text(R.id.lblFavData));
        phone.tap("#lblUbicacionData");
        assertEquals(ActMap.class, phone.activity().getClass());
        // The map shows the item's raw timestamp and a marker with the title and both coordinates
        // at five decimals.
        assertEquals("Horario: 2026-12-15 09:30:00", text(R.id.lblHorarioMap));
        assertNotNull("the marker", phone.find("Antigua estrena ciclovía en la Alameda Santa Lucía\n14.55750, -90.73680"));
        phone.back();
        // Back from the map returns to the details, not to the drawer.
        assertEquals(ActNoticiaDetails.class, phone.activity().getClass());
        phone.tap("#imgDetailShare").tap("#lblShareData");
        assertSharedFirstNews();
    }

    @Test
    public void answerWithoutFlagShowsItsMessage() {
        JsonObject answer = new JsonObject();
        // An answer with msg and no flag: the drawer must show the message, and waitFor throws if
        // it never appears.
        answer.addProperty("msg", "Sin noticias por ahora");
        server.answerWith("get_news", answer);
        loginAs(MARIA, MARIA_PASSWORD);
        phone.tap("#imgOnRed").tap("#imgDeatilArrow");
        phone.waitFor("Sin noticias por ahora");
    }

    @Test
    public void shareWithoutStoredPictureSharesTheText() {
        // the phone refuses to store the picture (no storage permission)
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            // insert returns a row uri ending in 1, so storing the picture starts; update then
            // throws SecurityException, the failure the share has to get past.
            public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "1"); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { throw new SecurityException("no storage permission"); }
        });
        openNews(MARIA, MARIA_PASSWORD);
        phone.tapRow("#lstNoticias", 0);
        phone.tap("#imgDetailShare").tap("#lblShareData");
        // The share still goes out with the title and description, and carries no EXTRA_STREAM
        // image.
        assertNull(assertSharedFirstNews().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
