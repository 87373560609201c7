package com.games.jistar.model;

/**
 * Data holder for one RNG certificate: its image URL and title.
 */
public class RNGData {
    String image, title;

    public RNGData(String image, String title) {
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
