/*
 * Holds one cashback row. The constructor sets all six values once and each getter returns its
 * value unchanged, with no parsing or checks.
 */
package com.games.jistar.model;

/**
 * Data holder for one cashback entry. Both amounts are kept as text.
 */
public class CashbackData {
    /**
     * The fields are package-private and have no setters, so after construction only code in
     * com.games.jistar.model can change them.
     */
    String txn_id, deposit_amount, cashback_amount, status, date, time;

    public CashbackData(String txn_id, String deposit_amount, String cashback_amount, String status, String date, String time) {
        this.txn_id = txn_id;
        this.deposit_amount = deposit_amount;
        this.cashback_amount = cashback_amount;
        this.status = status;
        this.date = date;
        this.time = time;
    }

    public String getTxn_id() {
        return txn_id;
    }

    public String getDeposit_amount() {
        return deposit_amount;
    }

    public String getCashback_amount() {
        return cashback_amount;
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
