package webapiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static webapiserver.WebApiServer.distance;
import static webapiserver.WebApiServer.fail;
import static webapiserver.WebApiServer.inSection;
import static webapiserver.WebApiServer.km;
import static webapiserver.WebApiServer.list;
import static webapiserver.WebApiServer.ok;
import static webapiserver.WebApiServer.str;

/**
 * The web API's place calls: restaurants (get_restaurant by type, get_restaurant_byspeciality),
 * night life (get_nightlife by type, get_nightlife_byzone), get_tourism, get_hotel, and
 * update_rating. Type "1" lists are the places within NEAR_KM of the sent position, nearest first;
 * type "3" the directory by name; both carry the distance when a position came. Data: places.json.
 */
final class Places {
    /** How far "near me" reaches, in km (Antigua and Panajachel lie about 50 km apart). */
    static final double NEAR_KM = 40;

    static final String[] RESTAURANT = {"restaurant_id", "restaurant_title", "english_restaurant_title", "restaurant_image",
            "logo", "detail_images", "time", "close_time", "address", "english_address", "short_description",
            "english_short_description", "full_description", "english_full_description", "contact", "rate", "facebook",
            "instagram", "latitude", "longitude", "pdf", "is_favorite_by_me"};
    private static final String[] RESTAURANT_BY_SPECIALITY = {"restaurant_id", "restaurant_title", "english_restaurant_title",
            "restaurant_image", "detail_images", "time", "close_time", "address", "english_address", "short_description",
            "english_short_description", "full_description", "english_full_description", "contact", "rate", "latitude",
            "longitude", "pdf", "is_favorite_by_me"};
    static final String[] NIGHTLIFE = {"nightlife_id", "nightlife_title", "english_nightlife_title", "nightlife_image", "logo",
            "detail_images", "time", "close_time", "address", "english_address", "short_description",
            "english_short_description", "full_description", "english_full_description", "contact", "facebook", "instagram",
            "latitude", "longitude", "rate", "is_favorite_by_me"};
    static final String[] TOURISM = {"tourism_id", "tourism_title", "tourism_image", "logo", "detail_images", "time",
            "close_time", "contact", "address", "service", "short_description", "full_description", "rate", "facebook",
            "instagram", "latitude", "longitude", "is_favorite_by_me"};
    static final String[] HOTEL = {"hotel_id", "title", "english_title", "image", "logo", "detail_images", "time", "close_time",
            "address", "english_address", "short_description", "english_short_description", "full_description",
            "english_full_description", "contact", "rate", "facebook", "instagram", "latitude", "longitude", "is_favorite_by_me"};

    private final WebApiServer s;

    Places(WebApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("get_restaurant", r -> r.s("type").equals("2")
                ? groups(r, "restaurant", "specialities", "specialty_id", "specialities", "title", "english_title", "image")
                : places(r, "restaurant", RESTAURANT, "No encontramos restaurantes cerca de tu ubicación.", "No hay restaurantes en esta zona."));
        s.route("get_restaurant_byspeciality", r -> members(r, "restaurant", "specialities", r.s("specialty"),
                RESTAURANT_BY_SPECIALITY, "No hay restaurantes de esta especialidad."));
        s.route("get_nightlife", r -> r.s("type").equals("2")
                ? groups(r, "nightlife", "zones", "zone_id", "zone_id", "title", "image")
                : places(r, "nightlife", NIGHTLIFE, "No encontramos lugares cerca de tu ubicación.", "No hay lugares en esta zona."));
        s.route("get_nightlife_byzone", r -> members(r, "nightlife", "zone_id", r.s("zone"), NIGHTLIFE,
                "No hay lugares en esta zona."));
        s.route("get_tourism", r -> all(r, "tourism", TOURISM, "No hay lugares turísticos."));
        s.route("get_hotel", r -> all(r, "hotel", HOTEL, "No hay hoteles en esta zona."));
        s.route("update_rating", this::rate);
    }

    /** The places of the section: type "1" near the position, nearest first; else by name. */
    private JsonObject places(WebApiServer.Req r, String kind, String[] keys, String noneNear, String none) {
        String title = s.kind(kind).titleKey;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.items(kind)) {
            Double d = distance(r, p);
            if (!inSection(p, r.s("section"))) continue;
            if (r.s("type").equals("1") && (d == null || d > NEAR_KM)) continue;
            found.add(p);
        }
        if (r.s("type").equals("1")) found.sort(Comparator.comparingDouble(p -> distance(r, p)));
        else found.sort(Comparator.comparing(p -> str(p, title)));
        JsonArray out = new JsonArray();
        for (JsonObject p : found) {
            JsonObject o = s.pick(p, r.user(), keys);
            Double d = distance(r, p);
            if (d != null) o.addProperty("distance", km(d));
            out.add(o);
        }
        return list(out, r.s("type").equals("1") ? noneNear : none);
    }

    /** The groups (specialities, zones) that hold a place of the section. */
    private JsonObject groups(WebApiServer.Req r, String kind, String list, String idKey, String memberKey, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject g : s.list("places", list)) {
            for (JsonObject p : s.items(kind)) {
                if (inSection(p, r.s("section")) && belongs(p, memberKey, str(g, idKey))) {
                    JsonObject o = s.pick(g, r.user(), keys);
                    o.addProperty(idKey, str(g, idKey));
                    out.add(o);
                    break;
                }
            }
        }
        return list(out, "No hay categorías en esta zona.");
    }

    /** The places of the section in one group, by name. */
    private JsonObject members(WebApiServer.Req r, String kind, String memberKey, String group, String[] keys, String none) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.items(kind)) if (inSection(p, r.s("section")) && belongs(p, memberKey, group)) found.add(p);
        String title = s.kind(kind).titleKey;
        found.sort(Comparator.comparing(p -> str(p, title)));
        JsonArray out = new JsonArray();
        for (JsonObject p : found) out.add(s.pick(p, r.user(), keys));
        return list(out, none);
    }

    /** Whether the place's key (a string or an array of strings) holds the group id. */
    private static boolean belongs(JsonObject p, String key, String group) {
        return p.has(key) && p.get(key).isJsonArray() ? Accounts.has(p.getAsJsonArray(key), group) : str(p, key).equals(group);
    }

    /** Every item of the kind in the section, by name. */
    private JsonObject all(WebApiServer.Req r, String kind, String[] keys, String none) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.items(kind)) if (inSection(p, r.s("section"))) found.add(p);
        String title = s.kind(kind).titleKey;
        found.sort(Comparator.comparing(p -> str(p, title)));
        JsonArray out = new JsonArray();
        for (JsonObject p : found) out.add(s.pick(p, r.user(), keys));
        return list(out, none);
    }

    /** One vote (1..5) per user and item; the item's rate is the average from then on. */
    private JsonObject rate(WebApiServer.Req r) {
        if (!s.known(r.user())) return fail("Inicia sesión para calificar.");
        if (s.find(r.s("id")) == null) return fail("Elemento no encontrado.");
        int stars;
        try {
            stars = Integer.parseInt(r.s("rate").trim());
        } catch (NumberFormatException e) {
            return fail("Selecciona una calificación.");
        }
        if (stars < 1 || stars > 5) return fail("Selecciona una calificación.");
        s.vote(r.s("id"), r.user(), stars);
        return ok("Gracias por tu calificación.", null);
    }
}
