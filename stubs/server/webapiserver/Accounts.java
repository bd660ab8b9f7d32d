package webapiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static webapiserver.WebApiServer.fail;
import static webapiserver.WebApiServer.list;
import static webapiserver.WebApiServer.now;
import static webapiserver.WebApiServer.ok;
import static webapiserver.WebApiServer.str;

/**
 * The web API's user calls: login, social_login, signup, forgot_password, update_profile,
 * uploadUserProfile, logout_user, register_for_push, get_user_interest, update_user_interest,
 * get_banner and contact_us (data: accounts.json).
 */
final class Accounts {
    private static final String[] LOGIN_DATA = {"user_id", "first_name", "last_name", "gender", "birthdate", "contact",
            "email_id", "profile_pic", "origin", "status", "created_at", "modified_at", "code"};
    private static final String[] PROFILE_FIELDS = {"first_name", "last_name", "gender", "birthdate", "email_id", "contact", "origin"};
    private static final String LOG_IN_FIRST = "Inicia sesión para continuar.";

    private final WebApiServer s;

    Accounts(WebApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("login", this::login);
        s.route("social_login", this::socialLogin);
        s.route("signup", this::signup);
        s.route("forgot_password", this::forgotPassword);
        s.route("update_profile", this::updateProfile);
        s.route("uploadUserProfile", this::uploadUserProfile);
        s.route("logout_user", this::logout);
        s.route("register_for_push", this::registerForPush);
        s.route("get_user_interest", this::getUserInterest);
        s.route("update_user_interest", this::updateUserInterest);
        s.route("get_banner", this::getBanner);
        s.route("contact_us", this::contactUs);
    }

    private static JsonObject fields(JsonObject user, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(user, k));
        return o;
    }

    /** A new user with the next id, a benefits code and no interests. */
    private JsonObject newUser() {
        int id = 0;
        for (String k : s.users.keySet()) id = Math.max(id, Integer.parseInt(k));
        String userId = String.valueOf(id + 1);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", userId);
        u.addProperty("status", "1");
        u.addProperty("code", String.format(Locale.ROOT, "ON-%05d", id + 1));
        u.add("interests", new JsonArray());
        u.addProperty("age", "0");
        u.addProperty("created_at", now());
        u.addProperty("modified_at", now());
        s.users.put(userId, u);
        return u;
    }

    /** Keeps an uploaded picture and returns the URL it is served at. */
    private String keep(String userId, WebApiServer.Part p) {
        String name = p.filename == null ? "" : p.filename.toLowerCase(Locale.ROOT);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
        boolean jpeg = ext.equals(".jpg") || ext.equals(".jpeg") || (p.bytes.length > 1 && (p.bytes[0] & 0xff) == 0xff && (p.bytes[1] & 0xff) == 0xd8);
        if (p.type == null || p.type.contains("*")) p.type = jpeg ? "image/jpeg" : "image/png";
        String path = "uploads/user-" + userId + "-" + s.uploads.size() + ext;
        s.uploads.put(path, p);
        return s.base + path;
    }

    private JsonObject login(WebApiServer.Req r) {
        JsonObject u = s.userByEmail(r.s("email_id"));
        if (u == null) return fail("El correo electrónico no está registrado.");
        if (str(u, "password").isEmpty() || !str(u, "password").equals(r.s("password").trim())) {
            return fail("La contraseña es incorrecta.");
        }
        return ok("Bienvenido, " + str(u, "first_name") + ".", fields(u, LOGIN_DATA));
    }

    /** Finds the user by social id (or links an account with the same e-mail), else creates one. */
    private JsonObject socialLogin(WebApiServer.Req r) {
        JsonObject u = null;
        for (JsonObject x : s.users.values()) {
            if (!r.s("social_id").isEmpty() && str(x, "social_id").equals(r.s("social_id"))) u = x;
        }
        boolean first = u == null;
        if (u == null && !r.s("email_id").isEmpty()) u = s.userByEmail(r.s("email_id"));
        if (u == null) {
            u = newUser();
            for (String k : new String[]{"first_name", "last_name", "gender", "birthdate", "email_id", "profile_pic"}) {
                u.addProperty(k, r.s(k));
            }
            u.addProperty("contact", "");
            u.addProperty("origin", "Nacional");
            u.addProperty("password", "");
        }
        if (first) {
            u.addProperty("social_id", r.s("social_id"));
            u.addProperty("social_type", r.s("social_type"));
        }
        JsonObject d = fields(u, LOGIN_DATA);
        d.addProperty("social_id", str(u, "social_id"));
        d.addProperty("social_type", str(u, "social_type"));
        d.addProperty("first_login", first ? "1" : "0");
        return ok(first ? "Cuenta creada." : "Bienvenido de nuevo.", d);
    }

    private JsonObject signup(WebApiServer.Req r) {
        if (r.s("email_id").trim().isEmpty()) return fail("Ingresa tu correo electrónico.");
        if (s.userByEmail(r.s("email_id")) != null) return fail("Este correo electrónico ya está registrado.");
        JsonObject u = newUser();
        for (String k : PROFILE_FIELDS) u.addProperty(k, r.s(k).trim());
        u.addProperty("password", r.s("password").trim());
        WebApiServer.Part pic = r.files.get("profile_pic");
        u.addProperty("profile_pic", pic == null ? "" : keep(str(u, "user_id"), pic));
        return ok("Registro exitoso.", fields(u, LOGIN_DATA));
    }

    private JsonObject forgotPassword(WebApiServer.Req r) {
        if (s.userByEmail(r.s("email_id")) == null) return fail("El correo electrónico no está registrado.");
        return ok("Te enviamos un correo para restablecer tu contraseña.", null);
    }

    private JsonObject updateProfile(WebApiServer.Req r) {
        JsonObject u = s.users.get(r.user());
        if (u == null) return fail(LOG_IN_FIRST);
        JsonObject other = s.userByEmail(r.s("email_id"));
        if (other != null && other != u) return fail("Este correo electrónico ya está registrado.");
        for (String k : PROFILE_FIELDS) if (r.body.has(k)) u.addProperty(k, r.s(k).trim());
        u.addProperty("modified_at", now());
        return ok("Perfil actualizado.", fields(u, "user_id", "first_name", "last_name", "gender", "birthdate",
                "contact", "email_id", "origin", "modified_at"));
    }

    private JsonObject uploadUserProfile(WebApiServer.Req r) {
        JsonObject u = s.users.get(r.user());
        if (u == null) return fail(LOG_IN_FIRST);
        WebApiServer.Part pic = r.files.get("profile_pic");
        if (pic == null || pic.bytes.length == 0) return fail("No se recibió ninguna imagen.");
        u.addProperty("profile_pic", keep(r.user(), pic));
        u.addProperty("modified_at", now());
        return ok("Foto de perfil actualizada.", fields(u, "profile_pic"));
    }

    /** Drops the user's push registrations of this device type. */
    private JsonObject logout(WebApiServer.Req r) {
        for (Iterator<JsonObject> it = s.pushes.iterator(); it.hasNext(); ) {
            JsonObject p = it.next();
            if (str(p, "user_id").equals(r.user()) && str(p, "device_type").equals(r.s("device_type"))) it.remove();
        }
        return ok("Sesión cerrada.", null);
    }

    /** Keeps one registration per device id (the newest). */
    private JsonObject registerForPush(WebApiServer.Req r) {
        s.pushes.removeIf(p -> str(p, "device_id").equals(r.s("device_id")));
        JsonObject p = new JsonObject();
        for (String k : new String[]{"user_id", "device_id", "device_token", "device_type", "certificate_type"}) {
            p.addProperty(k, r.s(k));
        }
        s.pushes.add(p);
        return ok("Dispositivo registrado.", null);
    }

    private JsonObject getUserInterest(WebApiServer.Req r) {
        JsonObject u = s.users.get(r.user());
        JsonArray mine = u == null ? new JsonArray() : u.getAsJsonArray("interests");
        JsonArray out = new JsonArray();
        for (JsonObject i : s.list("accounts", "interests")) {
            JsonObject o = fields(i, "interest_id", "title");
            o.addProperty("is_my_interest", has(mine, str(i, "interest_id")) ? "1" : "0");
            o.addProperty("age", u == null ? "0" : str(u, "age"));
            out.add(o);
        }
        return list(out, "No hay intereses.");
    }

    private JsonObject updateUserInterest(WebApiServer.Req r) {
        JsonObject u = s.users.get(r.user());
        if (u == null) return fail(LOG_IN_FIRST);
        List<String> chosen = Arrays.asList(r.s("interest").split(","));
        JsonArray mine = new JsonArray();
        for (JsonObject i : s.list("accounts", "interests")) {
            if (chosen.contains(str(i, "interest_id"))) mine.add(new JsonPrimitive(str(i, "interest_id")));
        }
        u.add("interests", mine);
        u.addProperty("age", r.s("age").isEmpty() ? "0" : r.s("age"));
        return ok("Intereses guardados.", null);
    }

    private JsonObject getBanner(WebApiServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject b : s.list("accounts", "banners")) {
            if (str(b, "banner_type").equals(r.s("banner_type"))) out.add(s.pick(b, r.user(), "image"));
        }
        return list(out, "No hay banners.");
    }

    private JsonObject contactUs(WebApiServer.Req r) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"user_id", "subject", "message", "email", "id", "type"}) m.addProperty(k, r.s(k));
        m.addProperty("date", now());
        s.contacts.add(m);
        return ok("Gracias por escribirnos, te responderemos pronto.", null);
    }

    /** Whether the array of strings holds v. */
    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }
}
