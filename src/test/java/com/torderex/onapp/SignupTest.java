/*
 * Robolectric tests that drive the sign-up form through the inherited phone and check what the
 * inherited server received and what LocalStorage kept. atSignup gets past the splash to the form.
 * fillForm fills each field the form checks. The tests then tap Registrarse and read server.user,
 * server.requests and stored values. Each test shows one outcome: an account with and without a
 * picture, the order of the form's refusals, a failing server, and a user who leaves before the
 * answer arrives.
 */
package com.torderex.onapp;

import static com.torderex.onapp.LoginTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torderex.onapp.activity.ActLogin;
import com.torderex.onapp.helper.LocalStorage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;

/** Sign up on FragSignup (a phone tall enough to show the whole form). */
@Config(qualifiers = "w411dp-h891dp")
public class SignupTest extends AppTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so pictures written
     * by png never outlive their test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A w x h PNG in the temp folder, as the gallery holds it. */
    static File png(TemporaryFolder temp, int w, int h) throws Exception {
        // The size is in the name, so png(temp, 40, 30) gives photo-40x30.png;
        // TemporaryFolder.newFile throws if that name already exists, so one test cannot make two
        // pictures of the same size.
        File f = temp.newFile("photo-" + w + "x" + h + ".png");
        // A new TYPE_INT_RGB image has every pixel black; ImageIO encodes it as a real PNG file
        // that the gallery pick can hand over.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The on/off switch of a row of FragInterest's list. */
    static View interestSwitch(Phone phone, int row) {
        ListView list = (ListView) phone.waitFor("#lstInterest");
        // getChildAt counts only laid-out rows, so this waits up to 5000 ms for row + 1 children,
        // e.g. row 2 needs at least 3.
        phone.waitFor(() -> list.getChildCount() > row, 5000);
        return list.getChildAt(row).findViewById(R.id.imgSwitch);
    }

    private void atSignup() {
        phone.start();
        // 3500 ms of app time lets the splash hand over to the login screen before the register
        // link is looked for.
        phone.idle(3500);
        phone.waitFor("#lblRegister");
        phone.tap("#lblRegister");
        phone.waitFor("#btnSignup");
    }

    /** Taps Registrarse and expects this message. */
    private void refused(String message) {
        phone.tap("#btnSignup");
        // The message must appear after the tap, so each call checks one refusal.
        phone.waitFor(message);
    }

    private void fillForm(String email) {
        phone.type("#txtNombre", "Ana").type("#txtApellido", "Ruiz");
        // Day 9 of month 4 of 1995 reaches the server as 09/04/1995, day first.
        phone.tap("#lblFecha").pickDate(1995, 4, 9);
        phone.tap("#lblSexo").tap(text(R.string.femenino));
        phone.type("#txtEmail", email).type("#txtTelefono", "55512345");
        phone.tap("#lblOrigin").tap("#relExtranjero").tap("#relOriginPop");
        // Both fields get the same password so the confirmation check passes.
        phone.type("#txtPassWord", "volcan2026").type("#txtConfirmPassWord", "volcan2026");
    }

    @Test
    public void signupWithPictureCreatesTheAccountAndStartsOnInterests() throws Exception {
        File picture = png(temp, 40, 30);
        atSignup();
        fillForm("ana.ruiz@example.com");
        phone.tap("#llPhoto").pickImage(picture);
        phone.tap("#btnSignup");
        // A successful sign-up goes straight on to the interests list.
        phone.waitFor("#lstInterest");

        JsonObject user = server.user("ana.ruiz@example.com");
        assertEquals("Ana", user.get("first_name").getAsString());
        assertEquals("09/04/1995", user.get("birthdate").getAsString());
        assertEquals(text(R.string.femenino), user.get("gender").getAsString());
        assertEquals(text(R.string.extranjero), user.get("origin").getAsString());
        assertEquals("volcan2026", user.get("password").getAsString());
        String url = user.get("profile_pic").getAsString();
        // The profile_pic URL returned for the user fetches exactly the bytes of the picked file,
        // so the picture is uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.upload(url));
        assertEquals(url, stored(LocalStorage.profile_pic));
        assertEquals(user.get("user_id").getAsString(), stored(LocalStorage.user_id));
    }

    @Test
    public void signupChecksTheFormInOrderThenTheServer() {
        atSignup();
        // Each step fills only the field just refused, so the next message proves the form checks
        // its fields in exactly this order.
        refused(text(R.string.emptyFname));
        phone.type("#txtNombre", "Ana");
        refused(text(R.string.emptyLname));
        phone.type("#txtApellido", "Ruiz");
        refused(text(R.string.emptyBday));
        phone.tap("#lblFecha").pickDate(1995, 4, 9);
        refused(text(R.string.emptyGender));
        phone.tap("#lblSexo").tap(text(R.string.femenino));
        refused(text(R.string.enterEmail));
        // An address with nothing after the @ passes the empty check but fails the format check.
        phone.type("#txtEmail", "ana.ruiz@");
        refused(text(R.string.invalidEmail));
        // MARIA already has an account, so every local check can pass and only the server refuses
        // it, as seen further down.
        phone.type("#txtEmail", MARIA);
        refused(text(R.string.emptyContact));
        phone.type("#txtTelefono", "55512345");
        refused(text(R.string.emptyOrigin));
        // The arrow next to the origin opens the same popup as the label; this time it picks
        // nacional.
        phone.tap("#imgDownOrigen").tap("#relNacional").tap("#relOriginPop");
        refused(text(R.string.empty_pass));
        phone.type("#txtPassWord", "volcan2026");
        refused(text(R.string.enter_confi_pass));
        phone.type("#txtConfirmPassWord", "volcan2025");
        refused(text(R.string.enter_confirm));
        // No local refusal sent a signup request.
        assertTrue(server.requests("signup").isEmpty());

        phone.type("#txtConfirmPassWord", "volcan2026");
        refused("Este correo electrónico ya está registrado.");
        // The server's refusal keeps the user on the login activity instead of moving on.
        assertEquals(ActLogin.class, phone.activity().getClass());

        // no picture: the account is made without one
        phone.type("#txtEmail", "ana.ruiz@example.com").tap("#btnSignup");
        phone.waitFor("#lstInterest");
        // Without a picked picture the server stores an empty profile_pic.
        assertEquals("", server.user("ana.ruiz@example.com").get("profile_pic").getAsString());
        assertEquals(text(R.string.nacional), server.user("ana.ruiz@example.com").get("origin").getAsString());
    }

    @Test
    public void errorStatusLeavesTheFormStanding() {
        // The failure is set before the form opens, so the one signup request gets status 500.
        server.failWith("signup", 500);
        atSignup();
        fillForm("ana.ruiz@example.com");
        phone.tap("#btnSignup");
        // This waits until the request has been sent and loaded() holds, so the checks below see
        // the state after the answer.
        assertTrue(phone.waitFor(() -> !server.requests("signup").isEmpty() && loaded(), 5000));
        assertNotNull("the form stays", phone.find("#btnSignup"));
        // No user id is stored when the server fails.
        assertEquals("", stored(LocalStorage.user_id));
    }

    @Test
    public void leavingWhileSigningUpOpensNothingLater() {
        atSignup();
        fillForm("ana.ruiz@example.com");
        synchronized (server) { // the server answers once the user has left
            // The click and the back both run while the server monitor is held, so the user has
            // left before any answer.
            phone.activity().findViewById(R.id.btnSignup).performClick();
            phone.back();
        }
        assertTrue(phone.waitFor(() -> !server.requests("signup").isEmpty(), 5000));
        // waitFor gives false when the 2000 ms pass without a stored user id, which is the
        // expected outcome.
        assertFalse("the late answer opens nothing", phone.waitFor(() -> !stored(LocalStorage.user_id).isEmpty(), 2000));
        assertNotNull("back on the login form", phone.find("#txtUserName"));
    }
}
