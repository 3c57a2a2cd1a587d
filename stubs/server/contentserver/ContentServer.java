/*
 * Reads content.json once in the constructor and starts serving at once. handle logs each URI
 * before routing, so requests that end in 404 are counted too. A request under /pre-resource/
 * returns the first matching resource object unwrapped, matched by the <kind>Key parameter or by
 * packageName. Paths served by list return null when nothing matches, and handle turns that null
 * into a 404.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Stand-in for the content server: a JDK HttpServer that answers every KikaApi path from the
 * resources and titles of stubs/server/content.json, as {"data": ...}, by looking up the query's
 * values there. A key that matches nothing answers 404. It also serves the images under img/.
 */
public class ContentServer {

    private static final File DIR = new File("stubs/server");
    private static final String RESOURCE_PATH = "/pre-resource/";

    /** The paths asked, with their queries, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final JsonObject mData;
    private final HttpServer mServer;

    public ContentServer(int port) throws IOException {
        try (Reader reader = new FileReader(new File(DIR, "content.json"))) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        byte[] body = null;
        if (path.startsWith("/img/")) {
            File image = new File(DIR, path);
            if (image.isFile()) body = Files.readAllBytes(image.toPath());
        } else {
            JsonElement data = answer(path, query(exchange.getRequestURI().getRawQuery()));
            if (data != null) body = ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private JsonElement answer(String path, Map<String, String> q) {
        switch (path) {
            case "/pre-categories/resources":
                return list("resources", "recommendList", r -> in(r, "categories", q.get("categoryKey")), 0);
            case "/pre-home/page":
            case "/pre-home/theme/page":
                return list("resources", "layoutList", r -> in(r, "categories", q.get("themeCategoryKey"))
                        && in(r, "positions", q.get("positionCategoryKey")), Integer.parseInt(q.get("count")));
            case "/pre-resource/emojis":
                return list("resources", "popularList", r -> is(r, "kind", "emoji"), 0);
            case "/home/page":
                return list("resources", "recommendList", r -> is(r, "kind", "locker"), 0);
            case "/title/getTitle":
                return list("titles", "titleList", r -> is(r, "type", q.get("type")), 0);
        }
        if (path.startsWith(RESOURCE_PATH)) {
            String kind = path.substring(RESOURCE_PATH.length());
            for (JsonElement e : mData.getAsJsonArray("resources")) {
                JsonObject r = e.getAsJsonObject();
                if (is(r, "kind", kind) && (is(r, "key", q.get(kind + "Key")) || is(r, "pkgName", q.get("packageName")))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** {name: [the items of the data's array from that match]}, at most count of them (0: all); null when none match. */
    private JsonObject list(String from, String name, Predicate<JsonObject> match, int count) {
        JsonArray items = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray(from)) {
            if ((count == 0 || items.size() < count) && match.test(e.getAsJsonObject())) items.add(e);
        }
        if (items.size() == 0) return null;
        JsonObject result = new JsonObject();
        result.add(name, items);
        return result;
    }

    private static boolean is(JsonObject r, String field, String value) {
        return value != null && r.has(field) && value.equals(r.get(field).getAsString());
    }

    private static boolean in(JsonObject r, String field, String value) {
        return value != null && r.has(field) && r.getAsJsonArray(field).contains(new JsonPrimitive(value));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}
