package com.games.jistar.model;

/**
 * Data holder for one WAC provider. The id is kept as text.
 */
public class WacCategoryData {
    String id, name, sequence, label, label2, icon;

    public WacCategoryData(String id, String name, String sequence, String label, String label2, String icon) {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
        this.label = label;
        this.label2 = label2;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
