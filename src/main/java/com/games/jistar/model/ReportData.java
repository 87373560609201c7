package com.games.jistar.model;

/**
 * Data holder for one report menu entry. The name is the routing key and the image is a
 * drawable resource id.
 */
public class ReportData {
    String name;
    int image;

    public ReportData(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
