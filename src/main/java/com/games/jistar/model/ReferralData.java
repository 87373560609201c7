package com.games.jistar.model;

/**
 * Data holder for one referral income row. The amount is a whole number.
 */
public class ReferralData {
    int id;
    String refered_by, date, time;
    int amount;

    public ReferralData(int id, String refered_by, String date, String time, int amount) {
        this.id = id;
        this.refered_by = refered_by;
        this.date = date;
        this.time = time;
        this.amount = amount;
    }

    public String getRefered_by() {
        return refered_by;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getAmount() {
        return amount;
    }
}
