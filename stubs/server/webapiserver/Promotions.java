package webapiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static webapiserver.WebApiServer.distance;
import static webapiserver.WebApiServer.fail;
import static webapiserver.WebApiServer.list;
import static webapiserver.WebApiServer.ok;
import static webapiserver.WebApiServer.str;

/**
 * The web API's promotion calls (get_promotion by type, get_promotion_bycategory) and the
 * favourites (favourite_unfavourite, get_all_favourites, get_all_favourite_news2), which the core
 * store keeps per user. Data: promotions.json.
 */
final class Promotions {
    private static final String[] PROMOTION = {"promotion_id", "title", "image", "logo", "time", "contact", "address",
            "service", "short_description", "rate", "facebook", "instagram", "latitude", "longitude", "is_favorite_by_me"};

    private final WebApiServer s;

    Promotions(WebApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("get_promotion", this::getPromotion);
        s.route("get_promotion_bycategory", this::byCategory);
        s.route("favourite_unfavourite", this::favourite);
        s.route("get_all_favourites", this::allFavourites);
        s.route("get_all_favourite_news2", this::allFavourites2);
    }

    /** Type "1": nearest first from the sent position; "2": the categories that hold a promotion; "3": newest first. */
    private JsonObject getPromotion(WebApiServer.Req r) {
        JsonArray out = new JsonArray();
        if (r.s("type").equals("2")) {
            for (JsonObject c : s.list("promotions", "categories")) {
                if (!inCategory(str(c, "promotion_category_id")).isEmpty()) {
                    out.add(s.pick(c, r.user(), "promotion_category_id", "title", "image"));
                }
            }
            return list(out, "No hay categorías de promociones.");
        }
        List<JsonObject> found = s.items("promotion");
        if (r.s("type").equals("1")) {
            found.sort(Comparator.comparingDouble(p -> {
                Double d = distance(r, p);
                return d == null ? Double.MAX_VALUE : d;
            }));
        } else {
            found.sort(Comparator.comparing((JsonObject p) -> str(p, "modified_at")).reversed());
        }
        for (JsonObject p : found) out.add(s.pick(p, r.user(), PROMOTION));
        return list(out, "No hay promociones por ahora.");
    }

    private List<JsonObject> inCategory(String category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.items("promotion")) if (str(p, "category_id").equals(category)) found.add(p);
        return found;
    }

    private JsonObject byCategory(WebApiServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : inCategory(r.s("category"))) out.add(s.pick(p, r.user(), PROMOTION));
        return list(out, "No hay promociones en esta categoría.");
    }

    private JsonObject favourite(WebApiServer.Req r) {
        if (!s.known(r.user())) return fail("Inicia sesión para guardar favoritos.");
        if (s.find(r.s("id")) == null) return fail("Elemento no encontrado.");
        if (!r.s("action").equals("favourite") && !r.s("action").equals("unfavourite")) return fail("Acción desconocida.");
        s.setFavourite(r.user(), r.s("id"), r.s("action").equals("favourite"));
        return ok("", null);
    }

    /** The user's favourites, newest first, each with favourite_type and its kind's fields. */
    private JsonObject allFavourites(WebApiServer.Req r) {
        List<String> ids = s.favouriteIds(r.user());
        Collections.reverse(ids);
        JsonArray out = new JsonArray();
        for (String id : ids) {
            WebApiServer.Kind k = s.kindOf(id);
            JsonObject item = s.find(id);
            boolean dated = k.word.equals("event") || k.word.equals("entertainment") || k.word.equals("news");
            JsonObject o = s.pick(item, r.user(), k.idKey, k.titleKey,
                    k.imageKey, dated ? "date" : "modified_at", "short_description", "full_description", "detail_images",
                    "latitude", "longitude", "is_favorite_by_me");
            if (k.word.equals("news")) {
                o.add("description", s.pick(item, r.user(), "description").get("description"));
                o.addProperty("type", str(item, "type"));
            }
            o.addProperty("favourite_type", k.code);
            out.add(o);
        }
        return list(out, null);
    }

    /** The older favourites screen: the user's favourites in six arrays by kind. */
    private JsonObject allFavourites2(WebApiServer.Req r) {
        JsonObject d = new JsonObject();
        for (String kind : new String[]{"news", "event", "entertainment", "nightlife", "promotion", "restaurant"}) {
            d.add(kind, new JsonArray());
        }
        for (String id : s.favouriteIds(r.user())) {
            WebApiServer.Kind k = s.kindOf(id);
            if (d.has(k.word)) d.getAsJsonArray(k.word).add(s.pick(s.find(id), r.user(), k.titleKey, k.imageKey));
        }
        return ok("", d);
    }
}
