package com.games.jistar.model;

/**
 * Data holder for one SSG bet row. The amount is a whole number.
 */
public class SSGHistoryData {
    int id;
    String game_name, bet_id;
    int amount;
    String dp_id, status, date, time;

    /**
     * bet_id takes the round id and status the game status (BET, LOSS or WIN).
     */
    public SSGHistoryData(int id, String game_name, String bet_id, int amount, String dp_id, String status, String date, String time) {
        this.id = id;
        this.game_name = game_name;
        this.bet_id = bet_id;
        this.amount = amount;
        this.dp_id = dp_id;
        this.status = status;
        this.date = date;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getBet_id() {
        return bet_id;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
