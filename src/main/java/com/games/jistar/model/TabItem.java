package com.games.jistar.model;

/**
 * Data holder for one provider tab, filled through its setters. The id is kept as text.
 */
public class TabItem {
    String sequence, icon, text, id;
    boolean status;

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
