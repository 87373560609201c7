package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * Game lists (Ezugi/Evolution, SSG, slots, Marvel categories, WAC providers, the famous-games
 * lists) from the seed, launch URLs computed from the request (they point at the stand-in's own
 * /play/ pages, standing in for the game hosts), and each player's recently played games: the
 * WAC and SSG games that the app reports, and the Ezugi tables, Marvel games and outside games
 * (OutsideGameEndpoints) that the player launches.
 */
class GameEndpoints {

    private final Store store;

    GameEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/ezugi-game-icons", request -> list(filter("ezugi_topics", "category", str(request, "category"))));
        server.route("api/ezugi-game-list", request -> list(filter(filter("ezugi_games", "category", str(request, "category")),
                "topics", str(request, "topics"))));
        server.route("api/get-player", this::player);
        server.route("api/ezugilaunch", this::ezugiLaunch);
        server.route("api/ssg-game-list", this::ssgGames);
        server.route("api/fancy-game", this::fancyGame);
        server.route("api/slotsubcategory", request -> {
            JsonObject answer = reply(200, "Slot categories");
            answer.add("subcategory", store.list("slot_categories"));
            return answer;
        });
        server.route("api/slotgamesbysubcategory", request -> list(filter("slot_games", "sub_category", str(request, "sub_category"))));
        server.route("api/category-wise-games", request -> list(filter("marvel_games", "category_id", str(request, "category_id"))));
        server.route("api/marvel-game-launch", this::marvelLaunch);
        server.route("api/wac-game-launch", this::wacLaunch);
        server.route("api/wac-provider-wise-games-list", this::wacProviderGames);
        server.route("api/wac-provider-subcategorywisegamelist", this::wacSubCategoryGames);
        server.route("api/ezugi-category-wise-game-list", this::famousGames);
        server.route("api/wacezugicategorywisegamelist", this::famousWacGames);
        server.route("api/recentlyplayedgame", this::addRecent);
        server.route("api/recentlyplayedgamelist", this::recentList);
    }

    /** {dp_id}: the player is known to the game host. */
    private JsonObject player(JsonObject request) {
        return store.user(str(request, "dp_id")) == null ? reply(400, "Unknown player") : reply(200, "Player registered");
    }

    /** {dp_id, tableid, error, deviceId[, slots]}: "message" is the launch URL. */
    private JsonObject ezugiLaunch(JsonObject request) {
        if (store.user(str(request, "dp_id")) == null) {
            return reply(400, "Unknown player");
        }
        String url = store.base + "/play/ezugi/" + str(request, "tableid") + "?dp_id=" + str(request, "dp_id");
        if (!str(request, "slots").isEmpty()) {
            url += "&slots=" + str(request, "slots");
        } else {
            JsonObject table = find("ezugi_games", "table_id_int", str(request, "tableid"));
            if (table != null) {
                played(store.user(str(request, "dp_id")), "Ezugi", table.get("game_id").getAsString());
            }
        }
        return reply(200, url);
    }

    /** {app, dp_id}: game_status and custom_message at the top (the lobby gate) and data[]. */
    private JsonObject ssgGames(JsonObject request) {
        JsonObject answer = list(store.list("ssg_games"));
        answer.addProperty("game_status", store.setting("ssg_game_status"));
        answer.addProperty("custom_message", store.setting("ssg_custom_message"));
        return answer;
    }

    /** {request:{type, username (dp_id), currencyid, firstname, lastname, mode}}: response{token}. */
    private JsonObject fancyGame(JsonObject request) {
        String username = request.has("request") ? str(request.getAsJsonObject("request"), "username") : "";
        if (store.user(username) == null) {
            return reply(400, "Unknown player");
        }
        JsonObject answer = reply(200, "Registered");
        JsonObject response = new JsonObject();
        response.addProperty("token", "ssg-" + username + "-" + Integer.toHexString(username.hashCode()));
        answer.add("response", response);
        return answer;
    }

    /** {dp_id, tableId}: launch_url. */
    private JsonObject marvelLaunch(JsonObject request) {
        if (store.user(str(request, "dp_id")) == null) {
            return reply(400, "Unknown player");
        }
        if (find("marvel_games", "tableId", str(request, "tableId")) != null) {
            played(store.user(str(request, "dp_id")), "Marvel", str(request, "tableId"));
        }
        JsonObject answer = reply(200, "Launch");
        answer.addProperty("launch_url", store.base + "/play/marvel/" + str(request, "tableId") + "?dp_id=" + str(request, "dp_id"));
        return answer;
    }

    /** {dp_id, wacproviderwisegame_id, error, deviceId}: data{token, type, pn, game_code, game_launch_url template}. */
    private JsonObject wacLaunch(JsonObject request) {
        String dpId = str(request, "dp_id");
        JsonObject game = find("wac_games", "id", str(request, "wacproviderwisegame_id"));
        if (store.user(dpId) == null) {
            return reply(400, "Unknown player");
        }
        if (game == null) {
            return reply(400, "This game is not available");
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", "wac-" + dpId + "-" + game.get("id").getAsString());
        data.addProperty("type", "real");
        data.addProperty("pn", "standin");
        data.addProperty("game_code", game.get("game_code").getAsString());
        data.addProperty("game_launch_url", store.base + "/play/wac/{gameCode}?token={token}&pn={pn}&type={type}");
        JsonObject answer = reply(200, "Launch");
        answer.add("data", data);
        return answer;
    }

    /**
     * {dp_id, provider_id}: a provider with sub-categories answers them (categoryCount > 0), one
     * without answers its games; gameCount is the number of its games.
     */
    private JsonObject wacProviderGames(JsonObject request) {
        JsonArray subCategories = filter("wac_subcategories", "provider_id", str(request, "provider_id"));
        JsonArray games = filter("wac_games", "provider_id", str(request, "provider_id"));
        JsonObject answer = reply(200, games.size() == 0 ? "No games for this provider yet" : "Games");
        answer.addProperty("categoryCount", subCategories.size());
        answer.addProperty("gameCount", games.size());
        answer.addProperty("all_subcategory_logo", store.setting("all_subcategory_logo"));
        answer.add("data", subCategories.size() > 0 ? subCategories : games);
        return answer;
    }

    /** {dp_id, provider_id, provider_sub_id (10000 = all)}. */
    private JsonObject wacSubCategoryGames(JsonObject request) {
        JsonArray games = filter("wac_games", "provider_id", str(request, "provider_id"));
        if (!str(request, "provider_sub_id").equals("10000")) {
            games = filter(games, "sub_id", str(request, "provider_sub_id"));
        }
        return list(games);
    }

    /** {category_id, dp_id}: the Ezugi-powered famous games of a home category. */
    private JsonObject famousGames(JsonObject request) {
        JsonObject answer = list(filter("famous_games", "category_id", str(request, "category_id")));
        answer.addProperty("game_status", store.setting("ssg_game_status"));
        answer.addProperty("custom_message", store.setting("ssg_custom_message"));
        return answer;
    }

    /** {category_id, dp_id}: the WAC games shown under a home category, with their count. */
    private JsonObject famousWacGames(JsonObject request) {
        JsonObject answer = list(filter("wac_games", "category_id", str(request, "category_id")));
        answer.addProperty("count", answer.has("data") ? answer.getAsJsonArray("data").size() : 0);
        return answer;
    }

    /** {dp_id, game_id, game_type "WAC"|"SSG"|...}: the game goes to the front of the player's recent list. */
    private JsonObject addRecent(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        String type = str(request, "game_type");
        String id = str(request, "game_id");
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (recentRow(type, id) == null) {
            return reply(400, "Unknown game");
        }
        played(user, type, id);
        return reply(200, "Added to recently played games");
    }

    /** The game goes to the front of the player's recent list, once. */
    static void played(User user, String type, String id) {
        for (int i = user.recentGames.size() - 1; i >= 0; i--) {
            JsonObject r = user.recentGames.get(i).getAsJsonObject();
            if (r.get("game_type").getAsString().equals(type) && r.get("game_id").getAsString().equals(id)) {
                user.recentGames.remove(i);
            }
        }
        JsonObject recent = new JsonObject();
        recent.addProperty("game_type", type);
        recent.addProperty("game_id", id);
        JsonArray list = new JsonArray();
        list.add(recent);
        list.addAll(user.recentGames);
        user.recentGames = list;
    }

    /** {dp_id, error, deviceId}: data[{game_type, id, label, tableId, gameType, game_name, table_id, label2, status, icon}]. */
    private JsonObject recentList(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        JsonArray data = new JsonArray();
        for (JsonElement r : user.recentGames) {
            data.add(recentRow(r.getAsJsonObject().get("game_type").getAsString(), r.getAsJsonObject().get("game_id").getAsString()));
        }
        if (data.size() == 0) {
            return reply(201, "You have not played any game yet");
        }
        JsonObject answer = reply(200, "Recently played games");
        answer.add("data", data);
        return answer;
    }

    /**
     * One row of the recent list. The id is what the app sends back when it relaunches the row:
     * the WAC game id, the SSG table's id, the Ezugi game id (its table in table_id), the Marvel
     * tableId, or the outside game's type. Null for an unknown game.
     */
    private JsonObject recentRow(String type, String id) {
        JsonObject game;
        String[] keys; // name, icon, label, label2
        switch (type) {
            case "WAC":
                game = find("wac_games", "id", id);
                keys = new String[]{"game_name", "game_icon", "label", "label2"};
                break;
            case "SSG":
                game = find("ssg_games", "id", id);
                keys = new String[]{"tableName", "icon", "label", "label2"};
                break;
            case "Ezugi":
                game = find("ezugi_games", "game_id", id);
                keys = new String[]{"game_name", "url", "label", null};
                break;
            case "Marvel":
                game = find("marvel_games", "tableId", id);
                keys = new String[]{"gameName", "logo", "label1", "label2"};
                break;
            default:
                game = find("outside_games", "game_type", type);
                keys = new String[]{"game_name", "icon", null, null};
        }
        if (game == null) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("game_type", type);
        row.addProperty("id", id);
        row.addProperty("game_name", game.get(keys[0]).getAsString());
        row.addProperty("icon", game.get(keys[1]).getAsString());
        row.addProperty("label", keys[2] == null ? "" : game.get(keys[2]).getAsString());
        row.addProperty("label2", keys[3] == null ? "" : game.get(keys[3]).getAsString());
        row.addProperty("tableId", type.equals("SSG") || type.equals("Marvel") ? game.get("tableId").getAsString() : "");
        row.addProperty("gameType", type.equals("SSG") ? game.get("gameType").getAsString() : "");
        row.addProperty("table_id", type.equals("Ezugi") ? game.get("table_id_int").getAsString() : "");
        row.addProperty("status", game.has("status") ? game.get("status").getAsString() : "Active");
        return row;
    }

    /** Code 200 with data[], or 201 with a message when the list is empty. */
    private static JsonObject list(JsonArray data) {
        if (data.size() == 0) {
            return reply(201, "No games found");
        }
        JsonObject answer = reply(200, "Games");
        answer.add("data", data);
        return answer;
    }

    private JsonArray filter(String seedList, String key, String value) {
        return filter(store.list(seedList), key, value);
    }

    private static JsonArray filter(JsonArray list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                found.add(e);
            }
        }
        return found;
    }

    private JsonObject find(String seedList, String key, String value) {
        JsonArray found = filter(seedList, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }
}
