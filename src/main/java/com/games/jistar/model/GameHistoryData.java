/*
 * Holds one casino bet row. The constructor takes the seven values in field order and the getters
 * return them as given, with no parsing or checks.
 */
package com.games.jistar.model;

/**
 * Data holder for one casino bet row. The amount is kept as text.
 */
public class GameHistoryData {
    /**
     * The id is the only numeric field here. It is package-private with no setter, so only code in
     * this package can change it after construction.
     */
    int id;
    String game_name, roundId, amount, game_status, date, time;

    public GameHistoryData(int id, String game_name, String roundId, String amount, String game_status, String date, String time) {
        this.id = id;
        this.game_name = game_name;
        this.roundId = roundId;
        this.amount = amount;
        this.game_status = game_status;
        this.date = date;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getAmount() {
        return amount;
    }

    public String getGame_status() {
        return game_status;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
