package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/** The seed's notifications, and which of them each player has read (profile-view's noti_count). */
class NotificationEndpoints {

    private final Store store;

    NotificationEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/notification-list", this::list);
        server.route("api/read-notifications", this::read);
    }

    /** {dp_id}: data[{id, title, body, date}], newest first; Code 201 when there is none. */
    private JsonObject list(JsonObject request) {
        if (store.user(str(request, "dp_id")) == null) {
            return reply(400, "Unknown player");
        }
        JsonArray all = store.list("notifications");
        if (all.size() == 0) {
            return reply(201, "No notifications yet");
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            newestFirst.add(all.get(i));
        }
        JsonObject answer = reply(200, "Notifications");
        answer.add("data", newestFirst);
        return answer;
    }

    /** {dp_id}: every notification counts as read. */
    private JsonObject read(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        for (JsonElement n : store.seed.getAsJsonArray("notifications")) {
            String id = n.getAsJsonObject().get("id").getAsString();
            if (!user.readNotifications.contains(id)) {
                user.readNotifications.add(id);
            }
        }
        return reply(200, "Notifications read");
    }
}
