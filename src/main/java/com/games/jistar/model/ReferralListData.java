/*
 * Keeps a referred user's name and mobile number as text, set once by the constructor and returned
 * unchanged.
 */
package com.games.jistar.model;

/**
 * Data holder for one referred user.
 */
public class ReferralListData {
    String name, mobile;

    public ReferralListData(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
