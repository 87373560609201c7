package com.games.jistar.model;

/**
 * Data holder for one player review shown on the deposit screen.
 */
public class ReviewData {
    String name, date, review, photo;

    public ReviewData(String name, String date, String review, String photo) {
        this.name = name;
        this.date = date;
        this.review = review;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getReview() {
        return review;
    }

    public String getPhoto() {
        return photo;
    }
}
