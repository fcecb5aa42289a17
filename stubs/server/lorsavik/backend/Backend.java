package lorsavik.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend replacement: a small working stand-in for the app's server, which can't be had here.
 * It serves the endpoints the app calls on 127.0.0.1 (a free port) under /api/services/, computing
 * every answer from the request and an in-memory state seeded from seed.json (stubs/data), and
 * the files it hands out under uploads/.
 * Each area registers its endpoints from its own class (AccountApi, ...).
 */
public class Backend {

    /** A request as the handlers see it: path groups, query and form parameters, raw body. */
    public static class Req {
        public final String method;
        public final String path;
        public final Matcher match;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final String body;
        /** The body's bytes as sent (multipart uploads carry binary file parts). */
        public byte[] raw = new byte[0];

        Req(String method, String path, Matcher match, String query, String body, String contentType) {
            this.method = method;
            this.path = path;
            this.match = match;
            this.body = body;
            parse(query);
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** The path group of the route's pattern, such as a retailer id. */
        public String group(int i) {
            return decode(match.group(i));
        }

        /** The last value sent under the name, or "" when it was not sent. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? "" : values.get(values.size() - 1);
        }

        public List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** Computes the answer (a JsonElement, or any object Gson writes) for one request. */
    public interface Handler {
        Object handle(Req req);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    public static final String PREFIX = "/api/services/";
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    /** The whole server state, seeded from seed.json; handlers read and change it under lock. */
    public final JsonObject state;
    /** Every request served, as "METHOD path", for tests that check what the app sent. */
    public final List<String> log = new ArrayList<>();
    private final Gson gson = new Gson();
    /** The files the app uploaded, by path after PREFIX (uploads/folder/name): file parts with their data. */
    public final Map<String, JsonObject> uploads = new HashMap<>();

    public Backend() throws IOException {
        state = new JsonObject();
        seed("/seed.json");
        AccountApi.register(this);
        HomeApi.register(this);
        NewOrderApi.register(this);
        CartApi.register(this);
        DistributorsApi.register(this);
        SearchApi.register(this);
        ShortageApi.register(this);
        ProfileApi.register(this);
        OutstandingApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Adds the tables of a seed file (a resource in stubs/data) to the state. */
    public void seed(String resource) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(resource)) {
            JsonObject tables = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String name : tables.keySet()) {
                state.add(name, tables.get(name));
            }
        }
    }

    /** The value the app's Common.BASEURL takes to talk to this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps the file part the app uploaded under uploads/folder/ and answers its address. */
    public String upload(String folder, JsonObject file) {
        String path = "uploads/" + folder + "/" + file.get("name").getAsString();
        uploads.put(path, file);
        return baseUrl() + path;
    }

    /** Registers a handler for a method ("GET", "POST" or null for both) and a path regex after PREFIX. */
    public void on(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        int code = 404;
        String answer = "{\"status\":\"false\",\"message\":\"Not found\"}";
        String type = "application/json";
        byte[] bytes = null;
        String file = exchange.getRequestURI().getPath().replaceFirst(PREFIX, "");
        if (method.equals("GET") && file.startsWith("uploads/")) {
            // A file: one the app uploaded (its bytes, with the content type they were sent with),
            // else one seeded in stubs/data/uploads.
            JsonObject upload = uploads.get(file);
            try (InputStream seeded = Backend.class.getResourceAsStream("/" + file)) {
                if (upload != null || seeded != null) {
                    bytes = upload != null ? upload.get("data").getAsString().getBytes(StandardCharsets.ISO_8859_1) : seeded.readAllBytes();
                    type = upload != null ? upload.get("content_type").getAsString() : URLConnection.guessContentTypeFromName(file);
                    code = 200;
                }
            }
        } else if (path.startsWith(PREFIX)) {
            String rest = path.substring(PREFIX.length()).replaceAll("/+$", "");
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(rest);
                if ((route.method == null || route.method.equals(method)) && m.matches()) {
                    Req req = new Req(method, rest, m, query, body.toString(StandardCharsets.UTF_8),
                            exchange.getRequestHeaders().getFirst("Content-Type"));
                    req.raw = body.toByteArray();
                    Object result;
                    synchronized (this) {
                        log.add(method + " " + rest);
                        // An inactive user's requests are refused with its user_status (AccountApi).
                        result = AccountApi.refused(this, req);
                        if (result == null) {
                            result = route.handler.handle(req);
                        }
                    }
                    answer = result instanceof JsonElement ? result.toString() : gson.toJson(result);
                    code = 200;
                    break;
                }
            }
        }
        if (bytes == null) {
            bytes = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Answers in the shape the app reads: status "true"/"false", message, data.

    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "true");
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject ok(String message, JsonElement data) {
        JsonObject o = ok(message);
        o.add("data", data);
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "false");
        o.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(message);
        o.add("errors", errors);
        return o;
    }

    /** The login answer for the user with that mobile, as the app stores it after logging in. */
    public synchronized String loginAnswer(String mobile) {
        return AccountApi.login(this, find("users", "mobile", mobile)).toString();
    }

    /** Lists answer this many rows a page, the page_limit the login answer gives. */
    public static final int PAGE = 10;

    /** The rows of page n (from 1) of the list; page 1 when no page number is sent. */
    public static JsonArray page(JsonArray all, String n) {
        int page = n.matches("\\d+") ? Math.max(1, Integer.parseInt(n)) : 1;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            rows.add(all.get(i));
        }
        return rows;
    }

    /** The text holds the part, ignoring case; an empty part is held by every text. */
    public static boolean has(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    /** The field's text, or "" when it is missing or null. */
    public static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    /** The field's text, or the fallback when the object or the field is missing or null. */
    public static String str(JsonObject o, String key, String fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    /** An amount with two decimals, as the app shows money. */
    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The request's user_id names a user of the retailer. */
    public static boolean ownRetailer(Backend b, Req req, String rid) {
        JsonObject user = b.find("users", "id", req.param("user_id"));
        return user != null && user.get("retailer_id").getAsString().equals(rid);
    }

    /** The state's array under the name. */
    public JsonArray table(String name) {
        return state.getAsJsonArray(name);
    }

    /** The first object of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The next free numeric id of the table, as a string. */
    public String nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()));
        }
        return String.valueOf(max + 1);
    }
}
