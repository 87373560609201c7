package backend;

import com.google.gson.JsonObject;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/** What the launcher asks for: the splash values and the current app version. */
class AppEndpoints {

    private final Store store;

    AppEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/flashscreen", this::splash);
        server.route("api/check-version", this::checkVersion);
    }

    /** {app}: data{terms_conditions_link}. */
    private JsonObject splash(JsonObject request) {
        JsonObject answer = reply(200, "Splash values");
        JsonObject data = new JsonObject();
        data.addProperty("terms_conditions_link", store.setting("terms_conditions_link"));
        answer.add("data", data);
        return answer;
    }

    /** {app, version}: data{version, apk_url}; the message tells whether the sent version is the current one. */
    private JsonObject checkVersion(JsonObject request) {
        String current = store.setting("app_version");
        String sent = str(request, "version");
        boolean older = sent.matches("\\d+(\\.\\d+)?") && Double.parseDouble(sent) < Double.parseDouble(current);
        JsonObject answer = reply(200, older
                ? "Version " + current + " is available. Please update the app."
                : "You have the latest version");
        JsonObject data = new JsonObject();
        data.addProperty("version", current);
        data.addProperty("apk_url", store.setting("apk_url"));
        answer.add("data", data);
        return answer;
    }
}
