/*
 * Checks ActMain's home screens, menu drawer, guest restrictions and back key. It also checks that
 * server errors leave the screen usable. Most tests log in through home(), which goes on from the
 * red home to the green one. One test prefills LocalStorage so the app starts straight on the red
 * home. screen() reports the fragment currently in R.id.fragContainer. fm() exposes the back
 * stack, so tests can check both the class shown and the stack depth after each tap.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.FragAntigua;
import com.torderex.onapp.fragment.FragBeneficios;
import com.torderex.onapp.fragment.FragBomber;
import com.torderex.onapp.fragment.FragContactus;
import com.torderex.onapp.fragment.FragNotification;
import com.torderex.onapp.fragment.FragOnGreen;
import com.torderex.onapp.fragment.FragOnRed;
import com.torderex.onapp.fragment.FragPanajachel;
import com.torderex.onapp.fragment.calender.FragCalender;
import com.torderex.onapp.fragment.entertainment.FragEntretenimiento;
import com.torderex.onapp.fragment.events.FragEvent;
import com.torderex.onapp.fragment.favourite.FragAllFavourites;
import com.torderex.onapp.fragment.login.FragEditProfile;
import com.torderex.onapp.fragment.restaurant.FragRestaurant;
import com.torderex.onapp.fragment.timeline.FragTimeLine2;
import com.torderex.onapp.fragment.tourism.FragTourism;
import com.torderex.onapp.fragment.vida.FragVida;
import com.torderex.onapp.helper.LocalStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen (ActMain) with its home images, menu drawer, guest hold-back and back key. */
public class MainScreenTest extends AppTest {

    /** Logs in and taps the red ON image, as a user does to reach the menu. */
    private void home(String email, String password) {
        // Login is followed by a wait for the red ON image, because tapping it is what opens the
        // green home with its menu.
        loginAs(email, password);
        phone.waitFor("#imgOnRed");
        phone.tap("#imgOnRed");
    }

    private FragmentManager fm() {
        return ((ActMain) phone.activity()).getSupportFragmentManager();
    }

    /** The screen shown in the container. */
    private Fragment screen() {
        // Returns null when the container is empty.
        return fm().findFragmentById(R.id.fragContainer);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void onImageOpensGreenHomeAndTheMenuShowsTheProfile() {
        // Prefilling the user id, name, origin and picture in the app's storage lets the start
        // skip the login form and go straight to FragOnRed.
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication());
        storage.PutItem(LocalStorage.user_id, userId(MARIA));
        storage.PutItem(LocalStorage.first_name, "María");
        storage.PutItem(LocalStorage.origin, "Nacional");
        storage.PutItem(LocalStorage.profile_pic, server.baseUrl() + "images/maria.png");
        phone.start();
        phone.idle(3500);
        phone.waitFor("#imgOnRed");
        assertEquals(FragOnRed.class, screen().getClass());
        // The red home has no relMain top bar, and the green home shows it.
        assertNull("the red home hides the top bar", phone.find("#relMain"));

        phone.tap("#imgOnRed");
        assertEquals(FragOnGreen.class, screen().getClass());
        assertNotNull(phone.find("#relMain"));
        phone.tap("#imgMenu");
        phone.waitFor("#llTimeLine");
        assertEquals("María", text("#lblUserName"));
        ImageView picture = (ImageView) phone.find("#imgProfileMenu");
        // The profile picture comes from the test server's images/maria.png, and it counts as
        // loaded once its drawable is no longer the place_holder.
        assertTrue("the picture loads", phone.waitFor(() ->
                shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.place_holder, 10_000));

        phone.tap("#imgCloseMenu");
        phone.idle(800);
        assertNull("the menu closed", phone.find("#llTimeLine"));
        // Closing the menu does not stop the push registration, which carries María's id.
        assertTrue(phone.waitFor(() -> !server.pushRegistrations().isEmpty(), 5000));
        assertEquals(userId(MARIA), server.pushRegistrations().get(0).get("user_id").getAsString());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        home(MARIA, MARIA_PASSWORD);
        // Fourteen pairs, each holding a menu view id and the fragment class it must put in the
        // container.
        Object[][] entries = {{"#llTimeLine", FragTimeLine2.class}, {"#llEvent", FragEvent.class},
                {"#llEntertemient", FragEntretenimiento.class}, {"#llCalender", FragCalender.class},
                {"#llRestaurant", FragRestaurant.class}, {"#llVida", FragVida.class}, {"#llTurismo", FragTourism.class},
                {"#llAntigua", FragAntigua.class}, {"#llPanajajel", FragPanajachel.class},
                {"#llBeneficion", FragBeneficios.class}, {"#llFavorite", FragAllFavourites.class},
                {"#llContact", FragContactus.class}, {"#imgAlert", FragNotification.class},
                {"#llEditProfile", FragEditProfile.class}};
        for (Object[] entry : entries) {
            phone.tap("#imgMenu");
            phone.idle(600);
            phone.tap((String) entry[0]);
            phone.idle(800);
            // The entry's id is the failure message, so a failing entry names itself.
            assertEquals((String) entry[0], entry[1], screen().getClass());
            // When the entry's view can no longer be found, the drawer has closed.
            assertNull("the menu closes", phone.find((String) entry[0]));
        }
    }

    @Test
    public void guestIsHeldBackFromFavouritesNotificationsAndProfile() {
        phone.start();
        phone.idle(3500);
        phone.waitFor("#btnLogin");
        phone.tap("#lblGuestLogin");
        phone.waitFor("#imgOnRed");
        phone.tap("#imgOnRed");
        // These three entries are the ones a guest may not open.
        for (String entry : new String[]{"#llFavorite", "#imgAlert", "#llEditProfile"}) {
            phone.tap("#imgMenu");
            phone.waitFor("#imgCloseMenu");
            phone.tap(entry);
            assertNotNull(entry, phone.find("Inicie sesión para usar esta función"));
            phone.back();
            // Back dismisses the alert, and the container still holds the green home.
            assertEquals(entry, FragOnGreen.class, screen().getClass());
            phone.tap("#imgCloseMenu");
            phone.idle(800);
        }
        assertEquals(0, server.requests("get_all_favourites").size());
        assertEquals(0, server.requests("get_push_notification_history").size());
    }

    @Test
    public void backFollowsTheBackStack() {
        home(MARIA, MARIA_PASSWORD);
        phone.back();
        // The green home sits on the back stack, so back shows the red home again.
        assertEquals("back leaves the green home for the red one", FragOnRed.class, screen().getClass());
        phone.tap("#imgOnRed");
        phone.tap("#llBombar");
        assertEquals(FragBomber.class, screen().getClass());
        // Three entries: red to green, green back to red, red to green again, then the emergency
        // screen. The count checks the depth after the last step.
        assertEquals(3, fm().getBackStackEntryCount());
        phone.back();
        // One back from an emergency screen clears the whole stack at once, not just one entry,
        // and leaves the container empty.
        assertEquals("back from an emergency screen empties the stack", 0, fm().getBackStackEntryCount());
        assertNull(screen());
        assertNotNull("the emptied stack shows the menu icon", phone.find("#imgMenu"));
        phone.back();
        // A back with an empty stack finishes ActMain.
        assertTrue("back on an empty stack leaves", phone.activity() == null || phone.activity().isFinishing());
    }

    @Test
    public void foreignVisitorGetsEnglishBarAndMenu() {
        home(JOHN, JOHN_PASSWORD);
        // John's account is a foreign visitor, so the emergency bar and the menu show English
        // labels.
        assertEquals("Firefighters", text("#lblBomber"));
        assertEquals("Police", text("#lblPolicia"));
        phone.tap("#imgMenu");
        phone.waitFor("#llTimeLine");
        assertEquals("John", text("#lblUserName"));
        assertNotNull("the English menu", phone.find("Edit profile"));
    }

    @Test
    public void errorStatusesLeaveTheMainScreenStanding() {
        // Push registration and the news call both fail. The detail arrow starts the news load.
        server.failWith("register_for_push", 500);
        server.failWith("get_news", 500);
        home(MARIA, MARIA_PASSWORD);
        phone.tap("#imgDeatilArrow");
        assertTrue(phone.waitFor(() -> !server.requests("register_for_push").isEmpty()
                && !server.requests("get_news").isEmpty() && loaded(), 5000));
        phone.idle(500);
        // The failed news call leaves an empty list, and the green home stays on screen.
        assertEquals(0, ((ListView) phone.find("#lstNoticias")).getAdapter().getCount());
        assertEquals(FragOnGreen.class, screen().getClass());
    }
}
