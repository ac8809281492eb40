package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the town portal's JSON API, which cannot be reached here: a small HTTP server on
 * 127.0.0.1 that answers the app's requests from the data file portal.json (lists by category
 * with limit and offset, details by id, the partner and the main screen), keeps what is PUT, and
 * serves placeholder.png for every image. Starting it sets the system property "appfor.portal",
 * which points the app at it.
 */
public class PortalServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> kept = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final JsonObject data;
    private final byte[] placeholder;

    public PortalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String json = new String(read("/portal.json"), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("https://portal.example/", root)).getAsJsonObject();
        placeholder = read("/placeholder.png");
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("appfor.portal", root);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last body PUT to the path, or null.
     */
    public String kept(String path) {
        return kept.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", placeholder);
            return;
        }
        JsonElement answer;
        try {
            if (exchange.getRequestMethod().equals("PUT")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                kept.put(path, body);
                answer = JsonParser.parseString(body);
            } else {
                answer = answer(path.replaceFirst("^/api/", "").split("/"));
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        JsonObject response = new JsonObject();
        if (answer == null) {
            response.addProperty("message", "Požadovaná položka neexistuje");
        } else {
            response.add("data", answer);
        }
        send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
            response.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lists end in limit, offset and, but for motions, the category (0 for all); events have a
     * date before them. Details end in the id.
     */
    private JsonElement answer(String[] path) {
        switch (path[0] + "/" + path[1]) {
            case "general/partner_from_id_app":
                return data.get("partner");
            case "general/main_screen":
                JsonObject mainScreen = new JsonObject();
                mainScreen.add("top", page(data.getAsJsonArray("news"), 0, 3, 0));
                mainScreen.add("events", page(data.getAsJsonArray("event"), 0, 3, 0));
                mainScreen.add("news", page(data.getAsJsonArray("news"), 0, 5, 3));
                return mainScreen;
            case "category/items":
                return data.get("event_categories");
            case "market/categories":
                return data.get("market_categories");
            case "partners/items":
                return data.get("partners");
        }
        JsonArray items = data.getAsJsonArray(path[0]);
        int last = path.length - 1;
        if (path[1].equals("items")) {
            int category = path[0].equals("motion") ? 0 : Integer.parseInt(path[last--]);
            int offset = Integer.parseInt(path[last--]);
            return page(items, category, Integer.parseInt(path[last]), offset);
        }
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(path[last])) {
                return item;
            }
        }
        return null;
    }

    private JsonArray page(JsonArray items, int category, int limit, int offset) {
        JsonArray page = new JsonArray();
        for (JsonElement item : items) {
            JsonElement itemCategory = item.getAsJsonObject().get("id_category");
            if (category == 0 || itemCategory != null && itemCategory.getAsInt() == category) {
                if (offset-- <= 0 && page.size() < limit) {
                    page.add(item);
                }
            }
        }
        return page;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream stream = PortalServer.class.getResourceAsStream(resource)) {
            return stream.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
