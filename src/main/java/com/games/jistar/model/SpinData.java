/*
 * Holds one spin wheel sector as four text values set by the constructor. icon has no getter, so
 * outside this package only id, title and popup_text can be read.
 */
package com.games.jistar.model;

/**
 * Data holder for one sector of the spin wheel.
 */
public class SpinData {
    String id, icon, title, popup_text;

    public SpinData(String id, String icon, String title, String popup_text) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.popup_text = popup_text;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPopup_text() {
        return popup_text;
    }
}
