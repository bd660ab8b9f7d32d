package webapiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static webapiserver.WebApiServer.inSection;
import static webapiserver.WebApiServer.list;
import static webapiserver.WebApiServer.ok;
import static webapiserver.WebApiServer.str;

/**
 * The web API's agenda calls: get_event (grouped by event type), get_entertainment (grouped by
 * type, by section), get_calendario (events, entertainment and the calendar's own entries by
 * release date), get_timeline2 (events, entertainment, restaurants, night life and tourism, newest
 * first) and the older get_timeline. Data: agenda.json (and places.json for the timeline).
 */
final class Agenda {
    private static final String[] EVENT = {"event_id", "event_title", "image", "detail_images", "date", "time", "contact",
            "address", "short_description", "full_description", "facebook", "instagram", "latitude", "longitude",
            "is_favorite_by_me"};
    private static final String[] ENTERTAINMENT = {"entertainment_id", "entertainment_title", "english_entertainment_title",
            "image", "logo", "detail_images", "date", "time", "close_time", "contact", "address", "short_description",
            "english_short_description", "full_description", "english_full_description", "facebook", "instagram",
            "latitude", "longitude", "pdf", "is_favorite_by_me"};
    /** The timeline's fields shared by every kind (a kind lacking one sends ""). */
    private static final String[] SHARED = {"logo", "detail_images", "time", "close_time", "contact", "address", "pdf",
            "facebook", "instagram", "latitude", "longitude", "short_description", "full_description", "rate",
            "is_favorite_by_me"};
    private static final String[] TIMELINE_KINDS = {"event", "entertainment", "restaurant", "nightlife", "tourism"};

    private final WebApiServer s;

    Agenda(WebApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("get_event", this::getEvent);
        s.route("get_entertainment", this::getEntertainment);
        s.route("get_calendario", this::getCalendario);
        s.route("get_timeline2", this::getTimeline2);
        s.route("get_timeline", this::getTimeline);
    }

    private static List<JsonObject> byDate(List<JsonObject> items, String key) {
        items.sort(Comparator.comparing(i -> str(i, key)));
        return items;
    }

    private JsonObject getEvent(WebApiServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : s.list("agenda", "event_types")) {
            JsonArray option = new JsonArray();
            for (JsonObject e : byDate(s.items("event"), "date")) {
                if (str(e, "event_type_id").equals(str(t, "event_type_id"))) option.add(s.pick(e, r.user(), EVENT));
            }
            if (option.size() == 0) continue;
            JsonObject g = new JsonObject();
            g.addProperty("event_type", str(t, "title"));
            g.add("option", option);
            out.add(g);
        }
        return list(out, "No hay eventos por ahora.");
    }

    private JsonObject getEntertainment(WebApiServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : s.list("agenda", "entertainment_types")) {
            JsonArray option = new JsonArray();
            for (JsonObject e : byDate(s.items("entertainment"), "date")) {
                if (str(e, "type_id").equals(str(t, "type_id")) && inSection(e, r.s("section"))) {
                    option.add(s.pick(e, r.user(), ENTERTAINMENT));
                }
            }
            if (option.size() == 0) continue;
            JsonObject g = s.pick(t, r.user(), "type", "english_title");
            g.add("option", option);
            out.add(g);
        }
        return list(out, "No hay entretenimiento en esta zona.");
    }

    /** release_date "yyyy-MM-dd HH:mm", oldest first. */
    private JsonObject getCalendario(WebApiServer.Req r) {
        List<JsonObject> entries = new ArrayList<>();
        for (String kind : new String[]{"event", "entertainment"}) {
            for (JsonObject e : s.items(kind)) {
                JsonObject c = s.pick(e, r.user(), "title:" + s.kind(kind).titleKey, "image", "address", "description:short_description");
                c.addProperty("release_date", str(e, "date").length() >= 16 ? str(e, "date").substring(0, 16) : str(e, "date"));
                entries.add(c);
            }
        }
        for (JsonObject c : s.list("agenda", "calendar")) {
            entries.add(s.pick(c, r.user(), "release_date", "title", "image", "address", "description"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : byDate(entries, "release_date")) out.add(c);
        return list(out, "No hay eventos en el calendario.");
    }

    /** One list of every kind, each item with its timeline_type and its own id, title and image, newest first. */
    private JsonObject getTimeline2(WebApiServer.Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (String kind : TIMELINE_KINDS) all.addAll(s.items(kind));
        all.sort(Comparator.comparing((JsonObject i) -> str(i, "modified_at")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject i : all) {
            WebApiServer.Kind k = s.kindOf(s.idOf(i));
            JsonObject o = s.pick(i, r.user(), k.idKey, k.titleKey, k.imageKey);
            JsonObject shared = s.pick(i, r.user(), SHARED);
            for (String key : shared.keySet()) o.add(key, shared.get(key));
            if (i.has("date")) o.addProperty("date", str(i, "date"));
            o.addProperty("timeline_type", k.code);
            out.add(o);
        }
        return list(out, "No hay publicaciones por ahora.");
    }

    /** The older timeline: one array per kind. */
    private JsonObject getTimeline(WebApiServer.Req r) {
        JsonObject d = new JsonObject();
        for (String kind : TIMELINE_KINDS) {
            WebApiServer.Kind k = s.kind(kind);
            JsonArray a = new JsonArray();
            for (JsonObject i : s.items(kind)) {
                a.add(kind.equals("entertainment")
                        ? s.pick(i, r.user(), "entertainment_id", "entertainment_title", "image", "detail_images", "time",
                        "close_time", "contact", "address", "description:full_description", "rate", "pdf", "facebook",
                        "instagram", "latitude", "longitude", "is_favorite_by_me")
                        : s.pick(i, r.user(), k.idKey, k.titleKey, k.imageKey, "logo", "detail_images", "time", "close_time",
                        "contact", "address", "short_description", "full_description", "rate", "pdf", "facebook",
                        "instagram", "latitude", "longitude", "is_favorite_by_me"));
            }
            d.add(kind, a);
        }
        return ok("", d);
    }
}
