/*
 * Stand-in: a small replacement, written from the app's client calls, for the vendor's API and
 * resource server (jp.valrevio.api.ZeroAPIClient) and the recommended-apps server
 * (jp.co.tordalix.app.link.net.AppLinkNetClient), on the JDK's com.sun.net.httpserver.
 * Users, their points, owned product keys and GCM registrations live in memory; the product
 * catalogue, help text, menu items, pages and the download file come from stubs/data/.
 * Every user starts with no points and no products; purchase receipts are always refused.
 * Start: java -cp <classpath> stubserver.StubServer <port>
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static final Path DATA = Paths.get("stubs/data");

    private static class UserState {
        int point;
        final List<String> productKeys = new ArrayList<>();
    }

    private final HttpServer mServer;
    private final Map<String, JsonObject> mProducts = new LinkedHashMap<>();
    private final Map<String, UserState> mUsers = new HashMap<>();
    private final Map<String, String> mGcmRegistrations = new HashMap<>();
    private int mLastUserId = 0;

    public StubServer(int port) throws IOException {
        for (JsonElement product : JsonParser.parseString(read("products.json")).getAsJsonArray()) {
            mProducts.put(product.getAsJsonObject().get("key").getAsString(), product.getAsJsonObject());
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Stub server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** For tests only: gives the user the product, as a finished purchase would. */
    public synchronized void grantProduct(String userId, String productKey) {
        mUsers.get(userId).productKeys.add(productKey);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Map<String, String> params = params(exchange);
            String route = exchange.getRequestMethod() + " " + path;
            UserState user = mUsers.get(params.get("user_id"));
            JsonObject product = mProducts.get(params.get("key"));

            if (route.equals("POST users")) {
                String id = String.valueOf(++mLastUserId);
                mUsers.put(id, new UserState());
                sendJson(exchange, 200, withUser(new JsonObject(), id));
            } else if (route.startsWith("GET users/") && mUsers.containsKey(path.substring(6))) {
                sendJson(exchange, 200, withUser(new JsonObject(), path.substring(6)));
            } else if (route.startsWith("GET api/v1/menu_item/")) {
                JsonElement items = JsonParser.parseString(read("menu_items.json").replace("{base}", base))
                        .getAsJsonObject().get(path.substring(path.lastIndexOf('/') + 1));
                if (items == null) {
                    sendJson(exchange, 404, error("no such app"));
                } else {
                    JsonObject body = new JsonObject();
                    body.add("menu_items", items);
                    sendJson(exchange, 200, body);
                }
            } else if (route.startsWith("GET pages/")) {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8",
                        Files.readAllBytes(DATA.resolve(path)));
            } else if (route.equals("GET apps/help")) {
                send(exchange, 200, "text/plain; charset=utf-8", read("help.txt").getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("GET products/in_app_products")) {
                JsonArray products = new JsonArray();
                mProducts.values().forEach(products::add);
                send(exchange, 200, "application/json", products.toString().getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("POST users/verify_signature") || route.equals("POST users/verify_receipt_amazon")) {
                sendJson(exchange, 403, error("receipt refused"));
            } else if (user == null) {
                sendJson(exchange, 404, error("no such user"));
            } else if (route.equals("GET messages")) {
                JsonObject body = new JsonObject();
                body.addProperty("url", base + "pages/message.html");
                sendJson(exchange, 200, body);
            } else if (route.equals("GET apps/init")) {
                JsonObject body = withUser(new JsonObject(), params.get("user_id"));
                body.addProperty("message_url", base + "pages/message.html");
                body.addProperty("menu_ad_url", base + "pages/menu_ad.html");
                sendJson(exchange, 200, body);
            } else if (route.equals("POST users/register_gcm")) {
                mGcmRegistrations.put(params.get("user_id"), params.get("registration_id"));
                sendJson(exchange, 200, new JsonObject());
            } else if (route.equals("POST users/unregister_gcm")) {
                mGcmRegistrations.remove(params.get("user_id"));
                sendJson(exchange, 200, new JsonObject());
            } else if (product == null) {
                sendJson(exchange, 404, error("no such product"));
            } else if (route.equals("GET products/check_lock_status")) {
                boolean unlocked = user.productKeys.contains(params.get("key"));
                JsonObject body = withUser(new JsonObject(), params.get("user_id"));
                body.add("product", product);
                body.addProperty("unlocked", unlocked);
                body.addProperty("need_to_unlock", !unlocked);
                body.addProperty("not_enough_point", user.point < product.get("point").getAsInt());
                sendJson(exchange, 200, body);
            } else if (route.equals("POST products/unlock")) {
                // An owned product unlocks again for nothing (a restore); otherwise its points are paid.
                boolean owned = user.productKeys.contains(params.get("key"));
                int price = product.get("point").getAsInt();
                if (!owned && user.point >= price) {
                    user.point -= price;
                    user.productKeys.add(params.get("key"));
                }
                JsonObject body = withUser(new JsonObject(), params.get("user_id"));
                body.add("product", product);
                sendJson(exchange, user.productKeys.contains(params.get("key")) ? 200 : 403, body);
            } else if (route.equals("GET products/download") && user.productKeys.contains(params.get("key"))) {
                send(exchange, 200, "audio/wav", Files.readAllBytes(DATA.resolve("download.wav")));
            } else if (route.equals("GET products/download")) {
                send(exchange, 403, "text/plain; charset=utf-8", "product not owned".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, 404, error("not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject withUser(JsonObject body, String id) {
        UserState state = mUsers.get(id);
        JsonObject user = new JsonObject();
        user.addProperty("key", id);
        user.addProperty("point", state.point);
        JsonArray keys = new JsonArray();
        state.productKeys.forEach(keys::add);
        user.add("product_keys", keys);
        body.add("user", user);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return body;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (exchange.getRequestMethod().equals("POST")) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
