package com.games.jistar.model;

/**
 * Data holder for one leaderboard row. The amount is a whole number.
 */
public class LeaderboardData {
    int amount;
    String name, avatar;

    public LeaderboardData(int amount, String name, String avatar) {
        this.amount = amount;
        this.name = name;
        this.avatar = avatar;
    }

    public int getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
