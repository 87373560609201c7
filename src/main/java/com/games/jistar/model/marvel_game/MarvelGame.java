/*
 * Holds one game entry as six strings that Gson maps by the JSON keys in the annotations. Each key
 * is spelled the same as its field. The fields are public and also have plain getters and setters,
 * so callers may use either, and nothing is checked or derived.
 */
package com.games.jistar.model.marvel_game;

import com.google.gson.annotations.SerializedName;

public class MarvelGame {
    @SerializedName("provider_type")
    public String provider_type;
    @SerializedName("gameName")
    public String gameName;
    @SerializedName("tableId")
    public String tableId;
    @SerializedName("logo")
    public String logo;
    @SerializedName("label1")
    public String label1;
    @SerializedName("label2")
    public String label2;

    /**
     * Assigns every field with no null or empty checks. All six parameters share the String type,
     * so a caller who swaps two of them, for example tableId and logo, still compiles and silently
     * stores the wrong values.
     */
    public MarvelGame(String provider_type, String gameName, String tableId, String logo, String label1, String label2) {
        this.provider_type = provider_type;
        this.gameName = gameName;
        this.tableId = tableId;
        this.logo = logo;
        this.label1 = label1;
        this.label2 = label2;
    }

    public String getProvider_type() {
        return provider_type;
    }

    public void setProvider_type(String provider_type) {
        this.provider_type = provider_type;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }
}
