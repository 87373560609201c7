package com.games.jistar.model;

/**
 * Data holder for one shared contact and how far the referral has got (Registered, Played or
 * not yet signed up).
 */
public class ShareContactData {
    String name, status, mobile;

    public ShareContactData(String name, String status, String mobile) {
        this.name = name;
        this.status = status;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }
}
