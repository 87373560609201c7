/*
 * Holds one notification's title, body and date as text, set once by the constructor and read back
 * unchanged through the getters.
 */
package com.games.jistar.model;

/**
 * Data holder for one notification.
 */
public class NotificationData {
    String title, body, date;

    public NotificationData(String title, String body, String date) {
        this.title = title;
        this.body = body;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
