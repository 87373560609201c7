package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * What MainActivity's tabs load on opening: the profile, the game categories, banners, the
 * "tours" figures, the one-time popup, the WAC providers, the partners and the customer-care
 * contacts and helpline modes.
 */
class HomeEndpoints {

    private final Store store;

    HomeEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/profile-view", this::profile);
        server.route("api/ezugi-category-list", request -> list("date", "game_categories"));
        server.route("api/banner-list", request -> list("data", "banners"));
        server.route("api/wac-category-list", request -> list("data", "wac_categories"));
        server.route("api/our-partners", request -> list("data", "partners"));
        server.route("api/app-tours", request -> object("tours"));
        server.route("api/homescreen-popup", request -> object("popup"));
        server.route("api/customer-care", request -> object("customer_care"));
        server.route("api/customer-care2", this::supportVisibility);
        server.route("api/helplinemodes", request -> list("data", "helpline_modes"));
    }

    /**
     * {dp_id, mobile}: data holds the seed's "profile_defaults" (texts, on/off flags, minimum
     * amounts) and the player's own values; every value is a string except bank_count.
     */
    private JsonObject profile(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        JsonObject data = store.seed.getAsJsonObject("profile_defaults").deepCopy();
        data.addProperty("dp_id", user.dpId);
        data.addProperty("name", user.name);
        data.addProperty("mobile", user.mobile);
        data.addProperty("email", user.email);
        data.addProperty("mobile_status", user.mobileVerified ? "Verified" : "Not Verified");
        data.addProperty("block", user.block);
        data.addProperty("deviceId", user.deviceId);
        data.addProperty("wallet_balance", String.valueOf(user.walletBalance));
        data.addProperty("profile_photo", user.profilePhoto.isEmpty() ? store.setting("default_profile_photo") : user.profilePhoto);
        data.addProperty("biography", user.biography);
        data.addProperty("state", user.state);
        data.addProperty("city", user.city);
        data.addProperty("vip_title", user.vipTitle);
        data.addProperty("referral_code", user.dpId);
        data.addProperty("noti_count", String.valueOf(store.unreadNotifications(user)));
        boolean complete = !user.email.isEmpty() && !user.state.isEmpty() && !user.city.isEmpty();
        data.addProperty("profile_status", complete ? "Active" : "Inactive");
        data.addProperty("bank_status", user.banks.size() > 0 ? "Yes" : "No");
        data.addProperty("bank_count", user.banks.size());
        data.addProperty("bank_count_message", "You have " + user.banks.size()
                + " bank account(s). A further change is checked by our team before it applies.");
        data.addProperty("kyc_status", user.kycStatus);
        data.addProperty("cust_kyc_count", user.kyc == null ? "0" : "1");
        data.addProperty("kyc_message", kycMessage(user));
        JsonObject answer = reply(200, "Profile");
        answer.add("data", data);
        return answer;
    }

    private static String kycMessage(User user) {
        if (user.kycStatus.equals("Approved")) {
            return "Your KYC is approved";
        }
        if (user.kycStatus.equals("Rejected")) {
            return "Your KYC documents were rejected. Please upload them again.";
        }
        return user.kyc == null ? "Please upload your KYC documents" : "Your KYC documents are being checked";
    }

    /** live_chat_tab_status at the top level: "On" when the seed has a chat link. */
    private JsonObject supportVisibility(JsonObject request) {
        JsonObject answer = reply(200, "Customer care");
        String chat = store.seed.getAsJsonObject("customer_care").get("chat_link").getAsString();
        answer.addProperty("live_chat_tab_status", chat.isEmpty() ? "Off" : "On");
        return answer;
    }

    private JsonObject list(String key, String seedList) {
        JsonObject answer = reply(200, seedList.replace('_', ' '));
        answer.add(key, store.list(seedList));
        return answer;
    }

    private JsonObject object(String seedObject) {
        JsonElement data = store.seed.get(seedObject).deepCopy();
        JsonObject answer = reply(200, seedObject.replace('_', ' '));
        answer.add("data", data);
        return answer;
    }
}
