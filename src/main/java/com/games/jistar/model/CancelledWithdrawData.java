/*
 * Holds one cancelled withdrawal as CancelledWithdrawActivity builds it from each response entry's
 * txn_id, amount, status, date and time, unchanged after construction.
 */
package com.games.jistar.model;

/**
 * Data holder for one cancelled withdrawal. All values are kept as text.
 */
public class CancelledWithdrawData {
    String txn_id, amount, status, date, time;

    public CancelledWithdrawData(String txn_id, String amount, String status, String date, String time) {
        this.txn_id = txn_id;
        this.amount = amount;
        this.status = status;
        this.date = date;
        this.time = time;
    }

    public String getTxn_id() {
        return txn_id;
    }

    public String getAmount() {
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
