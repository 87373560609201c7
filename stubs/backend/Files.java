package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * What the stand-in serves besides JSON: plain pictures for the icon and banner URLs of the seed
 * (/img/NAME.png, one colour made from the name), the files uploaded through multipart requests
 * (/files/...), the text pages of the seed (/page/NAME, e.g. the T&C link) and the stand-in
 * payment page of an order (/pay/ORDER_ID) and the game pages that launch URLs point at (/play/...).
 */
class Files {

    private final Store store;

    Files(Store store) {
        this.store = store;
    }

    void register(HttpServer server) {
        server.createContext("/img/", this::image);
        server.createContext("/files/", this::file);
        server.createContext("/page/", this::page);
        server.createContext("/pay/", this::payPage);
        server.createContext("/play/", this::playPage);
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        boolean banner = name.startsWith("banner");
        BufferedImage image = new BufferedImage(banner ? 640 : 128, banner ? 280 : 128, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                boolean edge = x < 4 || y < 4 || x >= image.getWidth() - 4 || y >= image.getHeight() - 4;
                image.setRGB(x, y, edge ? 0xffffff : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(exchange, 200, "image/png", out.toByteArray());
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(name);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", bytes);
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length());
        JsonObject page;
        synchronized (store) {
            page = store.seed.getAsJsonObject("pages").getAsJsonObject(name);
        }
        if (page == null) {
            send(exchange, 404, "text/html", html("Not found", "No such page.").getBytes(StandardCharsets.UTF_8));
        } else {
            String body = html(page.get("title").getAsString(), page.get("text").getAsString());
            send(exchange, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void payPage(HttpExchange exchange) throws IOException {
        String orderId = exchange.getRequestURI().getPath().substring("/pay/".length());
        // /pay/ORDER_ID/cancel: the player cancels the payment at the gateway, which then reports it unpaid for good.
        boolean cancel = orderId.endsWith("/cancel");
        orderId = orderId.replaceFirst("/cancel$", "");
        String text;
        synchronized (store) {
            JsonObject order = store.orders.get(orderId);
            if (order != null && cancel) {
                order.addProperty("cancelled", true);
            }
            text = order == null ? "No such order." : cancel ? "Order " + orderId + " has been cancelled."
                    : "Order " + orderId + ", amount " + order.get("amount").getAsString() + " through "
                    + order.get("gateway").getAsString() + ". This stand-in of the payment gateway takes no"
                    + " payment: the order stays unpaid.";
        }
        String page = html("Payment", text).replace("</body>", "<p><a href=\"/pay/" + orderId + "/cancel\">Cancel payment</a></p></body>");
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Stands in for a game host's page: /play/KIND/GAME?query names the game and the player. */
    private void playPage(HttpExchange exchange) throws IOException {
        String game = exchange.getRequestURI().getPath().substring("/play/".length());
        String query = exchange.getRequestURI().getQuery();
        String text = "Game " + game + (query == null ? "" : " (" + query + ")") + ". The game host is not part of the stand-in.";
        send(exchange, 200, "text/html; charset=utf-8", html("Game", text).getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String text) {
        title = title.replace("&", "&amp;").replace("<", "&lt;");
        text = text.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> HTTP " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A multipart/form-data body as JSON: each text part under its name, each file part kept in
     * the store and given as the URL that serves it.
     */
    static JsonObject parseMultipart(byte[] bytes, String contentType, Store store) {
        JsonObject request = new JsonObject();
        String boundary = "--" + contentType.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
        // ISO-8859-1 maps each byte to one char, so file contents survive the round trip.
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headers.replaceAll("(?s)^.*\\bname=\"([^\"]*)\".*$", "$1");
            if (headers.contains("filename=\"")) {
                String filename = headers.replaceAll("(?s)^.*filename=\"([^\"]*)\".*$", "$1").replaceAll("[^A-Za-z0-9._-]", "_");
                String key;
                synchronized (store) {
                    key = store.files.size() + 1 + "-" + filename;
                    store.files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                }
                request.addProperty(name, store.base + "/files/" + key);
            } else {
                request.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return request;
    }
}
