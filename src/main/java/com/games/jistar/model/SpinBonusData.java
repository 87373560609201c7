/*
 * Holds one spin bonus row, set once by the constructor. Each of its six fields has a getter that
 * returns the value unchanged.
 */
package com.games.jistar.model;

/**
 * Data holder for one spin bonus row. The deposit amount is a whole number.
 */
public class SpinBonusData {
    /**
     * depositAmount is numeric while spinBonus stays text, so only the deposit can be used in
     * arithmetic without parsing.
     */
    int id, depositAmount;
    String spinBonus, status, date, time;

    public SpinBonusData(int id, int depositAmount, String spinBonus, String status, String date, String time) {
        this.id = id;
        this.depositAmount = depositAmount;
        this.spinBonus = spinBonus;
        this.status = status;
        this.date = date;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public int getDepositAmount() {
        return depositAmount;
    }

    public String getSpinBonus() {
        return spinBonus;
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
