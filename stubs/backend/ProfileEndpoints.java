package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * The Profile tab's screens: avatars, states and cities, the profile photo and the profile itself,
 * the texts of the offers and rules (the seed's "rules", by flag), promotions, RNG certificates,
 * school videos, the leaderboard, the bonanza weeks, feedback, and the contacts a player saves and
 * refers.
 */
class ProfileEndpoints {

    private final Store store;

    ProfileEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/avatarlist", request -> list("avatars"));
        server.route("api/state-list", request -> states());
        server.route("api/city-list", this::cities);
        server.route("api/updateprofilepic", this::photo);
        server.route("api/update-profile", this::updateProfile);
        server.route("api/welcome-offers", request -> rules("welcome_offers"));
        server.route("api/how-to-play", request -> rules("how_to_play"));
        server.route("api/responsiblegamming", request -> rules("responsible_gaming"));
        server.route("api/vip-players-rule", request -> rules("vip"));
        server.route("api/rules-list", request -> rules(str(request, "flag")));
        server.route("api/pramotion-list", request -> list("promotions"));
        server.route("api/rng-certificates", request -> list("rng_certificates"));
        server.route("api/jischools-video-list", request -> list("school_videos"));
        server.route("api/leaderboardssg", this::leaderboard);
        server.route("api/playeroftheweeklist", this::bonanza);
        server.route("api/add-players-feedback", this::addFeedback);
        server.route("api/players-feedback-list", this::feedbackList);
        server.route("api/saveallcontacts", this::saveContacts);
        server.route("api/sharedcontacts", this::shareContact);
        server.route("api/sharedcontactslist", this::sharedContacts);
    }

    private JsonObject list(String seedList) {
        JsonObject answer = reply(200, seedList.replace('_', ' '));
        answer.add("data", store.list(seedList));
        return answer;
    }

    /** data[{state}] */
    private JsonObject states() {
        JsonArray data = new JsonArray();
        for (JsonElement s : store.seed.getAsJsonArray("states")) {
            JsonObject state = new JsonObject();
            state.addProperty("state", s.getAsJsonObject().get("state").getAsString());
            data.add(state);
        }
        JsonObject answer = reply(200, "States");
        answer.add("data", data);
        return answer;
    }

    /** The seed's cities of the state, or null for a state it doesn't know. */
    private JsonArray citiesOf(String state) {
        for (JsonElement s : store.seed.getAsJsonArray("states")) {
            if (s.getAsJsonObject().get("state").getAsString().equals(state)) {
                return s.getAsJsonObject().getAsJsonArray("cities");
            }
        }
        return null;
    }

    /** {dp_id, state}: data[{city}] */
    private JsonObject cities(JsonObject request) {
        JsonArray cities = citiesOf(str(request, "state"));
        if (cities == null) {
            return reply(400, "Unknown state");
        }
        JsonArray data = new JsonArray();
        for (JsonElement c : cities) {
            JsonObject city = new JsonObject();
            city.addProperty("city", c.getAsString());
            data.add(city);
        }
        JsonObject answer = reply(200, "Cities");
        answer.add("data", data);
        return answer;
    }

    /** Multipart {dp_id, image}: the uploaded image becomes the profile photo. */
    private JsonObject photo(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (str(request, "image").isEmpty()) {
            return reply(400, "Please choose a photo");
        }
        user.profilePhoto = str(request, "image");
        JsonObject answer = reply(200, "Your profile photo has been updated");
        answer.addProperty("profile_photo", user.profilePhoto);
        return answer;
    }

    /**
     * {dp_id, name, biography, avatar, state, city, deviceId}: avatar is an avatar_name of the
     * seed's "avatars", whose picture becomes the profile photo, or "" to keep the photo.
     */
    private JsonObject updateProfile(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (str(request, "name").isEmpty()) {
            return reply(400, "Please enter your name");
        }
        JsonArray cities = citiesOf(str(request, "state"));
        if (cities == null) {
            return reply(400, "Please select your state");
        }
        if (!cities.contains(request.get("city"))) {
            return reply(400, "Please select your city");
        }
        String photo = user.profilePhoto;
        if (!str(request, "avatar").isEmpty()) {
            photo = null;
            for (JsonElement a : store.seed.getAsJsonArray("avatars")) {
                if (a.getAsJsonObject().get("avatar_name").getAsString().equals(str(request, "avatar"))) {
                    photo = a.getAsJsonObject().get("avatar").getAsString();
                }
            }
            if (photo == null) {
                return reply(400, "Unknown avatar");
            }
        }
        user.name = str(request, "name");
        user.biography = str(request, "biography");
        user.state = str(request, "state");
        user.city = str(request, "city");
        user.profilePhoto = photo;
        return reply(200, "Your profile has been updated");
    }

    /** data[{title, note}] of the seed's rules under this flag. */
    private JsonObject rules(String flag) {
        JsonElement rules = store.seed.getAsJsonObject("rules").get(flag);
        if (rules == null) {
            return reply(400, "No rules for " + flag);
        }
        JsonObject answer = reply(200, flag.replace('_', ' '));
        answer.add("data", rules.deepCopy());
        return answer;
    }

    /** {flag "today"|"yesterday"}: data[{amount int, name, profile_photo}], highest amount first. */
    private JsonObject leaderboard(JsonObject request) {
        JsonElement day = store.seed.getAsJsonObject("leaderboard").get(str(request, "flag"));
        if (day == null) {
            return reply(400, "Unknown day");
        }
        JsonArray data = day.getAsJsonArray().deepCopy();
        List<JsonElement> rows = new ArrayList<>();
        data.forEach(rows::add);
        rows.sort((a, b) -> b.getAsJsonObject().get("amount").getAsInt() - a.getAsJsonObject().get("amount").getAsInt());
        JsonArray sorted = new JsonArray();
        rows.forEach(sorted::add);
        JsonObject answer = reply(200, "Leaderboard");
        answer.add("data", sorted);
        return answer;
    }

    /**
     * {flag, week}: flag is the index of the week last shown in the seed's "bonanza_weeks" (oldest
     * first), as each row of the reply gives it; week "0" asks for the latest week, "prev" and
     * "next" for the one before or after flag. data[{name, gift_name, player_icon, gift_icon, flag
     * int, first_day_of_week, last_day_of_week}], in rank order.
     */
    private JsonObject bonanza(JsonObject request) {
        JsonArray weeks = store.seed.getAsJsonArray("bonanza_weeks");
        int flag = str(request, "flag").matches("\\d+") ? Integer.parseInt(str(request, "flag")) : 0;
        String week = str(request, "week");
        int index = week.equals("prev") ? flag - 1 : week.equals("next") ? flag + 1 : weeks.size() - 1;
        if (index < 0) {
            return reply(400, "There is no earlier week");
        }
        if (index >= weeks.size()) {
            return reply(400, "There is no later week");
        }
        JsonObject shown = weeks.get(index).getAsJsonObject();
        JsonArray data = new JsonArray();
        for (JsonElement w : shown.getAsJsonArray("winners")) {
            JsonObject row = w.getAsJsonObject().deepCopy();
            row.addProperty("flag", index);
            row.addProperty("first_day_of_week", shown.get("first_day_of_week").getAsString());
            row.addProperty("last_day_of_week", shown.get("last_day_of_week").getAsString());
            data.add(row);
        }
        JsonObject answer = reply(200, "Players of the week");
        answer.add("data", data);
        return answer;
    }

    /** {dp_id, overall_rating, feedback_guggession} */
    private JsonObject addFeedback(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (str(request, "overall_rating").isEmpty()) {
            return reply(400, "Please choose a rating");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("overall_rating", str(request, "overall_rating"));
        feedback.addProperty("feedback_guggession", str(request, "feedback_guggession"));
        feedback.addProperty("date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a")));
        JsonArray list = new JsonArray();
        list.add(feedback);
        list.addAll(user.feedback);
        user.feedback = list;
        return reply(200, "Thank you for your feedback");
    }

    /** {dp_id}: data[{overall_rating, feedback_guggession, date_time}], latest first. */
    private JsonObject feedbackList(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (user.feedback.size() == 0) {
            return reply(404, "You have not sent any feedback yet");
        }
        JsonObject answer = reply(200, "Feedback");
        answer.add("data", user.feedback.deepCopy());
        return answer;
    }

    /** {dp_id, contacts[{name, mobile}]}: kept as the player's contacts. */
    private JsonObject saveContacts(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        user.contacts = request.has("contacts") ? request.getAsJsonArray("contacts") : new JsonArray();
        return reply(200, user.contacts.size() + " contacts saved");
    }

    /** The last 10 digits of a phone number as the contacts list gives it, e.g. "+91 98765-43210". */
    private static String tenDigits(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() >= 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /**
     * {dp_id, name, mobile}: records the referral (again, for a reminder) and answers the invite
     * text in share_text. A number already registered can't be referred.
     */
    private JsonObject shareContact(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        String mobile = tenDigits(str(request, "mobile"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!mobile.matches("[6-9]\\d{9}")) {
            return reply(400, "This is not a valid mobile number");
        }
        JsonArray list = new JsonArray();
        JsonObject contact = new JsonObject();
        contact.addProperty("name", str(request, "name").isEmpty() ? mobile : str(request, "name"));
        contact.addProperty("mobile", mobile);
        list.add(contact);
        boolean reminder = false;
        for (JsonElement c : user.sharedContacts) {
            if (c.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                reminder = true;
            } else {
                list.add(c);
            }
        }
        if (!reminder && store.userByMobile(mobile) != null) {
            return reply(400, "This number is already registered");
        }
        user.sharedContacts = list;
        JsonObject answer = reply(200, reminder ? "Reminder sent" : "Referral sent");
        answer.addProperty("share_text", "Hi " + contact.get("name").getAsString() + ", " + user.name
                + " invites you to play. Sign up with referral code " + user.dpId + ": "
                + store.setting("apk_url"));
        return answer;
    }

    /**
     * {dp_id}: data[{name, mobile, status}], latest first; status "Played" once the referred number
     * has signed up and played a game, "Registered" once it has signed up, otherwise "Referred".
     */
    private JsonObject sharedContacts(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (user.sharedContacts.size() == 0) {
            return reply(404, "You have not referred anyone yet");
        }
        JsonArray data = new JsonArray();
        for (JsonElement c : user.sharedContacts) {
            JsonObject row = c.getAsJsonObject().deepCopy();
            User referred = store.userByMobile(row.get("mobile").getAsString());
            row.addProperty("status", referred == null ? "Referred" : referred.recentGames.size() > 0 ? "Played" : "Registered");
            data.add(row);
        }
        JsonObject answer = reply(200, "Referrals");
        answer.add("data", data);
        return answer;
    }
}
