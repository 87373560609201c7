package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * The daily spin wheel: the sectors come from the seed's "spin_wheel"; a player may spin once a
 * day, and the sector's amount goes to the wallet.
 */
class SpinEndpoints {

    private final Store store;

    SpinEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/spin-wheels", this::wheel);
        server.route("api/customer-spin", this::spin);
    }

    /** {dp_id}: spin_title, default_icon, prize ("" before today's spin), player_spin_count "0"/"1", data[{id, title, icon, popup_text}]. */
    private JsonObject wheel(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        JsonObject wheel = store.seed.getAsJsonObject("spin_wheel");
        JsonObject today = user == null ? null : todaysSpin(user);
        JsonObject answer = user == null ? reply(400, "Unknown player")
                : reply(200, today == null ? "Spin the wheel" : "You have already spun the wheel today. Come back tomorrow.");
        answer.addProperty("spin_title", wheel.get("spin_title").getAsString());
        answer.addProperty("default_icon", wheel.get("default_icon").getAsString());
        answer.addProperty("prize", today == null ? "" : "Today's prize: " + today.get("title").getAsString());
        answer.addProperty("player_spin_count", today == null ? "0" : "1");
        answer.add("data", wheel.getAsJsonArray("sectors").deepCopy());
        return answer;
    }

    /** {dp_id, spin_id}: records today's spin and credits the sector's amount. */
    private JsonObject spin(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (todaysSpin(user) != null) {
            return reply(400, "You have already spun the wheel today");
        }
        for (JsonElement s : store.seed.getAsJsonObject("spin_wheel").getAsJsonArray("sectors")) {
            JsonObject sector = s.getAsJsonObject();
            if (sector.get("id").getAsString().equals(str(request, "spin_id"))) {
                JsonObject spin = new JsonObject();
                spin.addProperty("id", user.spins.size() + 1);
                spin.addProperty("spin_id", sector.get("id").getAsString());
                spin.addProperty("title", sector.get("title").getAsString());
                spin.addProperty("amount", sector.get("amount").getAsLong());
                spin.addProperty("date", LocalDate.now().toString());
                spin.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                spin.addProperty("at", store.moment());
                user.spins.add(spin);
                user.walletBalance += sector.get("amount").getAsLong();
                return reply(200, sector.get("popup_text").getAsString());
            }
        }
        return reply(400, "No such sector on the wheel");
    }

    private static JsonObject todaysSpin(User user) {
        for (JsonElement s : user.spins) {
            if (s.getAsJsonObject().get("date").getAsString().equals(LocalDate.now().toString())) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }
}
