/*
 * Stores one passbook row. Only the date, depositor, credited, debited, bet id, time and closing
 * balance have getters; id, commission and purpose are reachable only through the package-private
 * fields.
 */
package com.games.jistar.model;

/**
 * Data holder for one passbook row. Amounts and the closing balance are kept as text.
 */
public class AcStatementData {
    int id;
    String date, deposited_by, credited, debited, bet_id, commission, time, purpose, last_bal;

    /**
     * Amounts arrive as strings and stay that way, so any sum or comparison has to parse them
     * first.
     */
    public AcStatementData(int id, String date, String deposited_by, String credited, String debited, String bet_id, String commission, String time, String purpose, String last_bal) {
        this.id = id;
        this.date = date;
        this.deposited_by = deposited_by;
        this.credited = credited;
        this.debited = debited;
        this.bet_id = bet_id;
        this.commission = commission;
        this.time = time;
        this.purpose = purpose;
        this.last_bal = last_bal;
    }

    public String getDate() {
        return date;
    }

    /**
     * The getter capitalizes "By", unlike the field deposited_by it returns.
     */
    public String getDeposited_By() {
        return deposited_by;
    }

    public String getCredited() {
        return credited;
    }

    public String getDebited() {
        return debited;
    }

    public String getBet_id() {
        return bet_id;
    }

    public String getTime() {
        return time;
    }

    public String getLast_bal() {
        return last_bal;
    }
}
