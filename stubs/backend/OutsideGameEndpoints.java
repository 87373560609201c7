package backend;

import com.google.gson.JsonObject;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * Cricket Exchange (Betswiz), Mega Lottery and Live Cockfight: the player is registered, the main
 * wallet moves into the game's wallet before play and back on leaving, and the launch URL points
 * at the stand-in's /play/ page for the game. A launch puts the game first in the player's
 * recently played games.
 */
class OutsideGameEndpoints {

    private final Store store;

    OutsideGameEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/player-register-betswiz", request -> known(request) ? reply(200, "Player registered") : unknown());
        server.route("api/balance-transfer-betswiz", request -> toGame(request, "betswiz"));
        server.route("api/game-launch-betswiz", request -> launch(request, "betswiz", "Betswiz"));
        server.route("api/balance-transfer-withdrawal-betswiz", request -> fromGame(request, "betswiz"));
        server.route("api/gamelaunchulr-lottery", request -> launch(request, "lottery", "Lottery"));
        server.route("api/player-reg-cockfight", request -> {
            JsonObject moved = toGame(request, "cockfight");
            return moved.get("Code").getAsInt() == 200 ? launch(request, "cockfight", "Cockfight") : moved;
        });
        server.route("api/tras-withdraw-cockfight", request -> fromGame(request, "cockfight"));
    }

    /** {dp_id}: the whole main wallet goes into the game's wallet. */
    private JsonObject toGame(JsonObject request, String game) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return unknown();
        }
        long amount = user.walletBalance;
        user.walletBalance = 0;
        user.gameWallets.put(game, user.gameWallets.getOrDefault(game, 0L) + amount);
        return reply(200, "Moved " + amount + " to the game wallet");
    }

    /** {dp_id}: the game's wallet comes back to the main wallet. */
    private JsonObject fromGame(JsonObject request, String game) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return unknown();
        }
        long amount = user.gameWallets.getOrDefault(game, 0L);
        user.gameWallets.put(game, 0L);
        user.walletBalance += amount;
        return reply(200, "Moved " + amount + " back to the main wallet");
    }

    /** {dp_id, error, deviceId}: launch_url. type is the game_type of the recent list. */
    private JsonObject launch(JsonObject request, String game, String type) {
        if (!known(request)) {
            return unknown();
        }
        GameEndpoints.played(store.user(str(request, "dp_id")), type, type);
        JsonObject answer = reply(200, "Launch");
        answer.addProperty("launch_url", store.base + "/play/" + game + "/lobby?dp_id=" + str(request, "dp_id"));
        return answer;
    }

    private boolean known(JsonObject request) {
        return store.user(str(request, "dp_id")) != null;
    }

    private static JsonObject unknown() {
        return reply(400, "Unknown player");
    }
}
