/*
 * Tests for the splash, run with their own Phone instead of AppTest. routeWith stores an optional
 * user id, starts the app and checks that the logo is showing at 400 ms. It then returns the
 * activity reached 3000 ms later: ActLogin for no user or the guest id, ActMain for a real id. A
 * back press during the splash leaves no activity behind.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torderex.onapp.activity.ActLogin;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.activity.ActSplash;
import com.torderex.onapp.helper.Const;
import com.torderex.onapp.helper.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash shows its logo, then routes by the stored user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone();

    private Class<?> routeWith(String userId) {
        // A null id leaves storage untouched, which is the first-run case.
        if (userId != null) new LocalStorage(RuntimeEnvironment.getApplication()).PutItem(LocalStorage.user_id, userId);
        phone.start();
        assertEquals(ActSplash.class, phone.activity().getClass());
        phone.idle(400);
        assertTrue("the logo shows", phone.find("#imgSplash") != null);
        phone.idle(3000);
        return phone.activity().getClass();
    }

    @Test
    public void noStoredUserGoesToLogin() {
        assertEquals(ActLogin.class, routeWith(null));
        phone.waitFor("#txtUserName");
    }

    @Test
    public void storedGuestGoesToLogin() {
        // The guest id counts as no user and goes to login.
        assertEquals(ActLogin.class, routeWith(Const.GUEST_USER_ID));
    }

    @Test
    public void storedUserGoesToMain() {
        assertEquals(ActMain.class, routeWith("7"));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        phone.start();
        phone.idle(400);
        phone.back();
        phone.idle(3000);
        // Leaving at 400 ms means the delayed routing opens no activity when it comes due.
        assertNull(phone.activity());
    }
}
