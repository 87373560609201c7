package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * The wallet around the payment gateways: the gateway list and the reviews of the deposit screen,
 * withdraw requests (the balance pays them at once; the request is kept with the player, status
 * "Submitted"), the player's bank accounts (the "Active" one receives the payouts) with the IFSC
 * lookup of the seed's "ifsc_branches", and the KYC documents, which stay "Not Approved" until the
 * KYC team (not part of the stand-in) checks them. The seed's "wallet_players" join the players:
 * accounts in the states the wallet checks (profile incomplete, blocked, no bank, KYC missing or
 * being checked), signed in on the test device ("device_id").
 */
class WalletEndpoints {

    private final Store store;

    WalletEndpoints(Store store) {
        this.store = store;
        for (JsonElement player : store.seed.getAsJsonArray("wallet_players")) {
            User u = Store.GSON.fromJson(player, User.class);
            store.users.put(u.dpId, u);
        }
    }

    void register(StandInBackend server) {
        server.route("api/payment-gateway-list", this::gateways);
        server.route("api/customerreviews", request -> {
            JsonObject answer = reply(200, "Customer reviews");
            answer.add("data", store.list("customer_reviews"));
            return answer;
        });
        server.route("api/fund-request", this::withdraw);
        server.route("api/view-bank-details", this::activeBank);
        server.route("api/get-bank-info-by-ifsc", this::ifsc);
        server.route("api/add-bank-details", this::saveBank);
        server.route("api/bankupdatehistory", this::banks);
        server.route("api/currentactivebank", this::setActive);
        server.route("api/deletebank", this::deleteBank);
        server.route("api/kyc-documents", request -> {
            JsonObject answer = reply(200, "KYC documents");
            answer.add("data", store.list("kyc_documents"));
            return answer;
        });
        server.route("api/kyc", request -> request.has("kyc_document_id") ? uploadKyc(request) : kyc(request));
    }

    /** {dp_id}: data (cards and banks) and upi_data, each entry with its status. */
    private JsonObject gateways(JsonObject request) {
        if (store.user(str(request, "dp_id")) == null) {
            return reply(400, "Unknown player");
        }
        JsonObject answer = reply(200, "Payment gateways");
        answer.add("data", store.list("payment_gateways"));
        answer.add("upi_data", store.list("upi_gateways"));
        return answer;
    }

    /** {dp_id, amount, deviceId[, error]}: pays the amount out of the wallet to the active bank. */
    private JsonObject withdraw(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        String amount = str(request, "amount");
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!amount.matches("\\d{1,9}")) {
            return reply(400, "Please enter a valid amount");
        }
        long min = Long.parseLong(store.seed.getAsJsonObject("profile_defaults").get("min_withdraw_amount").getAsString());
        JsonObject bank = active(user);
        if (Long.parseLong(amount) < min) {
            return reply(400, "Min. withdraw request is ₹ " + min);
        }
        if (Long.parseLong(amount) > user.walletBalance) {
            return reply(400, "Your wallet balance is too low for this withdrawal");
        }
        if (!user.block.equals("No")) {
            return reply(400, "Your account is blocked");
        }
        if (!user.kycStatus.equals("Approved")) {
            return reply(400, "Your KYC is not approved yet");
        }
        if (bank == null) {
            return reply(400, "Please add a bank account first");
        }
        user.walletBalance -= Long.parseLong(amount);
        LocalDateTime now = LocalDateTime.now();
        int id = 1;
        for (User u : store.users.values()) {
            id += u.withdrawals.size();
        }
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", id);
        withdrawal.addProperty("transaction_id", "WD" + (1000 + id));
        withdrawal.addProperty("amount", amount);
        withdrawal.addProperty("mode", "Bank Transfer");
        withdrawal.addProperty("status", "Submitted");
        withdrawal.addProperty("date", now.toLocalDate().toString());
        withdrawal.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        withdrawal.addProperty("at", store.moment());
        withdrawal.addProperty("account_holder_name", bank.get("account_holder_name").getAsString());
        withdrawal.addProperty("account_number", bank.get("account_number").getAsString());
        withdrawal.addProperty("ifsc_code", bank.get("ifsc_code").getAsString());
        user.withdrawals.add(withdrawal);
        return reply(200, "Your withdraw request of ₹ " + amount + " has been submitted");
    }

    /** {dp_id, deviceId[, error]}: data of the active account; bank_note in every reply. */
    private JsonObject activeBank(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        JsonObject bank = user == null ? null : active(user);
        JsonObject answer = user == null ? reply(400, "Unknown player")
                : bank == null ? reply(201, "No bank account is linked yet") : reply(200, "Bank details");
        if (bank != null) {
            JsonObject data = new JsonObject();
            data.add("account_holder_name", bank.get("account_holder_name"));
            data.add("account_number", bank.get("account_number"));
            data.add("ifsc_code", bank.get("ifsc_code"));
            answer.add("data", data);
        }
        answer.addProperty("bank_note", store.seed.getAsJsonObject("wallet_texts").get("bank_note").getAsString());
        return answer;
    }

    /** {dp_id, ifsc}: the branch of the seed's "ifsc_branches". */
    private JsonObject ifsc(JsonObject request) {
        JsonObject branch = branch(str(request, "ifsc"));
        if (branch == null) {
            return reply(400, "No bank branch has the IFSC code " + str(request, "ifsc"));
        }
        JsonObject answer = reply(200, "Bank branch");
        answer.add("data", branch);
        return answer;
    }

    /**
     * {id (0 for a new account), dp_id, account_holder_name, account_number, bank_change_reason,
     * ifsc_code, deviceId[, error]}: a player's first account becomes the active one.
     */
    private JsonObject saveBank(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        String id = str(request, "id");
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (str(request, "account_holder_name").isEmpty()) {
            return reply(400, "Please enter the account holder's name");
        }
        if (!str(request, "account_number").matches("\\d{9,18}")) {
            return reply(400, "Please enter a valid account number");
        }
        if (branch(str(request, "ifsc_code")) == null) {
            return reply(400, "No bank branch has the IFSC code " + str(request, "ifsc_code"));
        }
        JsonObject bank = id.equals("0") ? new JsonObject() : bank(user, id);
        if (bank == null) {
            return reply(400, "No such bank account");
        }
        if (id.equals("0")) {
            int max = 0;
            for (User u : store.users.values()) {
                for (JsonElement b : u.banks) {
                    max = Math.max(max, b.getAsJsonObject().get("id").getAsInt());
                }
            }
            bank.addProperty("id", max + 1);
            bank.addProperty("bank_status", user.banks.size() == 0 ? "Active" : "Inactive");
            bank.addProperty("dateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            user.banks.add(bank);
        }
        bank.addProperty("account_holder_name", str(request, "account_holder_name"));
        bank.addProperty("account_number", str(request, "account_number"));
        bank.addProperty("ifsc_code", str(request, "ifsc_code").toUpperCase());
        return reply(200, id.equals("0") ? "Your bank account has been added" : "Your bank account has been updated");
    }

    /** {dp_id}: data[{id, account_holder_name, account_number, ifsc_code, dateTime, bank_status}]. */
    private JsonObject banks(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (user.banks.size() == 0) {
            return reply(201, "No bank account is linked yet");
        }
        JsonArray data = new JsonArray();
        for (JsonElement b : user.banks) {
            JsonObject bank = b.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", bank.get("id"));
            row.add("account_holder_name", bank.get("account_holder_name"));
            row.add("account_number", bank.get("account_number"));
            row.add("ifsc_code", bank.get("ifsc_code"));
            row.addProperty("dateTime", str(bank, "dateTime"));
            row.add("bank_status", bank.get("bank_status"));
            data.add(row);
        }
        JsonObject answer = reply(200, "Bank accounts");
        answer.add("data", data);
        return answer;
    }

    /** {dp_id, id, deviceId[, error]}: the account becomes the one that receives the payouts. */
    private JsonObject setActive(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        JsonObject bank = user == null ? null : bank(user, str(request, "id"));
        if (bank == null) {
            return reply(400, "No such bank account");
        }
        for (JsonElement b : user.banks) {
            b.getAsJsonObject().addProperty("bank_status", b == bank ? "Active" : "Inactive");
        }
        return reply(200, "Withdrawals will be paid to account " + bank.get("account_number").getAsString());
    }

    /** {dp_id, id, deviceId[, error]}: the active account can't be deleted. */
    private JsonObject deleteBank(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        JsonObject bank = user == null ? null : bank(user, str(request, "id"));
        if (bank == null) {
            return reply(400, "No such bank account");
        }
        if (bank.get("bank_status").getAsString().equals("Active")) {
            return reply(400, "Withdrawals are paid to this account: choose another one first");
        }
        user.banks.remove(bank);
        return reply(200, "The bank account has been deleted");
    }

    /** {dp_id} (JSON): the uploaded document; Code 201 before any upload. */
    private JsonObject kyc(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (user.kyc == null) {
            return reply(201, "No KYC documents uploaded yet");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", user.dpId);
        data.addProperty("doc_list_id", str(user.kyc, "kyc_document_id"));
        data.addProperty("doc_name", str(user.kyc, "doc_name"));
        data.addProperty("document_id", str(user.kyc, "docId"));
        data.addProperty("admin_status", user.kycStatus);
        data.addProperty("doc1_image", str(user.kyc, "doc1_icon"));
        data.addProperty("doc2_image", str(user.kyc, "doc2_icon"));
        JsonObject answer = reply(200, "KYC details");
        answer.add("data", data);
        return answer;
    }

    /** Multipart {doc1_icon, doc2_icon (files), dp_id, docId (the number), kyc_document_id}. */
    private JsonObject uploadKyc(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        JsonObject type = null;
        for (JsonElement d : store.seed.getAsJsonArray("kyc_documents")) {
            if (d.getAsJsonObject().get("id").getAsString().equals(str(request, "kyc_document_id"))) {
                type = d.getAsJsonObject();
            }
        }
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (user.kyc != null && !user.kycStatus.equals("Rejected")) {
            return reply(400, user.kycStatus.equals("Approved") ? "Your KYC is already approved" : "Your KYC documents are being checked");
        }
        if (type == null) {
            return reply(400, "Please select a document type");
        }
        if (str(request, "docId").isEmpty()) {
            return reply(400, "Please enter the document number");
        }
        if (str(request, "doc1_icon").isEmpty() || str(request, "doc2_icon").isEmpty()) {
            return reply(400, "Please upload both sides of the document");
        }
        JsonObject kyc = new JsonObject();
        kyc.addProperty("kyc_document_id", type.get("id").getAsString());
        kyc.addProperty("doc_name", type.get("doc_name").getAsString());
        kyc.addProperty("docId", str(request, "docId"));
        kyc.addProperty("doc1_icon", str(request, "doc1_icon"));
        kyc.addProperty("doc2_icon", str(request, "doc2_icon"));
        user.kyc = kyc;
        user.kycStatus = "Not Approved";
        return reply(200, "Your " + type.get("doc_name").getAsString() + " has been submitted for checking");
    }

    private static JsonObject active(User user) {
        for (JsonElement b : user.banks) {
            if (b.getAsJsonObject().get("bank_status").getAsString().equals("Active")) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bank(User user, String id) {
        for (JsonElement b : user.banks) {
            if (b.getAsJsonObject().get("id").getAsString().equals(id)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject branch(String ifsc) {
        for (JsonElement b : store.seed.getAsJsonArray("ifsc_branches")) {
            if (b.getAsJsonObject().get("ifsc").getAsString().equalsIgnoreCase(ifsc)) {
                JsonObject branch = b.getAsJsonObject().deepCopy();
                branch.remove("ifsc");
                return branch;
            }
        }
        return null;
    }
}
