package com.torderex.onapp;

import static org.junit.Assert.assertEquals;

import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.helper.LocalStorage;

import org.junit.Test;

/** Job 2: e-mail login through the app's own screens. */
public class LoginTest extends AppTest {

    @Test
    public void loginAsSeedUserReachesMain() {
        loginAs(MARIA, MARIA_PASSWORD);
        assertEquals(ActMain.class, phone.activity().getClass());
        assertEquals(userId(MARIA), stored(LocalStorage.user_id));
        assertEquals("Nacional", stored(LocalStorage.origin));
        assertEquals(1, server.requests("login").size());
    }
}
