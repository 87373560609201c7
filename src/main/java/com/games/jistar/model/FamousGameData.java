/*
 * Carries one game entry's data as ten strings: category, game and table ids, a name, a status, an
 * icon, two labels, a game status and a custom message. The constructor fills every field in
 * parameter order, and each field has a getter and a setter. Nothing is validated or converted.
 */
package com.games.jistar.model;

public class FamousGameData {
    String category_id;
    String game_id;
    String table_id;
    String game_name;
    String status;
    String icon;
    /**
     * status and game_status are independent fields, so setting one leaves the other unchanged.
     */
    String label, game_status, custom_message, label2;

    /**
     * All ten parameters are Strings, and label2 comes last rather than next to label. Passing
     * arguments in the wrong positions compiles without error and silently stores values in the
     * wrong fields.
     */
    public FamousGameData(String category_id, String game_id, String table_id, String game_name, String status, String icon, String label, String game_status, String custom_message, String label2) {
        this.category_id = category_id;
        this.game_id = game_id;
        this.table_id = table_id;
        this.game_name = game_name;
        this.status = status;
        this.icon = icon;
        this.label = label;
        this.game_status = game_status;
        this.custom_message = custom_message;
        this.label2 = label2;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getGame_status() {
        return game_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    public String getCustom_message() {
        return custom_message;
    }

    public void setCustom_message(String custom_message) {
        this.custom_message = custom_message;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
