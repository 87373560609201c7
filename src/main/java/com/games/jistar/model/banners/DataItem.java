/*
 * Holds one home banner. It starts with every field null and callers fill it through setters, with
 * getters only for banner, id, gameType, tableId and table_Id. Any field that was never set stays
 * null, so whoever reads one of those five must cope with null.
 */
package com.games.jistar.model.banners;

/**
 * Data holder for one home banner, filled through its setters. gameType holds the JSON
 * "game_type" and game_Type the JSON "gameType"; tableId holds "tableId" and table_Id
 * holds "table_id".
 */
public class DataItem {
    /**
     * The look-alike pairs gameType/game_Type and tableId/table_Id are separate fields. Setting
     * one of a pair never fills the other.
     */
    String banner, app, note, id, gameType, game_Type, gameName, icon, label, label2, tableId;
    String categoryId, sequence, gameId, table_Id, gameStatus, customMessage;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns only the value given to setGameType; the value from setGame_Type has no getter.
     */
    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGame_Type(String game_Type) {
        this.game_Type = game_Type;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTable_Id() {
        return table_Id;
    }

    public void setTable_Id(String table_Id) {
        this.table_Id = table_Id;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }
}
