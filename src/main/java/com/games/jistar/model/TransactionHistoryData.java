/*
 * Holds one deposit or withdrawal row. The constructor stores twelve values in parameter order,
 * and each getter returns its value unchanged, with no parsing, checks or setters.
 */
package com.games.jistar.model;

/**
 * Data holder for one deposit or withdrawal row. The bank fields are empty for deposits.
 */
public class TransactionHistoryData {
    /**
     * id is the only int. amount and the other values are text, so sorting or summing rows needs
     * parsing first.
     */
    int id;
    String transaction_id, date, time, amount, status, mode, account_holder_name, account_number;
    /**
     * message and repay_button are kept exactly as given, so what their contents mean is up to the
     * code that reads them.
     */
    String ifsc_code, message, repay_button;

    /**
     * After id, all eleven parameters are Strings, so swapping two of them, such as account_number
     * and ifsc_code, still compiles.
     */
    public TransactionHistoryData(int id, String transaction_id, String date, String time, String amount, String status, String mode, String account_holder_name, String account_number, String ifsc_code, String message, String repay_button) {
        this.id = id;
        this.transaction_id = transaction_id;
        this.date = date;
        this.time = time;
        this.amount = amount;
        this.status = status;
        this.mode = mode;
        this.account_holder_name = account_holder_name;
        this.account_number = account_number;
        this.ifsc_code = ifsc_code;
        this.message = message;
        this.repay_button = repay_button;
    }

    public int getId() {
        return id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getMode() {
        return mode;
    }

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getMessage() {
        return message;
    }

    public String getRepay_button() {
        return repay_button;
    }
}
