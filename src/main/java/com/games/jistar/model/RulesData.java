package com.games.jistar.model;

/**
 * Data holder for one rule: a title and its note.
 */
public class RulesData {
    String title, note;

    public RulesData(String title, String note) {
        this.title = title;
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }
}
