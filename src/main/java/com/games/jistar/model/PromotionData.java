package com.games.jistar.model;

/**
 * Data holder for one promotion: its image URL and title.
 */
public class PromotionData {
    String image, title;

    public PromotionData(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
