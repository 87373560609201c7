package backend;

import com.google.gson.JsonObject;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * The payment gateways' stand-in (a billing service): starting a payment makes an order whose
 * page is the plain page /pay/ORDER_ID on this server; its status answers unpaid (Code 201) until
 * test code marks the order paid, or final (Code 200, still unpaid) once the
 * player cancels on that page; filing the deposit of a paid order credits the wallet once, and
 * of an unpaid one fails.
 */
class PaymentEndpoints {

    private final Store store;

    PaymentEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/initiate-txn-ospay", request -> start(request, "ospay"));
        server.route("api/initiate-txn-quickpay", request -> start(request, "quickpay"));
        server.route("api/notion-initiate-txn", request -> start(request, "notion"));
        server.route("api/initiate-txn-pay5", request -> start(request, "pay5"));
        server.route("api/initiate-txn-hpay", request -> start(request, "hpay"));
        server.route("api/wp-initiate-txn", request -> start(request, "worldpay"));

        server.route("api/send-callback-ospay", this::status);
        server.route("api/send-callback-quickpay", this::status);
        server.route("api/send-callback-notion", this::status);
        server.route("api/pay5-send-callback-response", this::status);
        server.route("api/hpay-send-callback-response", this::status);
        server.route("api/wp-send-response", this::status);

        server.route("api/deposit-request", this::deposit);
        server.route("api/pay5-deposit-request", this::deposit);
        server.route("api/hpay-deposit-request", this::deposit);
        server.route("api/wp-deposit-request", this::deposit);
    }

    /** {dp_id, amount}: data{order_id, payment_url}. */
    private JsonObject start(JsonObject request, String gateway) {
        User user = store.user(str(request, "dp_id"));
        String amount = str(request, "amount");
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!amount.matches("\\d+") || Long.parseLong(amount) <= 0) {
            return reply(400, "Please enter a valid amount");
        }
        String orderId = "ORD" + (1001 + store.orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("dp_id", user.dpId);
        order.addProperty("amount", amount);
        order.addProperty("gateway", gateway);
        order.addProperty("filed", false);
        order.addProperty("date", java.time.LocalDate.now().toString());
        order.addProperty("time", java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        store.orders.put(orderId, order);

        JsonObject answer = reply(200, "Payment started");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("payment_url", store.base + "/pay/" + orderId);
        answer.add("data", data);
        return answer;
    }

    /** {dp_id, order_id}: 200 once paid, 201 while unpaid. */
    private JsonObject status(JsonObject request) {
        JsonObject order = store.orders.get(str(request, "order_id"));
        if (order == null || !order.get("dp_id").getAsString().equals(str(request, "dp_id"))) {
            return reply(400, "No such order");
        }
        if (order.has("cancelled") && !store.paidOrders.contains(order.get("order_id").getAsString())) {
            return reply(200, "The payment was cancelled at the gateway");
        }
        if (!store.paidOrders.contains(order.get("order_id").getAsString())) {
            return reply(201, "The payment has not been received yet");
        }
        return reply(200, "The payment has been received");
    }

    /** {dp_id, amount, get_way, order_id}: credits a paid order's amount once. */
    private JsonObject deposit(JsonObject request) {
        JsonObject order = store.orders.get(str(request, "order_id"));
        if (order == null || !order.get("dp_id").getAsString().equals(str(request, "dp_id"))) {
            return reply(400, "No such order");
        }
        if (!store.paidOrders.contains(order.get("order_id").getAsString())) {
            return reply(400, "The payment has not been received");
        }
        if (!order.get("filed").getAsBoolean()) {
            order.addProperty("filed", true);
            order.addProperty("at", store.moment());
            store.user(order.get("dp_id").getAsString()).walletBalance += order.get("amount").getAsLong();
        }
        return reply(200, "Deposit of " + order.get("amount").getAsString() + " credited");
    }
}
