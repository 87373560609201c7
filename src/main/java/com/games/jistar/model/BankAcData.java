/*
 * Holds one bank account as text fields that are set once by the constructor and have getters but
 * no setters, so a changed account needs a new instance.
 */
package com.games.jistar.model;

/**
 * Data holder for one bank account. The id is kept as text.
 */
public class BankAcData {
    String id, account_holder_name, account_number, ifsc_code, dateTime, bank_status;

    public BankAcData(String id, String account_holder_name, String account_number, String ifsc_code, String dateTime, String bank_status) {
        this.id = id;
        this.account_holder_name = account_holder_name;
        this.account_number = account_number;
        this.ifsc_code = ifsc_code;
        // The date and time are kept together in one string rather than split into two.
        this.dateTime = dateTime;
        this.bank_status = bank_status;
    }

    public String getId() {
        return id;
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

    public String getDateTime() {
        return dateTime;
    }

    public String getBank_status() {
        return bank_status;
    }
}
