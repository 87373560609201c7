/*
 * Stand-in for the app's own back end, whose server can't be had. A plain HTTP server on
 * 127.0.0.1 that answers the ApiInterface endpoints from an in-memory store (Store), seeded from
 * stubs/backend/seed.json. Every answer is HTTP 200 with a JSON object holding "Code" (200 on
 * success, another code on failure) and "message". OTPs and other SMS are "sent" by printing them
 * to stdout. Payment status answers unpaid; only test code can mark a payment paid.
 *
 * Start: java -cp <classes>:<gson jar> backend.StandInBackend [port]   (default 8091), run from
 * the repo root, so that the seed is found at stubs/backend/seed.json (or give
 * -Dbackend.seed=<file>). Tests call StandInBackend.start(port) and stop().
 */
package backend;

import com.google.gson.JsonElement;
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
import java.util.Map;

public class StandInBackend {

    /** One endpoint: the request body as JSON in, the reply object out. */
    interface Route {
        JsonObject answer(JsonObject request);
    }

    private final HttpServer server;
    final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            store = Store.load("http://127.0.0.1:" + server.getAddress().getPort());
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw e;
        }
        new AppEndpoints(store).register(this);
        new AuthEndpoints(store).register(this);
        new HomeEndpoints(store).register(this);
        new PaymentEndpoints(store).register(this);
        new NotificationEndpoints(store).register(this);
        new SpinEndpoints(store).register(this);
        new GameEndpoints(store).register(this);
        new OutsideGameEndpoints(store).register(this);
        new WalletEndpoints(store).register(this);
        new ProfileEndpoints(store).register(this);
        new SupportEndpoints(store).register(this);
        new ReportEndpoints(store).register(this);
        new Files(store).register(server);
        server.createContext("/", this::handle);
    }

    public static StandInBackend start(int port) {
        try {
            StandInBackend backend = new StandInBackend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in back end could not start on port " + port + ": " + e, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Test hook (SMS stand-in): the last OTP sent to this mobile, or null. */
    public String lastOtp(String mobile) {
        synchronized (store) {
            return store.otps.get(mobile);
        }
    }

    /** Test hook (SMS stand-in): the last SMS text sent to this mobile, or null. */
    public String lastSms(String mobile) {
        synchronized (store) {
            return store.sms.get(mobile);
        }
    }

    public static void main(String[] args) {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("stand-in back end on http://127.0.0.1:" + backend.port() + "/");
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("^/+", "");
        Route route = routes.get(path);
        JsonObject answer;
        if (route == null) {
            answer = reply(404, "No such endpoint: " + path);
        } else {
            JsonObject request = readBody(exchange);
            if (request == null) {
                answer = reply(400, "The request body is not JSON");
            } else {
                try {
                    synchronized (store) {
                        answer = route.answer(request);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = reply(500, "The stand-in back end failed: " + e);
                }
            }
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + " -> Code " + answer.get("Code"));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The body as JSON whatever the Content-Type; an empty body is {}. Multipart bodies give their
     * text parts as strings and their file parts as the URL where the file is kept; a form body
     * that is not JSON gives its fields. Null when the body is none of these.
     */
    private JsonObject readBody(HttpExchange exchange) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            return Files.parseMultipart(bytes, type, store);
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        JsonObject request = new JsonObject();
        if (text.isEmpty()) {
            return request;
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // not JSON: maybe a form
        }
        if (!type.startsWith("application/x-www-form-urlencoded")) {
            return null;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            request.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return request;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject reply(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** The request's value for key as a string; "" when absent or null. */
    static String str(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
