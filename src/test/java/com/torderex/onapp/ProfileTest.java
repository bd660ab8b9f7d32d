/*
 * Exercises the profile area on a simulated phone against the test server: push registration after
 * login, the Editar perfil form (saving, validation, picture upload, logout) and the interests
 * screen. The tests also cover error statuses, empty answers and answers that arrive after the
 * user has left. Most tests start with editProfileAs, which logs in and opens the form. They check
 * results in three places: the server's stored user, the app's LocalStorage values read through
 * stored, and the texts the screens show again on a later visit. scrollTo brings a field on screen
 * before it is typed in or read, shownWidth waits for a loaded bitmap, and switchImage reads an
 * interest switch's drawable. The qualifiers fix the screen size for every test.
 */
package com.torderex.onapp;

import static com.torderex.onapp.LoginTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torderex.onapp.activity.ActLogin;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.FragOnGreen;
import com.torderex.onapp.helper.LocalStorage;

import java.io.File;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push registration, editing the profile (picture, logout) and the interests. */
@Config(qualifiers = "w411dp-h891dp")
public class ProfileTest extends AppTest {
    /**
     * Picture files made here are deleted after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Logs in and opens Editar perfil from the menu drawer. */
    private void editProfileAs(String email, String password) {
        loginAs(email, password);
        // The red ON image leads from the post-login screen to the home screen that holds the
        // drawer.
        phone.tap("#imgOnRed");
        openEditProfile();
    }

    private void openEditProfile() {
        phone.tap("#imgMenu").tap("#llEditProfile");
        // The first-name field showing up means the form is open.
        phone.waitFor("#txtNombreEdit");
    }

    /** Scrolls the form to the view, as the user's swipe does (Phone.tap scrolls, typing does not). */
    private Phone scrollTo(String id) {
        // substring(1) drops the "#", so "#txtNombreEdit" resolves to the app's txtNombreEdit id;
        // an unknown name gives id 0, no view and a NullPointerException on the next line.
        View v = phone.activity().findViewById(phone.activity().getResources().getIdentifier(id.substring(1), "id",
                phone.activity().getPackageName()));
        // With immediate set to true, the enclosing scroll view jumps to the whole view; the 50 ms
        // idle lets layout catch up.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        phone.idle(50);
        return phone;
    }

    private Phone scrollAndType(String id, String text) {
        return scrollTo(id).type(id, text);
    }

    private String shown(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The width of the bitmap an image view shows once loaded (0 while it shows none). */
    private int shownWidth(ImageView view) {
        // A BitmapDrawable not loaded from a resource (-1) marks a loaded picture rather than a
        // placeholder. The wait's result is ignored, so after 5 s the width of whatever is shown
        // is returned, or 0 for no drawable.
        phone.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() == -1, 5000);
        return view.getDrawable() == null ? 0 : view.getDrawable().getIntrinsicWidth();
    }

    private int switchImage(int row) {
        // The switch's state is read from which drawable it shows, on_switch or off_switch.
        return shadowOf(((ImageView) SignupTest.interestSwitch(phone, row)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenRegistersForPushWithTheInstanceToken() {
        // the phone's own id (Robolectric's phone has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c27b1e04d86");
        loginAs(MARIA, MARIA_PASSWORD);
        // Registration is sent on its own after login, so it is polled for up to 5 s.
        assertTrue(phone.waitFor(() -> !server.pushRegistrations().isEmpty(), 5000));
        JsonObject push = server.pushRegistrations().get(0);
        assertEquals(userId(MARIA), push.get("user_id").getAsString());
        // The registered token must equal both Firebase's token and the one kept in LocalStorage.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), push.get("device_token").getAsString());
        assertEquals(stored(LocalStorage.token), push.get("device_token").getAsString());
        assertEquals("5f3a9c27b1e04d86", push.get("device_id").getAsString());
        assertEquals("android", push.get("device_type").getAsString());
    }

    @Test
    public void editProfileSavesTheFieldsAndReadsThemBack() {
        editProfileAs(JOHN, JOHN_PASSWORD);
        assertEquals("Miller", shown("#txtApellidoEdit"));
        scrollAndType("#txtNombreEdit", "Johnny");
        scrollAndType("#txtTelefonoEdit", "+14155550999");
        // The server keeps this pick as "03/10/1986", day first.
        phone.tap("#llFechaEdit").pickDate(1986, 10, 3);
        // Opens the origin popup, picks Nacional and confirms.
        phone.tap("#relOriginEdit").tap("#relNacional").tap("#relOriginPop");
        phone.tap("#btnEdit");
        phone.waitFor("Perfil actualizado.");

        JsonObject user = server.user(JOHN);
        assertEquals("Johnny", user.get("first_name").getAsString());
        assertEquals("03/10/1986", user.get("birthdate").getAsString());
        assertEquals(text(R.string.nacional), user.get("origin").getAsString());
        // The new phone number is also kept locally under contact.
        assertEquals("+14155550999", stored(LocalStorage.contact));

        phone.tap("#imgMenu");
        // The drawer already shows the saved name without a new login.
        assertEquals("Johnny", shown("#lblUserName"));
        phone.tap("#llEditProfile");
        assertEquals("Johnny", shown("#txtNombreEdit"));
        assertEquals("03/10/1986", shown("#lblFechaEdit"));
        scrollTo("#lblOriginEdit");
        assertEquals(text(R.string.nacional), shown("#lblOriginEdit"));
    }

    @Test
    public void editProfileRefusesMissingFieldsAndATakenEmail() {
        editProfileAs(JOHN, JOHN_PASSWORD);
        // Validation runs in order: empty first name, bad e-mail, empty phone, each with its own
        // message.
        scrollAndType("#txtNombreEdit", "");
        phone.tap("#btnEdit");
        phone.waitFor(text(R.string.emptyFname));
        scrollAndType("#txtNombreEdit", "John");
        scrollAndType("#txtEmailEdit", "john.miller@");
        phone.tap("#btnEdit");
        phone.waitFor(text(R.string.invalidEmail));
        scrollAndType("#txtEmailEdit", "john.miller@example.com");
        scrollAndType("#txtTelefonoEdit", "");
        phone.tap("#btnEdit");
        phone.waitFor(text(R.string.emptyContact));
        // None of the three refused saves reached the server.
        assertTrue(server.requests("update_profile").isEmpty());

        // the server keeps one account per e-mail: nothing changes and the form stays
        scrollAndType("#txtTelefonoEdit", "55500000");
        scrollAndType("#txtEmailEdit", MARIA);
        phone.tap("#btnEdit");
        // This save is sent, so the app's check does not catch the taken e-mail; the wait holds
        // until the request exists and loaded() is true.
        assertTrue(phone.waitFor(() -> !server.requests("update_profile").isEmpty() && loaded(), 5000));
        assertEquals(JOHN, server.user(userId(JOHN)).get("email_id").getAsString());
        assertEquals(JOHN, stored(LocalStorage.email_id));
        scrollTo("#txtEmailEdit");
        // Server and LocalStorage keep JOHN's e-mail while the form still shows what the user
        // typed.
        assertEquals(MARIA, shown("#txtEmailEdit"));
    }

    @Test
    public void newPictureIsUploadedStoredAndShownFromTheServer() throws Exception {
        // A 40 by 30 PNG, so a width of 40 later shows that this picture is the one displayed.
        File picture = SignupTest.png(temp, 40, 30);
        editProfileAs(MARIA, MARIA_PASSWORD);
        phone.tap("#imgProfileEdit").pickImage(picture);
        // profile_pic turns non-empty once the upload has been stored.
        assertTrue(phone.waitFor(() -> !server.user(MARIA).get("profile_pic").getAsString().isEmpty(), 5000));
        String url = server.user(MARIA).get("profile_pic").getAsString();
        // The bytes kept at the URL are exactly the file's bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.upload(url));
        assertTrue(phone.waitFor(() -> url.equals(stored(LocalStorage.profile_pic)), 5000));

        // a new visit of the screen (and the menu) load it from the server
        phone.back();
        phone.tap("#imgMenu");
        assertEquals(40, shownWidth((ImageView) phone.find("#imgProfileMenu")));
        phone.tap("#llEditProfile");
        assertEquals(40, shownWidth((ImageView) phone.waitFor("#imgProfileEdit")));
    }

    @Test
    public void logoutReturnsToLoginAndClearsTheStoredUser() {
        editProfileAs(MARIA, MARIA_PASSWORD);
        // Waits for the push registration first, so its removal by the logout can be checked at
        // the end.
        assertTrue(phone.waitFor(() -> !server.pushRegistrations().isEmpty(), 5000));
        phone.tap("#lblLogout");
        phone.waitFor("#txtUserName");
        assertEquals(ActLogin.class, phone.activity().getClass());
        // Logout leaves the stored user fields as empty strings.
        assertEquals("", stored(LocalStorage.user_id));
        assertEquals("", stored(LocalStorage.first_name));
        assertTrue(phone.waitFor(() -> !server.requests("logout_user").isEmpty(), 5000));
        assertEquals(userId(MARIA), server.requests("logout_user").get(0).get("user_id").getAsString());
        assertTrue(server.pushRegistrations().isEmpty());
    }

    @Test
    public void interestsAreToggledSavedAndReadBack() {
        editProfileAs(MARIA, MARIA_PASSWORD);
        phone.tap("#btnEditInterest");
        // For MARIA, row 0 starts on and row 3 off; her interests start as ["1","2","3"].
        assertEquals(R.drawable.on_switch, switchImage(0));
        assertEquals(R.drawable.off_switch, switchImage(3));
        // The 320-wide banner is shown after a get_banner request of type "A".
        assertEquals(320, shownWidth((ImageView) phone.find("#imgBannerInt")));
        assertEquals("A", server.requests("get_banner").get(0).get("banner_type").getAsString());

        SignupTest.interestSwitch(phone, 0).performClick();
        SignupTest.interestSwitch(phone, 3).performClick();
        // Opens the age popup, picks 25 and confirms.
        phone.tap("#relEvent").tap("#relEvent25").tap("#relPopEvent");
        assertEquals("25", shown("#lblTotalEvent"));
        phone.tap("#btnInterest");
        phone.waitFor("#txtNombreEdit");
        JsonObject user = server.user(MARIA);
        // Turning row 0 off and row 3 on changes ["1","2","3"] into ["2","3","4"], which matches
        // row i carrying interest i+1.
        assertEquals("[\"2\",\"3\",\"4\"]", user.get("interests").toString());
        assertEquals("25", user.get("age").getAsString());

        phone.tap("#btnEditInterest");
        assertEquals(R.drawable.off_switch, switchImage(0));
        assertEquals(R.drawable.on_switch, switchImage(3));
        assertEquals("25", shown("#lblTotalEvent"));
        assertEquals(View.VISIBLE, phone.find("#lblPlus").getVisibility());
    }

    @Test
    public void interestsNeedOneChoiceAndShowAllAgesAsTodos() {
        editProfileAs(MARIA, MARIA_PASSWORD);
        phone.tap("#btnEditInterest");
        phone.waitFor("Música");
        assertEquals("Todos", shown("#lblTotalEvent"));
        assertNull(phone.find("#lblPlus"));
        // Turning off rows 0 to 2 leaves no interest on, so the save is refused with
        // select_interes and nothing is sent.
        for (int row = 0; row < 3; row++) SignupTest.interestSwitch(phone, row).performClick();
        phone.tap("#btnInterest");
        phone.waitFor(text(R.string.select_interes));
        assertTrue(server.requests("update_user_interest").isEmpty());
        assertEquals("[\"1\",\"2\",\"3\"]", server.user(MARIA).get("interests").toString());
    }

    @Test
    public void errorStatusesLeaveTheProfileStanding() throws Exception {
        // Every method the test uses answers 500 from the start.
        server.failWith("update_profile", 500);
        server.failWith("uploadUserProfile", 500);
        server.failWith("logout_user", 500);
        File picture = SignupTest.png(temp, 40, 30);
        editProfileAs(JOHN, JOHN_PASSWORD);
        phone.tap("#btnEdit");
        // Saving with no edits still sends update_profile.
        assertTrue(phone.waitFor(() -> !server.requests("update_profile").isEmpty() && loaded(), 5000));
        phone.tap("#imgProfileEdit").pickImage(picture);
        assertTrue(phone.waitFor(() -> !server.requests("uploadUserProfile").isEmpty(), 5000));
        // A condition that never holds simply lets one second pass for any late handling.
        phone.waitFor(() -> false, 1000);
        assertNotNull("the form stays", phone.find("#txtNombreEdit"));
        // After the failed upload, no picture is kept locally.
        assertEquals("", stored(LocalStorage.profile_pic));

        phone.tap("#lblLogout");
        phone.waitFor("#txtUserName");
        assertTrue(phone.waitFor(() -> !server.requests("logout_user").isEmpty(), 5000));
        phone.waitFor(() -> false, 1000);
        // The failing logout request still leaves the user on the login screen.
        assertEquals(ActLogin.class, phone.activity().getClass());
    }

    /** The gallery covers the app while the user picks: the screen stops, then starts again before the answer. */
    private void pickWhileStopped(File picture) {
        phone.tap("#imgProfileEdit");
        Activity a = phone.activity();
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        // The calls follow the order Android uses when another app covers this one and returns.
        ins.callActivityOnPause(a);
        ins.callActivityOnStop(a);
        ins.callActivityOnRestart(a);
        ins.callActivityOnStart(a);
        // The pick is delivered after start and before resume, as Android delivers activity
        // results.
        phone.pickImage(picture);
        ins.callActivityOnResume(a);
        phone.idle(100);
    }

    @Test
    public void unsavedEditsSurviveAPicturePick() throws Exception {
        editProfileAs(JOHN, JOHN_PASSWORD);
        scrollAndType("#txtNombreEdit", "Johnny");
        // The name typed before the pick must survive the screen being stopped and restarted.
        pickWhileStopped(SignupTest.png(temp, 40, 30));
        assertTrue(phone.waitFor(() -> !server.user(JOHN).get("profile_pic").getAsString().isEmpty(), 5000));
        scrollTo("#txtNombreEdit");
        assertEquals("Johnny", shown("#txtNombreEdit"));
    }

    @Test
    public void pictureWithoutAFilePathIsNotUploaded() {
        editProfileAs(JOHN, JOHN_PASSWORD);
        // A pick result with no file path.
        phone.tap("#imgProfileEdit").pickImage(null);
        phone.waitFor(() -> false, 1000);
        assertNotNull("the form stays", phone.find("#txtNombreEdit"));
        assertTrue(server.requests("uploadUserProfile").isEmpty());
    }

    @Test
    public void answersArrivingAfterTheUserLeftAreKept() throws Exception {
        File picture = SignupTest.png(temp, 40, 30);
        editProfileAs(JOHN, JOHN_PASSWORD);
        phone.tap("#imgProfileEdit");
        synchronized (server) { // the server answers once the user has left
            phone.pickImage(picture);
            phone.back();
        }
        // The picture's URL is stored even though its answer came after the user left the screen.
        assertTrue(phone.waitFor(() -> !stored(LocalStorage.profile_pic).isEmpty(), 5000));

        openEditProfile();
        scrollAndType("#txtNombreEdit", "Johnny");
        synchronized (server) {
            // The click is made directly on the button.
            phone.activity().findViewById(R.id.btnEdit).performClick();
            phone.back();
        }
        // The saved first name still reaches LocalStorage after the user has left.
        assertTrue(phone.waitFor(() -> "Johnny".equals(stored(LocalStorage.first_name)), 5000));
        phone.idle(500);
        assertEquals("the screen the user went back to stays", FragOnGreen.class,
                ((ActMain) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragContainer).getClass());
    }

    @Test
    public void interestsStandErrorStatuses() {
        editProfileAs(MARIA, MARIA_PASSWORD);
        // The failures are set after the form is open, so only the interests screen's requests
        // fail.
        server.failWith("get_banner", 500);
        server.failWith("get_user_interest", 500);
        phone.tap("#btnEditInterest");
        // Exactly one of each request is sent; nothing is retried.
        assertTrue(phone.waitFor(() -> server.requests("get_banner").size() == 1 && server.requests("get_user_interest").size() == 1
                && loaded(), 5000));
        phone.waitFor(() -> false, 1000); // the banner's answer has nothing to show
        assertTrue(phone.find("#btnInterest") != null);

        phone.back();
        // Setting 0 stops these two failures, as the normal load that follows shows.
        server.failWith("get_banner", 0);
        server.failWith("get_user_interest", 0);
        server.failWith("update_user_interest", 500);
        phone.tap("#btnEditInterest");
        phone.waitFor("Música");
        phone.tap("#btnInterest");
        assertTrue(phone.waitFor(() -> server.requests("update_user_interest").size() == 1 && loaded(), 5000));
        assertTrue("still on the interests for another try", phone.find("#btnInterest") != null);
    }

    @Test
    public void interestsStandEmptyListsAndALeaveDuringTheSave() {
        editProfileAs(MARIA, MARIA_PASSWORD);
        // An answer built around an empty array, used for both lists.
        JsonObject none = answer(new JsonArray());
        server.answerWith("get_banner", none);
        server.answerWith("get_user_interest", none);
        phone.tap("#btnEditInterest");
        assertTrue(phone.waitFor(() -> server.requests("get_banner").size() == 1 && server.requests("get_user_interest").size() == 1
                && loaded(), 5000));
        phone.waitFor(() -> false, 1000); // the banner's answer has nothing to show
        assertTrue(phone.find("#btnInterest") != null);

        phone.back();
        // null restores the server's usual answers, and the next visit loads the Música row again.
        server.answerWith("get_banner", null);
        server.answerWith("get_user_interest", null);
        phone.tap("#btnEditInterest");
        phone.waitFor("Música");
        synchronized (server) { // the server, busy, answers the save only after the user has left
            phone.find("#btnInterest").performClick();
            phone.back();
        }
        // One save is sent even though the user left before its answer.
        assertTrue(phone.waitFor(() -> server.requests("update_user_interest").size() == 1, 5000));
        phone.waitFor(() -> false, 1000);
        // The user ends on the edit form the interests screen was opened from.
        phone.waitFor("#txtNombreEdit");
    }
}
