package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The stand-in's in-memory data. It starts from the seed file, read from the file system at
 * stubs/backend/seed.json relative to the working directory (the repo root, where Maven runs the
 * tests and the README starts the app), or from the file named by -Dbackend.seed. "{base}" in the
 * seed becomes the server's own address, so icon and page links point back at it. Callers hold
 * the lock on the store while they use it.
 */
class Store {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** The server's own address, e.g. http://127.0.0.1:8091 */
    final String base;
    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    /** The last OTP sent to each mobile, and the last SMS text. */
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    /** Files uploaded through multipart requests, by the name they are served under. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Payment orders by order id: dp_id, amount, gateway, filed. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** The order ids that test code marked as paid. */
    final Set<String> paidOrders = new HashSet<>();
    final Random random = new Random();
    /** The last moment handed out by moment(). */
    private long lastMoment;

    private Store(String base, JsonObject seed) {
        this.base = base;
        this.seed = seed;
        for (JsonElement user : seed.getAsJsonArray("users")) {
            User u = GSON.fromJson(user, User.class);
            users.put(u.dpId, u);
        }
    }

    static Store load(String base) throws IOException {
        String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
        String text = new String(java.nio.file.Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(base, JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject());
    }

    /** Now in epoch milliseconds, later than every moment handed out before, to order records. */
    long moment() {
        lastMoment = Math.max(System.currentTimeMillis(), lastMoment + 1);
        return lastMoment;
    }

    User user(String dpId) {
        return users.get(dpId);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    String newDpId() {
        int max = 1000;
        for (String id : users.keySet()) {
            max = Math.max(max, Integer.parseInt(id));
        }
        return String.valueOf(max + 1);
    }

    /** A value of the seed's "settings". */
    String setting(String key) {
        return seed.getAsJsonObject("settings").get(key).getAsString();
    }

    /** A copy of one of the seed's lists, free to change. */
    JsonArray list(String name) {
        return seed.getAsJsonArray(name).deepCopy();
    }

    /** Makes a random 4-digit OTP for the mobile, keeps it and "sends" it. */
    String sendOtp(String mobile) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        sendSms(mobile, otp + " is your OTP");
        return otp;
    }

    /** Stands in for the SMS gateway: the message goes to stdout. */
    void sendSms(String mobile, String text) {
        sms.put(mobile, text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    /** The seed's notifications that the user has not read. */
    int unreadNotifications(User user) {
        int count = 0;
        for (JsonElement n : seed.getAsJsonArray("notifications")) {
            if (!user.readNotifications.contains(n.getAsJsonObject().get("id").getAsString())) {
                count++;
            }
        }
        return count;
    }
}
