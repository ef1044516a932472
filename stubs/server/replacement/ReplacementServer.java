package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's backend (stand-in for the company's cloud server), for tests and the start command.
 * Every call is a POST under /cloud/ whose body is JSON (sent as text/html), with accessToken in the query;
 * the reply is HTTP 200 with {code, message, data, page}. State lives in memory in {@link Store}, seeded from
 * stubs/server/seed.json. Files (uploaded images, the app release) are served by GET /cloud/file/{key}.
 */
public class ReplacementServer {

    /** A call as a handler sees it. */
    public static class Call {
        public final String path;
        /** the part of the path after a prefix route ("owner", "team", ...) */
        public String tail = "";
        public final JsonObject body;
        public final Map<String, String> query;
        /** the token's user; null on public routes */
        public Store.User user;
        public String message = "成功";
        public Object page;

        Call(String path, JsonObject body, Map<String, String> query) {
            this.path = path;
            this.body = body;
            this.query = query;
        }

        /** a body field as text; absent, null, "" and "null" all give "" */
        public String str(String name) {
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) return "";
            String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return "null".equals(s) ? "" : s.trim();
        }

        public long num(String name, long def) {
            String s = str(name);
            try {
                return s.isEmpty() ? def : Long.parseLong(s);
            } catch (NumberFormatException ex) {
                return def;
            }
        }
    }

    /** A refusal: the reply carries this code and message. */
    public static class ApiException extends RuntimeException {
        public final int code;
        public final Object data;

        public ApiException(int code, String message) {
            this(code, message, null);
        }

        public ApiException(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    public interface Route {
        Object handle(Call call);
    }

    private static class Entry {
        final Route route;
        final boolean open;

        Entry(Route route, boolean open) {
            this.route = route;
            this.open = open;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static ReplacementServer forTests;

    public final Store store;
    /** the attendance rules over the store */
    public final Days days;
    private final Map<String, Entry> routes = new HashMap<>();
    private final Map<String, Entry> prefixRoutes = new LinkedHashMap<>();
    private HttpServer http;
    private String base;

    public ReplacementServer(Store store) {
        this.store = store;
        this.days = new Days(store);
        LoginApi.register(this);
        CompanyApi.register(this);
        HomeApi.register(this);
        CommonApi.register(this);
        FileApi.register(this);
        TraceApi.register(this);
        StatsApi.register(this);
        TeamStatsApi.register(this);
        MyApi.register(this);
        MessageApi.register(this);
        TeamApi.register(this);
        WorkbenchApi.register(this);
        SignApi.register(this);
        ApplyApi.register(this);
    }

    /** a route that needs a valid token; a path ending in "/" takes any last segment (see {@link Call#tail}) */
    public void on(String path, Route route) {
        add(path, route, false);
    }

    /** a route that needs no token */
    public void open(String path, Route route) {
        add(path, route, true);
    }

    private void add(String path, Route route, boolean open) {
        (path.endsWith("/") ? prefixRoutes : routes).put(path, new Entry(route, open));
    }

    public ReplacementServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/cloud/";
        store.baseUrl = base;
        log("listening on " + base);
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** the API base, to be used as server.host */
    public String base() {
        return base;
    }

    /** Starts one server per JVM on a free loopback port and points the app at it (before app classes load). */
    public static synchronized ReplacementServer startForTests() {
        if (forTests == null) {
            try {
                forTests = new ReplacementServer(Store.seeded()).start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("server.host", forTests.base());
        }
        return forTests;
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (!path.startsWith("/cloud/")) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            path = path.substring("/cloud/".length());
            byte[] raw = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                Store.FileItem file = path.startsWith("file/") ? store.files.get(path.substring(5)) : null;
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, file.mime, file.bytes);
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            Call call = new Call(path, parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject(), query);
            JsonObject reply = new JsonObject();
            try {
                Entry entry = find(call);
                if (entry == null) throw new ApiException(404, "接口不存在: " + path);
                Object data;
                synchronized (store) {
                    if (!entry.open) {
                        call.user = store.userByToken(query.get("accessToken"));
                        if (call.user == null) throw new ApiException(502, "登录已失效，请重新登录");
                    }
                    data = entry.route.handle(call);
                }
                reply.addProperty("code", 200);
                reply.addProperty("message", call.message);
                reply.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
                if (call.page != null) reply.add("page", GSON.toJsonTree(call.page));
            } catch (ApiException e) {
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
                if (e.data != null) reply.add("data", GSON.toJsonTree(e.data));
            }
            log(path + " " + text.length() + "B -> " + reply.get("code"));
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Entry find(Call call) {
        Entry entry = routes.get(call.path);
        if (entry != null) return entry;
        for (Map.Entry<String, Entry> e : prefixRoutes.entrySet()) {
            if (call.path.startsWith(e.getKey())) {
                call.tail = call.path.substring(e.getKey().length());
                return e.getValue();
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server alone: port on the command line (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ReplacementServer(Store.seeded()).start(port);
    }
}
