package com.games.jistar.model;

/**
 * Data holder for one slot category. The id is an int because it is passed on as an int extra.
 */
public class SlotCategoryData {
    int id;
    String name, icon, status;

    public SlotCategoryData(int id, String name, String icon, String status) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
