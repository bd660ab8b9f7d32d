/*
 * Checks the login screen: e-mail login, input checks, guest entry, Facebook sign-in through a
 * stubbed account file, and forgot password, including server errors and answers that come late.
 * atLogin() starts the app and waits past the splash until the login form shows. Each test then
 * acts on the form and checks three things: the activity reached, the values saved in
 * LocalStorage, and the requests the test server recorded. Tests that change the system property
 * facebook.account.file clear it in a finally block, so later tests go back to the default
 * account.
 */
package com.torderex.onapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActLogin;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.login.FragEditProfile;
import com.torderex.onapp.helper.Const;
import com.torderex.onapp.helper.LocalStorage;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** E-mail login, guest entry, Facebook login and forgot password on FragLogin. */
public class LoginTest extends AppTest {
    /** The account of stubs/facebook-account.properties. */
    private static final String FB_EMAIL = "andrea.castillo.test@example.com", FB_ID = "10215873340981267";

    static String text(int id) {
        // Expected texts come from the app's own string resources, so the checks follow whatever
        // those resources hold.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the app and waits out the splash: the login form shows. */
    private void atLogin() {
        phone.start();
        phone.idle(3500);
        phone.waitFor("#txtUserName");
    }

    private void reachMain() {
        // When the wait times out, phone.screen() becomes the failure message.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.activity() instanceof ActMain, 10_000));
    }

    @Test
    public void loginAsSeedUserReachesMain() {
        loginAs(MARIA, MARIA_PASSWORD);
        assertEquals(ActMain.class, phone.activity().getClass());
        assertEquals(userId(MARIA), stored(LocalStorage.user_id));
        // A seeded login saves the user id and the origin "Nacional" and makes exactly one login
        // request.
        assertEquals("Nacional", stored(LocalStorage.origin));
        assertEquals(1, server.requests("login").size());
    }

    @Test
    public void loginRefusesMissingOrWrongInput() {
        atLogin();
        // The input checks run in order: an empty address gives enterEmail, "maria.lopez@" gives
        // invalidEmail, and a valid address without a password gives plz_enter_password.
        phone.tap("#btnLogin");
        phone.waitFor(text(R.string.enterEmail));
        phone.type("#txtUserName", "maria.lopez@").tap("#btnLogin");
        phone.waitFor(text(R.string.invalidEmail));
        phone.type("#txtUserName", MARIA).tap("#btnLogin");
        phone.waitFor(text(R.string.plz_enter_password));
        // None of these three failures reached the server.
        assertTrue(server.requests("login").isEmpty());

        // María's address with John's password gives the wrong-password message. An address the
        // server lacks gives the not-registered message.
        phone.type("#txtPassword", JOHN_PASSWORD).tap("#btnLogin");
        phone.waitFor("La contraseña es incorrecta.");
        phone.type("#txtUserName", "ana.ruiz@example.com").tap("#btnLogin");
        phone.waitFor("El correo electrónico no está registrado.");
        assertEquals(ActLogin.class, phone.activity().getClass());
        // A failed login leaves user_id as an empty string.
        assertEquals("", stored(LocalStorage.user_id));
    }

    @Test
    public void guestEntersAndIsHeldBackFromAccountScreens() {
        atLogin();
        phone.tap("#lblGuestLogin");
        reachMain();
        assertEquals(Const.GUEST_USER_ID, stored(LocalStorage.user_id));
        // Guest entry saves the fixed guest id and an isGusetLogin flag of "1".
        assertEquals("1", stored(LocalStorage.isGusetLogin));
        assertEquals("Nacional", stored(LocalStorage.origin));

        phone.tap("#imgOnRed").tap("#imgMenu");
        assertEquals("Guest", ((TextView) phone.find("#lblUserName")).getText().toString());
        phone.tap("#llEditProfile");
        phone.waitFor(text(R.string.alert_login_first));
        phone.tap(text(R.string.okay_));
        // After the login alert, no edit-profile fragment was added.
        assertNull(((ActMain) phone.activity()).getSupportFragmentManager().findFragmentByTag(FragEditProfile.class.getName()));
        phone.tap("#imgAlert");
        phone.waitFor(text(R.string.alert_login_first));
        // The notifications icon is also blocked, and it sends no history request.
        assertTrue(server.requests("get_push_notification_history").isEmpty());
    }

    @Test
    public void facebookLoginCreatesTheUserOnceAndStartsOnInterests() {
        atLogin();
        phone.tap("#llFbLogin");
        phone.waitFor("#lstInterest");
        JsonObject user = server.user(FB_EMAIL);
        assertEquals(FB_ID, user.get("social_id").getAsString());
        assertEquals(user.get("user_id").getAsString(), stored(LocalStorage.user_id));
        assertEquals(FB_ID, stored(LocalStorage.social_id));
        JsonObject sent = server.requests("social_login").get(0);
        assertEquals("Facebook", sent.get("social_type").getAsString());
        // The gender is sent as the app's femenino string, and the picture URL is built from the
        // Facebook id.
        assertEquals(text(R.string.femenino), sent.get("gender").getAsString());
        assertEquals("http://graph.facebook.com/" + FB_ID + "/picture?type=large", sent.get("profile_pic").getAsString());

        // the first screen asks for interests; saving one opens the home screen
        SignupTest.interestSwitch(phone, 0).performClick();
        phone.tap("#btnInterest");
        phone.waitFor("#imgOnRed");
        // Turning on the first interest switch saves interests as the JSON array ["1"].
        assertEquals("[\"1\"]", server.user(FB_EMAIL).get("interests").toString());

        // signing in again on a fresh install finds the same user by its social id
        phone.quit();
        // Quitting and clearing LocalStorage makes the next start behave like a fresh install.
        new LocalStorage(RuntimeEnvironment.getApplication()).Clear();
        atLogin();
        phone.tap("#llFbLogin");
        reachMain();
        assertEquals(user.get("user_id").getAsString(), stored(LocalStorage.user_id));
        // No user with the next id exists, so the second sign-in created no new user: with user_id
        // "12", the lookup of "13" must return null.
        assertNull(server.user(String.valueOf(Integer.parseInt(stored(LocalStorage.user_id)) + 1)));
    }

    @Test
    public void facebookCancelledStaysOnLogin() {
        // Points the stub at an account file that does not exist, which the app shows as a
        // cancelled Facebook login.
        System.setProperty("facebook.account.file", "stubs/no-such-account.properties");
        try {
            atLogin();
            phone.tap("#llFbLogin");
            phone.waitFor(text(R.string.fb_cancel));
        } finally {
            System.clearProperty("facebook.account.file");
        }
        assertEquals(ActLogin.class, phone.activity().getClass());
        assertTrue(server.requests("social_login").isEmpty());
    }

    @Test
    public void forgotPasswordForKnownEmailReturnsToLogin() {
        atLogin();
        phone.tap("#lblForgotPwd");
        phone.type("#txtResetEmail", JOHN).tap("#btnReset");
        phone.waitFor("#txtUserName");
        assertEquals(JOHN, server.requests("forgot_password").get(0).get("email_id").getAsString());
    }

    @Test
    public void forgotPasswordRefusesMissingMalformedAndUnknownEmail() {
        atLogin();
        phone.tap("#lblForgotPwd");
        EditText email = (EditText) phone.waitFor("#txtResetEmail");
        phone.tap("#btnReset");
        // The reset form shows its errors on the EditText itself. String.valueOf turns a missing
        // error into "null", so a failure reads clearly.
        assertEquals(text(R.string.enterEmail), String.valueOf(email.getError()));
        phone.type("#txtResetEmail", "john.miller@").tap("#btnReset");
        // The reset form uses the invali_email resource, not the invalidEmail resource that the
        // login form uses.
        assertEquals(text(R.string.invali_email), String.valueOf(email.getError()));
        assertTrue(server.requests("forgot_password").isEmpty());

        phone.type("#txtResetEmail", "nobody@example.com").tap("#btnReset");
        // For an unknown address the server answers user_not_found, the form stays open, and
        // exactly one request was sent.
        phone.waitFor(text(R.string.user_not_found));
        assertNotNull(phone.find("#txtResetEmail"));
        assertEquals(1, server.requests("forgot_password").size());
    }

    @Test
    public void errorStatusesLeaveTheFormsStanding() {
        // All three calls answer 500 before the form is used.
        server.failWith("login", 500);
        server.failWith("social_login", 500);
        server.failWith("forgot_password", 500);
        atLogin();
        phone.type("#txtUserName", MARIA).type("#txtPassword", MARIA_PASSWORD).tap("#btnLogin");
        assertTrue(phone.waitFor(() -> !server.requests("login").isEmpty() && loaded(), 5000));
        phone.tap("#llFbLogin");
        assertTrue(phone.waitFor(() -> !server.requests("social_login").isEmpty() && loaded(), 5000));
        assertEquals(ActLogin.class, phone.activity().getClass());
        assertNotNull(phone.find("#btnLogin"));
        // Neither failed login saved a user id.
        assertEquals("", stored(LocalStorage.user_id));

        phone.tap("#lblForgotPwd");
        phone.type("#txtResetEmail", JOHN).tap("#btnReset");
        assertTrue(phone.waitFor(() -> !server.requests("forgot_password").isEmpty() && loaded(), 5000));
        assertNotNull("the form stays", phone.find("#txtResetEmail"));
    }

    @Test
    public void answersArrivingAfterTheUserLeftAreDropped() {
        atLogin();
        phone.type("#txtUserName", MARIA).type("#txtPassword", MARIA_PASSWORD);
        // Holds the server's monitor across the click and the back key, so the answer comes only
        // after the login screen has gone.
        synchronized (server) { // the server answers once the user has left
            phone.find("#btnLogin").performClick();
            phone.back();
        }
        assertTrue(phone.waitFor(() -> !server.requests("login").isEmpty(), 5000));
        // waitFor returns false when it times out, so this passes only if user_id stays empty for
        // the whole 2000.
        assertFalse("the late login opens nothing", phone.waitFor(() -> !stored(LocalStorage.user_id).isEmpty(), 2000));
        // Back on the login screen closed the app's only activity.
        assertNull(phone.activity());

        atLogin();
        phone.tap("#lblForgotPwd");
        phone.type("#txtResetEmail", JOHN);
        synchronized (server) {
            phone.find("#btnReset").performClick();
            phone.back();
        }
        assertTrue(phone.waitFor(() -> !server.requests("forgot_password").isEmpty(), 5000));
        // The condition is never true, so this simply waits 1000 for the late reset answer to
        // arrive.
        phone.waitFor(() -> false, 1000);
        assertNotNull("back on the login form", phone.find("#txtUserName"));
    }

    @Test
    public void facebookProfileWithoutEmailOrGenderStillSignsIn() throws Exception {
        Path account = Files.createTempFile("facebook-account", ".properties");
        // The profile has an id and names but no email or gender keys. The request must still send
        // both of them, as empty strings.
        Files.write(account, ("id=" + FB_ID + "\nname=Andrea Castillo\nfirst_name=Andrea\nlast_name=Castillo\n").getBytes("UTF-8"));
        System.setProperty("facebook.account.file", account.toString());
        try {
            atLogin();
            phone.tap("#llFbLogin");
            phone.waitFor("#lstInterest");
        } finally {
            System.clearProperty("facebook.account.file");
            // Restores the default account and deletes the temporary file even when the steps
            // above fail.
            Files.delete(account);
        }
        JsonObject sent = server.requests("social_login").get(0);
        assertEquals(FB_ID, sent.get("social_id").getAsString());
        assertEquals("", sent.get("email_id").getAsString());
        assertEquals("", sent.get("gender").getAsString());
        assertEquals(FB_ID, stored(LocalStorage.social_id));
    }
}
