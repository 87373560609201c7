package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * Support tickets: the seed's "ticket_sub_categories", a player raising a ticket, the player's
 * ticket list and one ticket's details. A ticket stays open, with no reply, until the support team
 * (not part of the stand-in) answers it.
 */
class SupportEndpoints {

    private final Store store;

    SupportEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/ticket-sub-category", request -> categories());
        server.route("api/raise-ticket", this::raise);
        server.route("api/check-ticket-history", this::history);
        server.route("api/ticket-wise-details", this::details);
    }

    /** data[{id, category}], in the order whose 1-based position the app sends as subcat_id. */
    private JsonObject categories() {
        JsonObject answer = reply(200, "Ticket categories");
        answer.add("data", store.list("ticket_sub_categories"));
        return answer;
    }

    /** {dp_id, subcat_id, description}: the ticket is kept with the player, status "Open". */
    private JsonObject raise(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        JsonArray categories = store.seed.getAsJsonArray("ticket_sub_categories");
        int subcat = request.has("subcat_id") ? request.get("subcat_id").getAsInt() : 0;
        if (subcat < 1 || subcat > categories.size()) {
            return reply(400, "Please select a category");
        }
        if (str(request, "description").isEmpty()) {
            return reply(400, "Please describe your issue");
        }
        int number = 1;
        for (User u : store.users.values()) {
            number += u.tickets.size();
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", number);
        ticket.addProperty("ticket_no", "TKT" + (1000 + number));
        ticket.addProperty("date", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        ticket.addProperty("status", "Open");
        ticket.addProperty("open_date", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        ticket.addProperty("open_time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        ticket.addProperty("close_date", "");
        ticket.addProperty("close_time", "");
        ticket.addProperty("ticket_sub_category", categories.get(subcat - 1).getAsJsonObject().get("category").getAsString());
        ticket.addProperty("description", str(request, "description"));
        ticket.addProperty("reply", "");
        user.tickets.add(ticket);
        return reply(200, "Your ticket " + ticket.get("ticket_no").getAsString() + " has been raised");
    }

    /** {dp_id}: data[{id, ticket_no, date, status}], newest first; Code 201 when there is none. */
    private JsonObject history(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (user.tickets.size() == 0) {
            return reply(201, "You have not raised any ticket yet");
        }
        JsonArray data = new JsonArray();
        for (int i = user.tickets.size() - 1; i >= 0; i--) {
            JsonObject ticket = user.tickets.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "ticket_no", "date", "status"}) {
                row.add(key, ticket.get(key));
            }
            data.add(row);
        }
        JsonObject answer = reply(200, "Tickets");
        answer.add("data", data);
        return answer;
    }

    /** {dp_id, ticket_no}: data holds the player's ticket of that number. */
    private JsonObject details(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        for (JsonElement t : user.tickets) {
            if (t.getAsJsonObject().get("ticket_no").getAsString().equals(str(request, "ticket_no"))) {
                JsonObject answer = reply(200, "Ticket details");
                answer.add("data", t.deepCopy());
                return answer;
            }
        }
        return reply(400, "No such ticket");
    }
}
