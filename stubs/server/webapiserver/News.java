package webapiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static webapiserver.WebApiServer.fail;
import static webapiserver.WebApiServer.inSection;
import static webapiserver.WebApiServer.list;
import static webapiserver.WebApiServer.ok;
import static webapiserver.WebApiServer.str;

/**
 * The web API's news calls (get_news, like_unlike_news, get_all_like_news, get_all_favourite_news),
 * the notification history (get_push_notification_history) and the emergency bar (get_phone,
 * get_hospital). Data: news.json, emergency.json.
 */
final class News {
    private static final String[] NEWS = {"news_id", "title", "subtitle", "type", "date", "image", "description",
            "detail_images", "latitude", "longitude", "logo", "is_like_by_me", "is_favorite_by_me"};

    private final WebApiServer s;

    News(WebApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("get_news", this::getNews);
        s.route("like_unlike_news", this::likeUnlike);
        s.route("get_all_like_news", r -> any(s.likes.values(), "Nadie ha marcado noticias con me gusta."));
        s.route("get_all_favourite_news", r -> any(s.allFavourites().values(), "Nadie tiene noticias favoritas."));
        s.route("get_push_notification_history", this::history);
        s.route("get_phone", this::getPhone);
        s.route("get_hospital", this::getHospital);
    }

    /** Newest first. */
    private JsonObject getNews(WebApiServer.Req r) {
        List<JsonObject> news = s.items("news");
        news.sort(Comparator.comparing((JsonObject n) -> str(n, "date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : news) out.add(s.pick(n, r.user(), NEWS));
        return list(out, "No hay noticias por ahora.");
    }

    private JsonObject likeUnlike(WebApiServer.Req r) {
        if (!s.known(r.user())) return fail("Inicia sesión para continuar.");
        JsonObject n = s.find(r.s("news_id"));
        if (n == null || !s.kindOf(r.s("news_id")).word.equals("news")) return fail("Noticia no encontrada.");
        Set<String> mine = s.likes.computeIfAbsent(r.user(), k -> new LinkedHashSet<>());
        if (r.s("action").equals("like")) mine.add(r.s("news_id"));
        else if (r.s("action").equals("unlike")) mine.remove(r.s("news_id"));
        else return fail("Acción desconocida.");
        return ok("", null);
    }

    /** "true" when some user's set holds a news item. */
    private JsonObject any(Iterable<? extends Set<String>> sets, String none) {
        for (Set<String> set : sets) {
            for (String id : set) if (s.kindOf(id).word.equals("news")) return ok("", null);
        }
        return fail(none);
    }

    /** The notifications addressed to everyone or to one of the user's interests, newest first. */
    private JsonObject history(WebApiServer.Req r) {
        JsonObject u = s.users.get(r.user());
        JsonArray mine = u == null ? new JsonArray() : u.getAsJsonArray("interests");
        List<JsonObject> all = s.list("news", "notifications");
        all.sort(Comparator.comparing((JsonObject n) -> str(n, "date_added")).reversed());
        int offset = number(r.s("offset"), 0), limit = number(r.s("limit"), Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        int seen = 0;
        for (JsonObject n : all) {
            String to = str(n, "interest_id");
            if (!to.isEmpty() && !Accounts.has(mine, to)) continue;
            if (seen++ >= offset && out.size() < limit) out.add(s.pick(n, r.user(), "message", "date_added"));
        }
        return list(out, "No tienes notificaciones.");
    }

    private static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private JsonObject getPhone(WebApiServer.Req r) {
        JsonObject phones = s.data.get("emergency").getAsJsonObject("phones");
        JsonObject antigua = phones.getAsJsonObject("antigua"), pana = phones.getAsJsonObject("panajachel");
        JsonObject d = new JsonObject();
        d.addProperty("aumenta_bomberos", str(antigua, "bomberos"));
        d.addProperty("panajachel_bomberos", str(pana, "bomberos"));
        d.addProperty("aumenta_policia", str(antigua, "policia"));
        d.addProperty("panajachel_policia", str(pana, "policia"));
        return ok("", d);
    }

    /** Hospitals, taxis or airports of a section ("1": all); detail_images is one URL, english_description plain. */
    private JsonObject getHospital(WebApiServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : s.list("emergency", "places")) {
            if (!str(p, "type").equals(r.s("type")) || !inSection(p, r.s("section"))) continue;
            out.add(s.pick(p, r.user(), "title", "english_title", "image", "logo", "detail_images:detail_image",
                    "description", "english_description", "contact", "facebook", "website_link", "latitude", "longitude"));
        }
        return list(out, "No hay resultados en esta zona.");
    }
}
