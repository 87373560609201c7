package com.games.jistar.model;

/**
 * Data holder for one player of the week, with the 1-based rank and the gift.
 */
public class BonanzaData {
    int rank;
    String name, avatar, gift_img, gift_name;

    public BonanzaData(int rank, String name, String avatar, String gift_img, String gift_name) {
        this.rank = rank;
        this.name = name;
        this.avatar = avatar;
        this.gift_img = gift_img;
        this.gift_name = gift_name;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGift_img() {
        return gift_img;
    }

    public String getGift_name() {
        return gift_name;
    }
}
