package com.games.jistar.model;

/**
 * Data holder for one game category on the home screen. The id is kept as text.
 */
public class GameData {
    String id, status, category, icon, powered_by;

    public GameData(String id, String status, String category, String icon, String powered_by) {
        this.id = id;
        this.status = status;
        this.category = category;
        this.icon = icon;
        this.powered_by = powered_by;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public String getPowered_by() {
        return powered_by;
    }
}
