/*
 * Holds one SSG table as ten text values, all set once by the constructor and returned unchanged.
 * status has no getter, so it can be read only from inside this package.
 */
package com.games.jistar.model;

/**
 * Data holder for one SSG table.
 */
public class SSGData {
    String tableId, gameType, tableName, status, icon, label, game_status, custom_message, label2;
    /**
     * id is declared apart from the other nine fields, but it is a String like them, so every
     * value reaches the constructor as text.
     */
    String id;

    /**
     * The id comes last, after label2, so callers must follow this order.
     */
    public SSGData(String tableId, String gameType, String tableName, String status, String icon, String label, String game_status, String custom_message, String label2, String id) {
        // The assignments follow the parameter order. Every parameter is a String, so two swapped
        // arguments still compile and land in the wrong fields.
        this.tableId = tableId;
        this.gameType = gameType;
        this.tableName = tableName;
        this.status = status;
        this.icon = icon;
        this.label = label;
        this.game_status = game_status;
        this.custom_message = custom_message;
        this.label2 = label2;
        this.id = id;
    }

    public String getTableId() {
        return tableId;
    }

    public String getGameType() {
        return gameType;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getGame_status() {
        return game_status;
    }

    public String getCustom_message() {
        return custom_message;
    }

    public String getLabel2() {
        return label2;
    }

    public String getId() {
        return id;
    }
}
