/*
 * Stores one feedback entry as three strings: a rating, the feedback text and a date-time. They
 * are set by the constructor and read or replaced through getters and setters.
 */
package com.games.jistar.model;

public class FeedbackData {
    /**
     * The rating is a string, so no range or number format is checked.
     */
    String overall_rating;
    String feedback_guggession;
    String date_time;

    public FeedbackData(String overall_rating, String feedback_guggession, String date_time) {
        this.overall_rating = overall_rating;
        this.feedback_guggession = feedback_guggession;
        this.date_time = date_time;
    }

    public String getOverall_rating() {
        return overall_rating;
    }

    public void setOverall_rating(String overall_rating) {
        this.overall_rating = overall_rating;
    }

    public String getFeedback_guggession() {
        return feedback_guggession;
    }

    public void setFeedback_guggession(String feedback_guggession) {
        this.feedback_guggession = feedback_guggession;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
