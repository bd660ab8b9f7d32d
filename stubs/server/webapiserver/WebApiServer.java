package webapiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's web API: a plain JDK HTTP server on the address of the app's setting
 * base_url (src/main/res/values/settings.xml). Every call is POST prefix + method with a JSON body
 * (signup and uploadUserProfile: multipart with a JSON part "data" and a file part "profile_pic")
 * and gets HTTP 200 {"flag":"true"|"false","msg":...,"data":...} (a test may set a method to answer
 * an HTTP error status or a given JSON instead: failWith, answerWith). The state lives in memory, fresh
 * at each start and seeded from stubs/server/data/*.json; GET serves one placeholder PNG for every
 * images/..., a small PDF for every pdf/... and the kept uploads under uploads/... The endpoints
 * live in Accounts, News, Places, Agenda and Promotions; this class holds the core and the store.
 * Run it with: mvn -q test-compile exec:java -Dexec.mainClass=webapiserver.WebApiServer
 */
public class WebApiServer {
    static final String DATA_DIR = "stubs/server/data/";
    static final String SETTINGS = "src/main/res/values/settings.xml";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One call: its method name, its JSON (a multipart's "data" part) and its file parts by name. */
    static final class Req {
        final String method;
        final JsonObject body;
        final Map<String, Part> files;

        Req(String method, JsonObject body, Map<String, Part> files) {
            this.method = method;
            this.body = body;
            this.files = files;
        }

        /** The string sent under key, "" when absent. */
        String s(String key) {
            return str(body, key);
        }

        String user() {
            return s("user_id");
        }
    }

    /** A multipart part. */
    static final class Part {
        String name, filename, type;
        byte[] bytes;
    }

    /** A kind of catalogue item: its type word, favourite code, where it lives and its key fields. */
    static final class Kind {
        final String word, code, file, list, idKey, titleKey, imageKey;

        Kind(String... f) {
            word = f[0]; code = f[1]; file = f[2]; list = f[3]; idKey = f[4]; titleKey = f[5]; imageKey = f[6];
        }
    }

    static final List<Kind> KINDS = Arrays.asList(
            new Kind("event", "1", "agenda", "events", "event_id", "event_title", "image"),
            new Kind("entertainment", "2", "agenda", "entertainment", "entertainment_id", "entertainment_title", "image"),
            new Kind("restaurant", "3", "places", "restaurants", "restaurant_id", "restaurant_title", "restaurant_image"),
            new Kind("nightlife", "4", "places", "nightlife", "nightlife_id", "nightlife_title", "nightlife_image"),
            new Kind("tourism", "5", "places", "tourism", "tourism_id", "tourism_title", "tourism_image"),
            new Kind("news", "6", "news", "news", "news_id", "title", "image"),
            new Kind("promotion", "7", "promotions", "promotions", "promotion_id", "title", "image"),
            new Kind("hotel", "8", "places", "hotels", "hotel_id", "title", "image"));

    final String base;
    final String prefix;
    private final HttpServer http;
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private boolean verbose;
    private final byte[] png = png(320, 240, 0x3C8D93);

    // the data files (accounts, news, emergency, places, agenda, promotions) and the catalogue by id
    final Map<String, JsonObject> data = new HashMap<>();
    private final Map<String, JsonObject> itemById = new LinkedHashMap<>();
    private final Map<String, Kind> kindById = new HashMap<>();

    // the state
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Map<String, Integer>> ratings = new HashMap<>();
    final List<JsonObject> contacts = new ArrayList<>();
    final List<JsonObject> pushes = new ArrayList<>();
    final Map<String, Part> uploads = new HashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final Map<String, Integer> statusFor = new HashMap<>();
    private final Map<String, JsonObject> answerFor = new HashMap<>();

    private WebApiServer() throws IOException {
        String setting = new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"base_url\"[^>]*>([^<]+)<").matcher(setting);
        if (!m.find()) throw new IllegalStateException("no base_url in " + SETTINGS);
        base = m.group(1).trim();
        URI uri = URI.create(base);
        prefix = uri.getPath();
        for (String f : new String[]{"accounts", "news", "emergency", "places", "agenda", "promotions"}) {
            String json = new String(Files.readAllBytes(Paths.get(DATA_DIR + f + ".json")), StandardCharsets.UTF_8);
            data.put(f, GSON.fromJson(json, JsonObject.class));
        }
        for (Kind k : KINDS) {
            for (JsonObject item : list(k.file, k.list)) {
                String id = str(item, k.idKey);
                itemById.put(id, item);
                kindById.put(id, k);
                Map<String, Integer> votes = new LinkedHashMap<>();
                if (item.has("ratings")) {
                    for (JsonElement v : item.getAsJsonArray("ratings")) votes.put("seed" + votes.size(), v.getAsInt());
                }
                ratings.put(id, votes);
            }
        }
        for (JsonObject u : list("accounts", "users")) users.put(str(u, "user_id"), u.deepCopy());
        new Accounts(this).register();
        new News(this).register();
        new Places(this).register();
        new Agenda(this).register();
        new Promotions(this).register();
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(prefix, this::handle);
    }

    /** Starts a fresh server on the address of the app's base_url. */
    public static WebApiServer start() {
        try {
            WebApiServer s = new WebApiServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs in the foreground until killed, printing one line per request. */
    public static void main(String[] args) throws InterruptedException {
        WebApiServer s = start();
        s.verbose = true;
        System.out.println("OnApp web API stand-in serving " + s.base + " (data: " + DATA_DIR + ")");
        Thread.currentThread().join();
    }

    void route(String method, Function<Req, JsonObject> handler) {
        routes.put(method, handler);
    }

    // ---- read access for the tests (copies) ----

    /** The base URL the server answers on, e.g. http://127.0.0.1:8089/onapp/ */
    public String baseUrl() {
        return base;
    }

    /** A stored user by user_id or e-mail (with password, social_id, interests, age...), or null. */
    public synchronized JsonObject user(String idOrEmail) {
        JsonObject u = users.containsKey(idOrEmail) ? users.get(idOrEmail) : userByEmail(idOrEmail);
        return u == null ? null : u.deepCopy();
    }

    /** The user's favourites as "type:id" (e.g. "restaurant:401"), oldest first. */
    public synchronized List<String> favourites(String userId) {
        List<String> out = new ArrayList<>();
        for (String id : favourites.getOrDefault(userId, new LinkedHashSet<>())) out.add(kindById.get(id).word + ":" + id);
        return out;
    }

    /** The news ids the user likes. */
    public synchronized Set<String> likes(String userId) {
        return new LinkedHashSet<>(likes.getOrDefault(userId, new LinkedHashSet<>()));
    }

    /** The rating votes of an item (seed votes first, then one per user). */
    public synchronized List<Integer> ratings(String itemId) {
        return new ArrayList<>(ratings.getOrDefault(itemId, new HashMap<>()).values());
    }

    /** The contact messages kept: user_id, subject, message, email, id, type, date. */
    public synchronized List<JsonObject> contactMessages() {
        return copies(contacts);
    }

    /** The push registrations: user_id, device_id, device_token, device_type, certificate_type. */
    public synchronized List<JsonObject> pushRegistrations() {
        return copies(pushes);
    }

    /** The bodies (a multipart's "data" part) received for a method, oldest first. */
    public synchronized List<JsonObject> requests(String method) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : received) if (str(r, "method").equals(method)) out.add(r.getAsJsonObject("body").deepCopy());
        return out;
    }

    /** The bytes of a kept upload by its URL (a user's profile_pic), or null. */
    public synchronized byte[] upload(String url) {
        Part p = url.startsWith(base) ? uploads.get(url.substring(base.length())) : null;
        return p == null ? null : p.bytes.clone();
    }

    /** A catalogue item by id (news, event, entertainment, restaurant, ...) as in the data files. */
    public synchronized JsonObject item(String id) {
        JsonObject i = itemById.get(id);
        return i == null ? null : i.deepCopy();
    }

    /** Tests: from now on answers the method with this HTTP error status and no JSON (0: by its route again). */
    public synchronized void failWith(String method, int status) {
        if (status == 0) statusFor.remove(method);
        else statusFor.put(method, status);
    }

    /** Tests: from now on answers the method with this JSON instead of its route (null: by its route again). */
    public synchronized void answerWith(String method, JsonObject answer) {
        if (answer == null) answerFor.remove(method);
        else answerFor.put(method, answer.deepCopy());
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(prefix.length());
        if ("GET".equals(ex.getRequestMethod())) {
            serveFile(ex, name);
            return;
        }
        String user = "-";
        int status = 200;
        JsonObject answer;
        try {
            Req r = parse(name, ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            user = r.body.has("user_id") ? r.user() : "-";
            synchronized (this) {
                JsonObject rec = new JsonObject();
                rec.addProperty("method", name);
                rec.add("body", r.body);
                received.add(rec);
                status = statusFor.getOrDefault(name, 200);
                Function<Req, JsonObject> h = routes.get(name);
                answer = answerFor.containsKey(name) ? answerFor.get(name).deepCopy()
                        : h == null ? fail("Servicio desconocido: " + name) : h.apply(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail("Error del servidor: " + e);
        }
        if (verbose) System.out.println("POST " + path + " user=" + user + " flag=" + str(answer, "flag"));
        if (status != 200) send(ex, status, "text/plain", ("error " + status).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] body = null;
        String type = null;
        if (name.startsWith("images/")) {
            body = png;
            type = "image/png";
        } else if (name.startsWith("pdf/")) {
            body = pdf(name.substring(4));
            type = "application/pdf";
        } else if (name.startsWith("uploads/")) {
            synchronized (this) {
                Part p = uploads.get(name);
                if (p != null) {
                    body = p.bytes;
                    type = p.type;
                }
            }
        }
        if (verbose) System.out.println("GET " + ex.getRequestURI().getPath() + " " + (body == null ? 404 : 200));
        if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Req parse(String method, String contentType, byte[] raw) {
        Map<String, Part> files = new LinkedHashMap<>();
        String json = new String(raw, StandardCharsets.UTF_8);
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType != null && contentType.startsWith("multipart/") && b.find()) {
            json = "";
            for (Part p : multipart(raw, b.group(1))) {
                if (p.filename == null && "data".equals(p.name)) json = new String(p.bytes, StandardCharsets.UTF_8);
                else files.put(p.name, p);
            }
        }
        JsonObject body = json.trim().isEmpty() ? new JsonObject() : GSON.fromJson(json, JsonObject.class);
        return new Req(method, body, files);
    }

    /** The parts of a multipart/form-data body: headers, a blank line, the bytes, CRLF, the next boundary. */
    private static List<Part> multipart(byte[] raw, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(raw, delim, 0);
        while (at >= 0 && at + delim.length + 2 <= raw.length && raw[at + delim.length] != '-') {
            int start = at + delim.length + 2;
            int next = indexOf(raw, delim, start);
            int headEnd = indexOf(raw, blank, start);
            if (next < 0 || headEnd < 0) break;
            Part p = new Part();
            for (String line : new String(raw, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring("content-type:".length()).trim();
                }
            }
            p.bytes = Arrays.copyOfRange(raw, headEnd + blank.length, next - 2);
            parts.add(p);
            at = next;
        }
        return parts;
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A solid-colour RGB PNG, written by hand (signature, IHDR, IDAT, IEND). */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF that shows its file name. */
    private static byte[] pdf(String name) {
        String text = name.replaceAll("[^A-Za-z0-9 ._-]", "");
        String stream = "BT /F1 18 Tf 40 100 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- answers ----

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", "true");
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", "false");
        o.addProperty("msg", msg);
        return o;
    }

    /** A list answer: "true" with the items, or (emptyMsg given) "false" + emptyMsg + [] when empty. */
    static JsonObject list(JsonArray items, String emptyMsg) {
        if (items.size() > 0 || emptyMsg == null) return ok("", items);
        JsonObject o = fail(emptyMsg);
        o.add("data", items);
        return o;
    }

    // ---- data and item output ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The objects of an array in a data file. */
    List<JsonObject> list(String file, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.get(file).getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    Kind kind(String word) {
        for (Kind k : KINDS) if (k.word.equals(word)) return k;
        throw new IllegalArgumentException(word);
    }

    /** The items of a kind, as in its data file. */
    List<JsonObject> items(String word) {
        Kind k = kind(word);
        return list(k.file, k.list);
    }

    String idOf(JsonObject item) {
        for (Kind k : KINDS) if (item.has(k.idKey)) return str(item, k.idKey);
        return "";
    }

    Kind kindOf(String id) {
        return kindById.get(id);
    }

    /** The catalogue item with this id, or null. Ids are unique across kinds, so the id alone finds
     * it whatever type word came with it (the hotel and tourism screens rate with "restaurant"). */
    JsonObject find(String id) {
        return itemById.get(id);
    }

    /** "1" main (or nothing sent) means every place; "2" Antigua and "3" Panajachel pick theirs. */
    static boolean inSection(JsonObject item, String section) {
        return section.isEmpty() || section.equals("1") || section.equals(str(item, "section"));
    }

    String url(String rel) {
        return rel.isEmpty() || rel.startsWith("http") ? rel : base + rel;
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static final Set<String> ENCODED = new LinkedHashSet<>(Arrays.asList("description", "short_description",
            "full_description", "english_short_description", "english_full_description"));

    /**
     * The answer object for an item: the listed keys ("out:source" reads another field), with
     * descriptions base64-encoded, images and PDFs as URLs on this server, detail_images as an
     * array (a string when the data holds one), is_favorite_by_me / is_like_by_me for the user,
     * rate as the average of the votes, and "" for anything the item lacks.
     */
    JsonObject pick(JsonObject item, String user, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            String[] p = key.split(":");
            String name = p[0], src = p.length > 1 ? p[1] : p[0];
            JsonElement v = item.get(src);
            if (name.equals("is_favorite_by_me")) out.addProperty(name, isFavourite(user, idOf(item)) ? "1" : "0");
            else if (name.equals("is_like_by_me")) out.addProperty(name, likes.getOrDefault(user, new LinkedHashSet<>()).contains(idOf(item)) ? "1" : "0");
            else if (name.equals("rate")) out.addProperty(name, rate(idOf(item)));
            else if (name.equals("detail_images")) {
                if (v != null && v.isJsonPrimitive()) {
                    out.addProperty(name, url(v.getAsString()));
                } else {
                    JsonArray urls = new JsonArray();
                    if (v != null) for (JsonElement e : v.getAsJsonArray()) urls.add(new JsonPrimitive(url(e.getAsString())));
                    out.add(name, urls);
                }
            } else if (ENCODED.contains(name)) out.addProperty(name, b64(str(item, src)));
            else if (name.endsWith("image") || name.equals("logo") || name.equals("pdf")) out.addProperty(name, url(str(item, src)));
            else out.addProperty(name, str(item, src));
        }
        return out;
    }

    /** Average of the votes: "0" unrated, else e.g. "4" or "4.3". */
    String rate(String id) {
        Map<String, Integer> votes = ratings.getOrDefault(id, new HashMap<>());
        if (votes.isEmpty()) return "0";
        double sum = 0;
        for (int v : votes.values()) sum += v;
        String s = String.valueOf(Math.round(sum / votes.size() * 10) / 10.0);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    void vote(String id, String user, int stars) {
        ratings.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(user, stars);
    }

    boolean isFavourite(String user, String id) {
        return favourites.getOrDefault(user, new LinkedHashSet<>()).contains(id);
    }

    void setFavourite(String user, String id, boolean on) {
        LinkedHashSet<String> set = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (on) set.add(id);
        else set.remove(id);
    }

    /** The user's favourite item ids, oldest first. */
    List<String> favouriteIds(String user) {
        return new ArrayList<>(favourites.getOrDefault(user, new LinkedHashSet<>()));
    }

    /** Every user's favourite ids. */
    Map<String, LinkedHashSet<String>> allFavourites() {
        return favourites;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (str(u, "email_id").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    boolean known(String user) {
        return users.containsKey(user);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The distance in km from the request's latitude/longitude to the item, or null if none was sent. */
    static Double distance(Req r, JsonObject item) {
        try {
            return km(Double.parseDouble(r.s("latitude")), Double.parseDouble(r.s("longitude")),
                    Double.parseDouble(str(item, "latitude")), Double.parseDouble(str(item, "longitude")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String km(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }
}
