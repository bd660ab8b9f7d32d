package com.torderex.onapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.helper.LocalStorage;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapiserver.WebApiServer;

import static com.torderex.onapp.PlacesTest.stars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Base of the screen tests: a fresh stand-in web API server (stubs/server) runs on the app's base_url
 * during each test, and {@link #phone} plays the phone around the app. Helpers start the app the
 * way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Seed accounts of stubs/server/data/accounts.json: origin Nacional (Spanish texts) ... */
    protected static final String MARIA = "maria.lopez@example.com", MARIA_PASSWORD = "antigua2026";
    /** ... and origin Extranjero (English texts). */
    protected static final String JOHN = "john.miller@example.com", JOHN_PASSWORD = "lakeview2026";

    protected WebApiServer server;
    protected final Phone phone = new Phone();

    @Before
    public void startServer() {
        server = WebApiServer.start();
    }

    @After
    public void stopServer() {
        try {
            phone.quit();
        } finally {
            server.stop();
        }
    }

    /** Starts the app from the launcher, waits out the splash and logs in on FragLogin; ends on ActMain. */
    protected Phone loginAs(String email, String password) {
        phone.start();
        phone.idle(3500);
        phone.waitFor("#txtUserName");
        phone.type("#txtUserName", email).type("#txtPassword", password).tap("#btnLogin");
        if (!phone.waitFor(() -> phone.activity() instanceof ActMain, 10_000)) {
            throw new AssertionError("the login never reached ActMain; the screen:\n" + phone.screen());
        }
        phone.idle(500);
        return phone;
    }

    /** The screen shows no loading view: the answers it waits for have arrived. */
    protected boolean loaded() {
        return phone.find("#loadingView") == null;
    }

    /** A value the app keeps on the phone (LocalStorage), "" when absent. */
    protected static String stored(String key) {
        return new LocalStorage(RuntimeEnvironment.getApplication()).GetItem(key);
    }

    /** The id of the server's user with this e-mail. */
    protected String userId(String email) {
        return server.user(email).get("user_id").getAsString();
    }

    /** Test setup: what the web API answers this request (JSON) now, as another device would see it. */
    protected JsonObject ask(String method, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Test setup: the web API answers the method as it now answers this request, with no item rated yet. */
    protected void answerWithoutRate(String method, String json) throws Exception {
        JsonObject answer = ask(method, json);
        for (JsonElement item : answer.getAsJsonArray("data")) item.getAsJsonObject().remove("rate");
        server.answerWith(method, answer);
    }

    /** An answer of the web API with this flag and message. */
    static JsonObject answer(String flag, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("flag", flag);
        a.addProperty("msg", msg);
        return a;
    }

    /** An answer of the web API with flag "true" and this data. */
    static JsonObject answer(JsonArray data) {
        JsonObject a = answer("true", "");
        a.add("data", data);
        return a;
    }

    /**
     * On details whose item has no rate yet: Save with no star chosen (the server accepts it, the
     * request carries an empty rate), then a vote of 4, which the stars show alone.
     */
    protected void rateWithNoStarThenFour(String starsButton, int... stars) {
        server.answerWith("update_rating", answer("true", "Gracias por tu calificación."));
        phone.tap(starsButton).tap("#btnSave2");
        assertTrue(phone.waitFor(() -> server.requests("update_rating").size() == 1, 5000));
        phone.idle(500);
        assertEquals("no star chosen", "", server.requests("update_rating").get(0).get("rate").getAsString());

        phone.tap(starsButton).tap("#imgRate4").tap("#btnSave2");
        assertTrue("the vote alone", phone.waitFor(() -> stars(phone, stars).equals("****-"), 5000));
    }
}
