// Stand-in for the app's backend server (the real one is not available here): a local HTTP server on
// 127.0.0.1 that answers the paths the app calls from backend-data.json and keeps what it is sent.
package com.prisavan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
    public static final int DEFAULT_PORT = 8765;   // the port of the app's base_url setting

    // Params each path cannot answer without (absent or empty -> errcode 1).
    private static final Map<String, List<String>> REQUIRED = Map.of(
            "/exam/queryCategory", List.of("categoryId"),
            "/exam/findClassTabbar", List.of("categoryId"),
            "/userInfo/getAdList", List.of("categoryid", "pageType"),
            "/userInfo/addAdRecord", List.of("id", "event"),
            "/index/addGIOMsg", List.of("phone_uuid", "package_name"),
            "/userInfo/updateNoticeAuthority", List.of("uid", "isOpen"));

    public final List<Map<String, String>> adRecords = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> gioBindings = new CopyOnWriteArrayList<>();
    public final Map<String, String> noticeStates = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final JsonObject data;
    private final HttpServer server;
    private final String baseUrl;

    private BackendStub(int port) throws IOException {
        try (Reader in = new InputStreamReader(BackendStub.class.getResourceAsStream("/backend-data.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        InetSocketAddress bound = server.getAddress();
        baseUrl = "http://" + bound.getAddress().getHostAddress() + ":" + bound.getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; see baseUrl()). */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The signed-in user (uid, sessionid, nickname, username) as the app keeps it under "user". */
    public String userJson() {
        return data.getAsJsonArray("users").get(0).toString();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(DEFAULT_PORT);
        System.out.println("[backend] listening on " + stub.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Map<String, String> params = parse("POST".equals(method)
                ? new String(ex.getRequestBody().readAllBytes(), UTF_8) : ex.getRequestURI().getRawQuery());
        requests.add(path);
        System.out.println("[backend] " + method + " " + path + " " + params);
        if ("GET".equals(method) && path.matches("/img/[\\w-]+\\.png")) {
            try (InputStream img = BackendStub.class.getResourceAsStream(path)) {
                send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img.readAllBytes());
            }
            return;
        }
        JsonObject answer = "POST".equals(method) && REQUIRED.containsKey(path) ? answer(path, params) : null;
        if (answer == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        if (REQUIRED.get(path).stream().anyMatch(k -> p.getOrDefault(k, "").isEmpty())) {
            return result(1);
        }
        switch (path) {
            case "/exam/queryCategory": {
                JsonObject c = category(p.get("categoryId"));
                return c == null ? result(1) : with(result(0), "category", c.get("category"));
            }
            case "/exam/findClassTabbar": {
                JsonObject c = category(p.get("categoryId"));
                if (c == null) return result(1);
                if ("8".equals(p.get("type"))) {
                    boolean dot = c.getAsJsonArray("redDotUsers").contains(new JsonPrimitive(p.getOrDefault("uid", "")));
                    return with(result(0), "redDot", flag(dot));
                }
                return with(result(0), "isShow", flag(c.get("hasClasses").getAsBoolean()));
            }
            case "/userInfo/getAdList": {
                if (category(p.get("categoryid")) == null) return result(1);
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("ads")) {
                    JsonObject ad = e.getAsJsonObject();
                    if (str(ad, "categoryId").equals(p.get("categoryid")) && str(ad, "pageType").equals(p.get("pageType"))) {
                        JsonObject item = ad.deepCopy();   // the bean's fields only, img made absolute
                        item.remove("categoryId");
                        item.remove("pageType");
                        item.addProperty("img", baseUrl + str(ad, "img"));
                        list.add(item);
                    }
                }
                return with(result(0), "list", list);
            }
            case "/userInfo/addAdRecord": {
                boolean known = false;
                for (JsonElement e : data.getAsJsonArray("ads")) known |= str(e.getAsJsonObject(), "id").equals(p.get("id"));
                if (!known) return result(1);
                adRecords.add(p);
                return result(0);
            }
            case "/index/addGIOMsg":
                gioBindings.add(p);
                return result(0);
            default:   // "/userInfo/updateNoticeAuthority"
                noticeStates.put(p.get("uid"), p.get("isOpen"));
                return result(0);
        }
    }

    private JsonObject category(String id) {
        return id == null ? null : data.getAsJsonObject("categories").getAsJsonObject(id);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static JsonObject result(int errcode) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        return o;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonObject with(JsonObject o, String key, String value) {
        o.addProperty(key, value);
        return o;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return Collections.unmodifiableMap(params);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
