/*
 * Checks the Favoritos screen: its grid, the detail screen, unfavouriting, and how it holds up
 * under server errors and guest entry. Setup seeds favourites by posting straight to the test
 * server with favourite(). openFavourites() then logs in as María, opens the grid from the menu,
 * and waits for its first listing. cell() scrolls a position into view, and row() finds a cell by
 * its title. The local text() reads labels only from the top view, because a detail screen opens
 * above the grid. Every change is checked through the server's recorded requests and its stored
 * "type:id" favourites.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActMap;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Favourites (menu Favoritos). */
public class FavouritesTest extends AppTest {

    /** Test setup: the user favourites an item through the web API's favourite_unfavourite, as another device would. */
    private void favourite(String email, String type, String id) throws Exception {
        // Posts to the same endpoint name the app calls, at the test server's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "favourite_unfavourite").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The body has the fields user_id, id, type and action="favourite". These are the
            // names the app's own requests carry, as unfavouriteFromTheListDialog checks.
            out.write(("{\"user_id\":\"" + userId(email) + "\",\"id\":\"" + id + "\",\"type\":\"" + type
                    + "\",\"action\":\"favourite\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Setup fails at once unless the server answered 200.
        assertEquals(200, c.getResponseCode());
    }

    private GridView openFavourites() {
        loginAs(MARIA, MARIA_PASSWORD);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llFavorite");
        GridView grid = (GridView) phone.waitFor("#gridFavorites");
        // Waits for exactly one get_all_favourites request and a non-empty grid. The result of
        // waitFor is not asserted, so a timeout shows up later in the caller's checks.
        phone.waitFor(() -> server.requests("get_all_favourites").size() == 1 && grid.getCount() > 0, 5000);
        phone.idle(300);
        return grid;
    }

    /** The grid cell at pos, scrolled into view as the user scrolls. */
    private View cell(GridView grid, int pos) {
        // setSelection scrolls pos into view. getChildAt counts only visible children, so the
        // index is taken relative to the first visible position: pos 9 with position 6 first on
        // screen gives child 3.
        grid.setSelection(pos);
        phone.idle(50);
        return grid.getChildAt(pos - grid.getFirstVisiblePosition());
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.lblFavTit)).getText().toString();
    }

    /** The grid cell that shows this title. */
    private View row(GridView grid, String title) {
        // Calls cell again on a match, so the view it returns is the one scrolled into view.
        // Throws when no cell has this title.
        for (int i = 0; i < grid.getCount(); i++) if (title(cell(grid, i)).equals(title)) return cell(grid, i);
        throw new AssertionError("no favourite " + title);
    }

    @Test
    public void listShowsEveryTypeWithTitleAndImage() throws Exception {
        // Eight type and id pairs, one for each kind of favourite.
        String[][] favs = {{"news", "101"}, {"event", "201"}, {"entertainment", "301"}, {"restaurant", "401"},
                {"nightlife", "501"}, {"tourism", "601"}, {"promotion", "801"}, {"hotel", "701"}};
        // The pairs are seeded in order from news to hotel, so the newest-first list below is that
        // order reversed, with hotel first and news last.
        for (String[] f : favs) favourite(MARIA, f[0], f[1]);
        GridView grid = openFavourites();
        assertEquals("María López", ((TextView) phone.find("#lblFavUser")).getText().toString());
        // The listing request carries the logged-in user's id.
        assertEquals(userId(MARIA), server.requests("get_all_favourites").get(0).get("user_id").getAsString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = cell(grid, i);
            titles.add(title(cell));
            ImageView img = (ImageView) cell.findViewById(R.id.imgFavTit);
            // An image counts as loaded once its drawable no longer comes from the place_holder
            // resource.
            assertTrue("the image of " + titles.get(i) + " loads from the server", phone.waitFor(() -> img.getDrawable() != null
                    && shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.place_holder, 5000));
        }
        // newest first
        assertEquals(Arrays.asList("Hotel Casa de los Arcos", "2x1 en desayunos típicos", "Cerro de la Cruz", "Bar La Linterna",
                "Fonda La Buganvilia", "Casa del Jade Kaminal", "Marimba bajo las estrellas",
                "Antigua estrena ciclovía en la Alameda Santa Lucía"), titles);
    }

    @Test
    public void unfavouriteFromTheListDialog() throws Exception {
        favourite(MARIA, "event", "201");
        favourite(MARIA, "promotion", "801");
        favourite(MARIA, "restaurant", "401");
        GridView grid = openFavourites();
        for (String title : new String[]{"Marimba bajo las estrellas", "2x1 en desayunos típicos"}) {
            // Each cell has its own share icon, which opens the dialog that holds "Quitar de
            // favoritos".
            row(grid, title).findViewById(R.id.imgFavShare).performClick();
            phone.idle(100);
            phone.tap("Quitar de favoritos");
        }
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).equals(Arrays.asList("restaurant:401")), 5000));
        // Index 3 is the first unfavourite, which is Marimba. Indices 0 to 2 are the three seed
        // posts, and the promotion's unfavourite is index 4.
        JsonObject event = server.requests("favourite_unfavourite").get(3);
        assertEquals("201", event.get("id").getAsString());
        assertEquals("event", event.get("type").getAsString());
        assertEquals("unfavourite", event.get("action").getAsString());

        // the next visit lists what is left
        phone.tap("#imgMenu").tap("#llFavorite");
        GridView again = (GridView) phone.waitFor("#gridFavorites");
        // The second visit makes the second listing request, and the grid now holds only the
        // restaurant.
        assertTrue(phone.waitFor(() -> server.requests("get_all_favourites").size() == 2 && again.getCount() == 1, 5000));
        assertEquals("Fonda La Buganvilia", title(cell(again, 0)));
    }

    @Test
    public void detailsShowTheFavouriteItsMapAndUnfavourite() throws Exception {
        favourite(MARIA, "news", "101");
        favourite(MARIA, "event", "201");
        openFavourites();
        phone.tap("Marimba bajo las estrellas");
        // An event favourite opens in the news layout. The date label joins "Guatemala" and the
        // date with no separator.
        assertEquals("Marimba bajo las estrellas", text("#lblTitleNews"));
        assertEquals("Guatemala19/12/2026", text("#lblNewsDate"));
        assertEquals(server.item("201").get("short_description").getAsString(), text("#lblNewsDes1"));

        phone.tap("#imgDetailShare").tap("Compartir");
        assertTrue(phone.waitFor(() -> !phone.leftApp.isEmpty(), 5000));
        Intent share = phone.leftApp.get(0);
        // Unwraps a chooser when there is one, so the check reads the inner share intent either
        // way.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Marimba bajo las estrellas\n\n" + server.item("201").get("short_description").getAsString(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        phone.tap("#imgDetailShare").tap("Ubicación");
        assertEquals(ActMap.class, phone.activity().getClass());
        assertEquals("14.5572", phone.activity().getIntent().getStringExtra("lat"));
        // ActMap gets both the latitude and the title as String extras.
        assertEquals("Marimba bajo las estrellas", phone.activity().getIntent().getStringExtra("tit"));
        phone.back();

        phone.tap("#imgDetailShare").tap("Quitar de favoritos");
        assertTrue(phone.waitFor(() -> server.favourites(userId(MARIA)).equals(Arrays.asList("news:101")), 5000));

        phone.back();
        // Back returns to the grid, and the news favourite is opened next.
        phone.waitFor("Antigua estrena ciclovía en la Alameda Santa Lucía");
        phone.tap("Antigua estrena ciclovía en la Alameda Santa Lucía");
        assertEquals("Diario del Valle", text("#lblSocial"));
        // For news the body is the full "description", while the event above showed its
        // "short_description".
        assertEquals(server.item("101").get("description").getAsString(), text("#lblNewsDes1"));
    }

    @Test
    public void errorStatusesKeepTheDetailsAndTheGrid() throws Exception {
        favourite(MARIA, "event", "201");
        openFavourites();
        phone.tap("Marimba bajo las estrellas");
        // The failure is set after the details open, so only the unfavourite call gets the 500.
        server.failWith("favourite_unfavourite", 500);
        phone.tap("#imgDetailShare").tap("Quitar de favoritos");
        // Two requests are expected: the seed post and the failed unfavourite.
        assertTrue(phone.waitFor(() -> server.requests("favourite_unfavourite").size() == 2, 5000));
        phone.idle(500);
        assertEquals("Marimba bajo las estrellas", text("#lblTitleNews"));

        server.failWith("get_all_favourites", 500);
        phone.back();
        // Going back reloads the grid, which makes the second listing request, and that one fails.
        assertTrue(phone.waitFor(() -> server.requests("get_all_favourites").size() == 2 && loaded(), 5000));
        phone.idle(500);
        GridView grid = (GridView) phone.find("#gridFavorites");
        // Even though the listing failed, the grid still shows the favourite from the first load.
        assertEquals("the grid keeps its favourite", 1, grid.getCount());
        assertEquals("Marimba bajo las estrellas", title(cell(grid, 0)));
    }

    @Test
    public void guestIsAskedToLogIn() {
        phone.start();
        phone.idle(3500);
        phone.waitFor("#txtUserName");
        // Enters as a guest by the label's text rather than its id.
        phone.tap("Entrar como invitado");
        phone.idle(1000);
        phone.tap("#imgOnRed").tap("#imgMenu").tap("#llFavorite");
        assertNotNull(phone.find("Inicie sesión para usar esta función"));
        // A guest never makes a listing request.
        assertTrue(server.requests("get_all_favourites").isEmpty());
    }

    private String text(String id) {
        View top = phone.top();
        // Drops the leading '#' and looks up the id resource in the app's package, searching only
        // under phone.top().
        return ((TextView) top.findViewById(top.getResources().getIdentifier(id.substring(1), "id", top.getContext().getPackageName())))
                .getText().toString();
    }
}
