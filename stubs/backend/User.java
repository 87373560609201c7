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
}
