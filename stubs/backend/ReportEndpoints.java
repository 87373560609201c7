package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * The reports: what each player deposited (the gateway orders and User.deposits), withdrew
 * (User.withdrawals, with cancelling a submitted one), played (User.bets), earned (cashback,
 * referral income, referred players) and spun (User.spins), and the passbook built from all of
 * them. The seed's "history" section, by dp_id, fills these lists for its players. Paged lists
 * come newest first, PAGE rows at a time: "flag" 0 asks for the first page, otherwise for the rows
 * below the id it names (the Cricket Exchange and Mega Lottery reports, whose rows have no numeric
 * id, take it as the number of rows already received); Code 201 says there is nothing (more).
 */
class ReportEndpoints {

    static final int PAGE = 5;

    private final Store store;

    ReportEndpoints(Store store) {
        this.store = store;
        JsonObject history = store.seed.getAsJsonObject("history");
        for (String dpId : history.keySet()) {
            JsonObject h = history.getAsJsonObject(dpId);
            User user = store.user(dpId);
            user.deposits.addAll(h.getAsJsonArray("deposits"));
            user.withdrawals.addAll(h.getAsJsonArray("withdrawals"));
            user.bets.addAll(h.getAsJsonArray("bets"));
            user.spins.addAll(h.getAsJsonArray("spins"));
            user.cashbacks.addAll(h.getAsJsonArray("cashbacks"));
            user.referralIncome.addAll(h.getAsJsonArray("referral_income"));
        }
    }

    void register(StandInBackend server) {
        server.route("api/withdraw-deposit-history", this::transactions);
        server.route("api/repay-deposit", this::repay);
        server.route("api/reversed-withdrawal", this::cancelWithdrawal);
        server.route("api/reversed-withdraw-list", this::cancelledWithdrawals);
        server.route("api/account-statement", this::statement);
        server.route("api/bankdetailshistory", this::bankHistory);
        server.route("api/ezugi-game-history", request -> games(request, "ezugi"));
        server.route("api/ssg-game-history", request -> games(request, "ssg"));
        server.route("api/game-history-marvel", request -> games(request, "marvel"));
        server.route("api/bet-history-cockfight", request -> games(request, "cockfight"));
        server.route("api/betswiz-report", request -> games(request, "betswiz"));
        server.route("api/lottery-report", request -> games(request, "lottery"));
        server.route("api/referal-income", this::referralIncome);
        server.route("api/referrallist", this::referrals);
        server.route("api/spinbonus", this::spinBonus);
        server.route("api/cashback-history", this::cashback);
    }

    /** {dp_id, type "Deposit"|"Withdraw", flag}: data[{id, mode, transaction_id, amount, status, date, time, repay_button[, bank_details]}]. */
    private JsonObject transactions(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        List<JsonObject> rows = new ArrayList<>();
        if (str(request, "type").equals("Withdraw")) {
            for (JsonElement e : user.withdrawals) {
                JsonObject w = e.getAsJsonObject();
                if (text(w, "status").equals("Cancelled")) {
                    continue;
                }
                JsonObject row = row(w, "id", "mode", "transaction_id", "amount", "status", "date", "time");
                row.addProperty("repay_button", "No");
                JsonObject bank = row(w, "account_holder_name", "account_number", "ifsc_code");
                bank.addProperty("message", text(w, "status").equals("Paid") ? "Paid to this account"
                        : text(w, "status").equals("Submitted") ? "Your request waits for approval"
                        : "The bank is processing the payment");
                row.add("bank_details", bank);
                rows.add(row);
            }
        } else {
            for (JsonElement e : user.deposits) {
                JsonObject row = row(e.getAsJsonObject(), "id", "mode", "transaction_id", "amount", "status", "date", "time");
                row.addProperty("repay_button", text(row, "status").equals("Pending") ? "Yes" : "No");
                rows.add(row);
            }
            for (JsonObject order : store.orders.values()) {
                if (!text(order, "dp_id").equals(user.dpId)) {
                    continue;
                }
                boolean filed = order.get("filed").getAsBoolean();
                JsonObject row = new JsonObject();
                row.addProperty("id", Integer.parseInt(text(order, "order_id").replaceAll("\\D", "")));
                row.addProperty("mode", text(order, "gateway"));
                row.addProperty("transaction_id", text(order, "order_id"));
                row.addProperty("amount", text(order, "amount"));
                // An order cancelled at the gateway and never paid is a failed deposit.
                row.addProperty("status", filed ? "Approved"
                        : order.has("cancelled") && !store.paidOrders.contains(text(order, "order_id")) ? "Failed" : "Pending");
                row.addProperty("date", text(order, "date"));
                row.addProperty("time", text(order, "time"));
                row.addProperty("repay_button", text(row, "status").equals("Pending") ? "Yes" : "No");
                rows.add(row);
            }
        }
        return page(rows, request, str(request, "type").equals("Withdraw") ? "No withdrawals yet" : "No deposits yet");
    }

    /** {dp_id, transaction_id}: credits a pending deposit whose payment has come in since. */
    private JsonObject repay(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        JsonObject order = store.orders.get(str(request, "transaction_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (order == null || !text(order, "dp_id").equals(user.dpId)) {
            for (JsonElement e : user.deposits) {
                if (text(e.getAsJsonObject(), "transaction_id").equals(str(request, "transaction_id"))) {
                    return reply(400, "The payment for " + str(request, "transaction_id") + " has not been received");
                }
            }
            return reply(400, "No such deposit");
        }
        if (order.get("filed").getAsBoolean()) {
            return reply(400, "This deposit has already been credited");
        }
        if (!store.paidOrders.contains(text(order, "order_id"))) {
            return reply(400, "The payment for " + text(order, "order_id") + " has not been received");
        }
        order.addProperty("filed", true);
        order.addProperty("at", store.moment());
        user.walletBalance += order.get("amount").getAsLong();
        return reply(200, "Deposit of ₹ " + text(order, "amount") + " credited to your wallet");
    }

    /** {dp_id, deviceId, fund_id, error}: a submitted withdrawal is cancelled and its amount comes back. */
    private JsonObject cancelWithdrawal(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        for (JsonElement e : user.withdrawals) {
            JsonObject w = e.getAsJsonObject();
            if (text(w, "id").equals(str(request, "fund_id"))) {
                if (!text(w, "status").equals("Submitted")) {
                    return reply(400, "Only a submitted request can be cancelled; this one is " + text(w, "status"));
                }
                w.addProperty("status", "Cancelled");
                user.walletBalance += w.get("amount").getAsLong();
                return reply(200, "Your withdraw request is cancelled and ₹ " + text(w, "amount") + " is back in your wallet");
            }
        }
        return reply(400, "No such withdraw request");
    }

    /** {dp_id, deviceId, error}: data[{txn_id, amount, status, date, time}], newest first. */
    private JsonObject cancelledWithdrawals(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : user.withdrawals) {
            JsonObject w = e.getAsJsonObject();
            if (text(w, "status").equals("Cancelled")) {
                JsonObject row = row(w, "amount", "status", "date", "time");
                row.addProperty("txn_id", text(w, "transaction_id"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "date") + " " + text(r, "time")).reversed());
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return list(data, "No cancelled withdrawals");
    }

    /**
     * {dp_id, flag}: one row per money movement (deposits, withdrawals not cancelled, spins, game
     * rounds, cashback, referral income) in time order, the latest ending at the wallet balance.
     */
    private JsonObject statement(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : user.deposits) {
            JsonObject d = e.getAsJsonObject();
            if (text(d, "status").equals("Approved")) {
                rows.add(entry(d, text(d, "transaction_id"), text(d, "mode"), "Deposit", text(d, "amount"), "0"));
            }
        }
        for (JsonObject order : store.orders.values()) {
            if (text(order, "dp_id").equals(user.dpId) && order.get("filed").getAsBoolean()) {
                rows.add(entry(order, text(order, "order_id"), text(order, "gateway"), "Deposit", text(order, "amount"), "0"));
            }
        }
        for (JsonElement e : user.withdrawals) {
            JsonObject w = e.getAsJsonObject();
            if (!text(w, "status").equals("Cancelled")) {
                rows.add(entry(w, text(w, "transaction_id"), text(w, "mode"), "Withdraw", "0", text(w, "amount")));
            }
        }
        for (JsonElement e : user.spins) {
            JsonObject s = e.getAsJsonObject();
            rows.add(entry(s, "", "Spin wheel", "Spin bonus", text(s, "amount"), "0"));
        }
        for (JsonElement e : user.bets) {
            JsonObject b = e.getAsJsonObject();
            rows.add(entry(b, text(b, "round_id"), text(b, "game_name"), "Game", text(b, "win_amount"), text(b, "amount")));
        }
        for (JsonElement e : user.cashbacks) {
            JsonObject c = e.getAsJsonObject();
            rows.add(entry(c, text(c, "txn_id"), "Cashback", "Cashback", text(c, "cashback_amount"), "0"));
        }
        for (JsonElement e : user.referralIncome) {
            JsonObject r = e.getAsJsonObject();
            rows.add(entry(r, "", text(r, "refered_by"), "Referral income", text(r, "amount"), "0"));
        }
        rows.sort(Comparator.comparingLong(ReportEndpoints::at));
        long balance = user.walletBalance;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i);
            row.remove("at");
            row.addProperty("id", i + 1);
            row.addProperty("last_bal", String.valueOf(balance));
            balance -= Long.parseLong(text(row, "credited")) - Long.parseLong(text(row, "debited"));
        }
        return page(rows, request, "No transactions yet");
    }

    /** {dp_id}: data[{account_holder_name, account_number, ifsc_code, dateTime, bank_status}]. */
    private JsonObject bankHistory(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : user.banks) {
            JsonObject row = row(e.getAsJsonObject(), "account_holder_name", "account_number", "ifsc_code", "bank_status");
            row.addProperty("dateTime", text(e.getAsJsonObject(), "dateTime"));
            data.add(row);
        }
        return list(data, "No bank accounts yet");
    }

    /** {dp_id, flag}: the player's rounds of one game, in the shape its report reads. */
    private JsonObject games(JsonObject request, String game) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : user.bets) {
            JsonObject b = e.getAsJsonObject();
            if (!text(b, "game").equals(game)) {
                continue;
            }
            String status = text(b, "status");
            JsonObject row = new JsonObject();
            row.add("id", b.get("id"));
            if (game.equals("cockfight")) {
                row.addProperty("bet_id", text(b, "round_id"));
                row.add("fight_no", b.get("fight_no"));
                row.addProperty("bet_on", text(b, "bet_on"));
                row.addProperty("result", text(b, "result"));
                row.add("bet_amount", b.get("amount"));
                row.add("win_amount", b.get("win_amount"));
                row.addProperty("bet_datetime", text(b, "date") + " " + text(b, "time"));
            } else if (game.equals("betswiz") || game.equals("lottery")) {
                row.addProperty("betid", text(b, "round_id"));
                row.addProperty("betdt", text(b, "date") + " " + text(b, "time"));
                row.addProperty("resultdt", status.equals("BET") ? "Awaiting result" : text(b, "date") + " " + text(b, "time"));
                row.addProperty("gamename", text(b, "game_name"));
                row.addProperty("betamount", text(b, "amount"));
                row.addProperty("winamount", text(b, "win_amount"));
            } else {
                row.addProperty("dp_id", user.dpId);
                row.addProperty("game_name", text(b, "game_name"));
                row.addProperty("roundId", text(b, "round_id"));
                // A won round shows what it paid, the others what was staked.
                row.add("amount", status.equals("WIN") ? b.get("win_amount") : b.get("amount"));
                row.addProperty("game_status", !game.equals("marvel") ? status
                        : status.equals("LOSS") ? "lose" : status.toLowerCase());
                row.addProperty("date", text(b, "date"));
                row.addProperty("time", text(b, "time"));
            }
            rows.add(row);
        }
        if (game.equals("betswiz") || game.equals("lottery")) {
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("id").getAsInt()).reversed());
            int from = Math.min(rows.size(), request.has("flag") ? request.get("flag").getAsInt() : 0);
            JsonArray data = new JsonArray();
            for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + PAGE))) {
                row.remove("id");
                data.add(row);
            }
            return list(data, from == 0 ? "No bets yet" : "No more records");
        }
        return page(rows, request, "No games played yet");
    }

    /** {dp_id, app, flag}: data[{id, amount, refered_by, date, time}]. */
    private JsonObject referralIncome(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : user.referralIncome) {
            rows.add(row(e.getAsJsonObject(), "id", "amount", "refered_by", "date", "time"));
        }
        return page(rows, request, "No referral income yet");
    }

    /** {dp_id}: data[{name, mobile}] of the players who signed up with this player's code, and the seed's. */
    private JsonObject referrals(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        JsonArray data = new JsonArray();
        for (User u : store.users.values()) {
            if (u.referredBy.equals(user.dpId)) {
                JsonObject row = new JsonObject();
                row.addProperty("name", u.name);
                row.addProperty("mobile", u.mobile);
                data.add(row);
            }
        }
        JsonObject history = store.seed.getAsJsonObject("history").getAsJsonObject(user.dpId);
        if (history != null) {
            data.addAll(history.getAsJsonArray("referrals"));
        }
        return list(data, "You have not referred anyone yet");
    }

    /** {dp_id, flag}: data[{id, depositAmount, spinBonus, status, date, time}], one row per spin of the wheel. */
    private JsonObject spinBonus(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : user.spins) {
            JsonObject s = e.getAsJsonObject();
            JsonObject row = row(s, "id", "date", "time");
            row.addProperty("depositAmount", s.has("deposit_amount") ? s.get("deposit_amount").getAsLong() : 0);
            row.addProperty("spinBonus", text(s, "amount"));
            row.addProperty("status", "Recieved");
            rows.add(row);
        }
        return page(rows, request, "No spin bonus yet");
    }

    /** {dp_id}: data[{txn_id, deposit_amount, cashback_amount, status, date, time}], newest first. */
    private JsonObject cashback(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        JsonArray data = new JsonArray();
        for (int i = user.cashbacks.size() - 1; i >= 0; i--) {
            data.add(row(user.cashbacks.get(i).getAsJsonObject(), "txn_id", "deposit_amount", "cashback_amount", "status", "date", "time"));
        }
        return list(data, "No cashback yet");
    }

    /** The rows below "flag" (all when it is 0), newest (highest id) first, PAGE at a time. */
    private static JsonObject page(List<JsonObject> rows, JsonObject request, String none) {
        long flag = request.has("flag") ? request.get("flag").getAsLong() : 0;
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("id").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            if (data.size() < PAGE && (flag == 0 || row.get("id").getAsLong() < flag)) {
                data.add(row);
            }
        }
        return list(data, flag == 0 ? none : "No more records");
    }

    private static JsonObject list(JsonArray data, String none) {
        if (data.size() == 0) {
            return reply(201, none);
        }
        JsonObject answer = reply(200, "Records");
        answer.add("data", data);
        return answer;
    }

    /** A passbook row, dated as the record it comes from. */
    private static JsonObject entry(JsonObject from, String betId, String by, String purpose, String credited, String debited) {
        JsonObject row = new JsonObject();
        row.addProperty("bet_id", betId);
        row.addProperty("deposited_by", by);
        row.addProperty("credited", credited.isEmpty() ? "0" : credited);
        row.addProperty("debited", debited.isEmpty() ? "0" : debited);
        row.addProperty("purpose", purpose);
        row.addProperty("commission", "0");
        row.addProperty("date", text(from, "date"));
        row.addProperty("time", text(from, "time"));
        if (from.has("at")) {
            row.add("at", from.get("at"));
        }
        return row;
    }

    /**
     * When the money of a passbook row moved: the moment the stand-in noted for it, else (the
     * seed's records) its date and time, so that rows within one minute keep the order they came in.
     */
    private static long at(JsonObject row) {
        return row.has("at") ? row.get("at").getAsLong()
                : LocalDateTime.parse(text(row, "date") + "T" + text(row, "time")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A copy of the record's keys (absent ones as ""). */
    private static JsonObject row(JsonObject from, String... keys) {
        JsonObject row = new JsonObject();
        for (String key : keys) {
            row.add(key, from.has(key) ? from.get(key) : new JsonPrimitive(""));
        }
        return row;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
