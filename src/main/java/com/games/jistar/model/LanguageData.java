package com.games.jistar.model;

/**
 * Data holder for one app language: its locale code and display name.
 */
public class LanguageData {
    String id, name;

    public LanguageData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
