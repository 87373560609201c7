package com.games.jistar.model;

/**
 * Data holder for one row of the account menu. The id is the routing key and the image is a
 * drawable resource id.
 */
public class AccountInfoData {
    String id, title, subtitle;
    int image;

    public AccountInfoData(String id, String title, String subtitle, int image) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getImage() {
        return image;
    }
}
