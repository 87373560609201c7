package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One player of the stand-in back end. The seed file names these fields in snake case (dp_id,
 * wallet_balance, ...).
 */
class User {
    String dpId;
    String name;
    String mobile;
    String email = "";
    String password;
    String pin = "";
    /** The device id registered at the last login (or sign-up, or PIN creation). */
    String deviceId = "";
    String firebaseToken = "";
    boolean mobileVerified;
    /** "No" or "Yes". */
    String block = "No";
    /** The dp_id of the player whose code was given at sign-up, or "". */
    String referredBy = "";
    long walletBalance;
    String biography = "";
    String profilePhoto = "";
    String state = "";
    String city = "";
    String vipTitle = "";
    /** "Approved", "Not Approved" or "Rejected". */
    String kycStatus = "Not Approved";
    /** The KYC upload (document type, number, images), or null before any. */
    JsonObject kyc;
    /** Bank accounts: account_holder_name, account_number, ifsc_code, ... */
    JsonArray banks = new JsonArray();
    /** Spins of the daily wheel: id, spin_id, title, amount, date, time. */
    JsonArray spins = new JsonArray();
    /** Recently played games, latest first: game_type, game_id. */
    JsonArray recentGames = new JsonArray();
    /** Money moved into the outside games' wallets, by game ("betswiz", "cockfight"). */
    Map<String, Long> gameWallets = new HashMap<>();
    /** The ids of the seed's notifications that this player has read. */
    List<String> readNotifications = new ArrayList<>();
    /**
     * Deposits other than the gateway orders (Store.orders, which the reports list too): id,
     * transaction_id, amount, mode, status ("Pending", "Approved", "Failed"), date, time. The seed's
     * "history" section fills these lists for its players.
     */
    JsonArray deposits = new JsonArray();
    /**
     * Withdrawal requests: id, transaction_id, amount, mode, status ("Submitted", "Processing",
     * "Paid", "Cancelled"), date, time, account_holder_name, account_number, ifsc_code.
     */
    JsonArray withdrawals = new JsonArray();
    /**
     * Game rounds: id, game ("ezugi", "ssg", "marvel", "betswiz", "lottery", "cockfight"),
     * game_name, round_id, amount, win_amount, status, date, time (cockfight also fight_no, bet_on,
     * result).
     */
    JsonArray bets = new JsonArray();
    /** Cashback on deposits: id, txn_id, deposit_amount, cashback_amount, status, date, time. */
    JsonArray cashbacks = new JsonArray();
    /** Income from referred players: id, amount, refered_by, date, time. */
    JsonArray referralIncome = new JsonArray();
    /** Support tickets raised: id, ticket_no, date, status, open/close date and time, ticket_sub_category, description, reply. */
    JsonArray tickets = new JsonArray();
    /** The phone's contacts as the Refer screen last saved them: name, mobile. */
    JsonArray contacts = new JsonArray();
    /** The contacts this player has referred, latest first: name, mobile (10 digits). */
    JsonArray sharedContacts = new JsonArray();
    /** Feedback sent, latest first: overall_rating, feedback_guggession, date_time. */
    JsonArray feedback = new JsonArray();
}
