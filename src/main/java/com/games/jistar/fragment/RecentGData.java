package com.games.jistar.fragment;

/**
 * Data holder for one recently played game.
 */
public class RecentGData {
    String id, game_type, table_id, label, tableLabel, tableId, gameType, gameName, status;
    String game_icon, label2;

    /**
     * game_type is the provider (Marvel, SSG, WAC, Ezugi, ...) and gameType the table's own
     * game type. gameName holds the game's name ("game_name"), which the list shows.
     */
    public RecentGData(String id, String game_type, String table_id, String label, String tableLabel, String tableId, String gameType, String gameName, String status, String game_icon, String label2) {
        this.id = id;
        this.game_type = game_type;
        this.table_id = table_id;
        this.label = label;
        this.tableLabel = tableLabel;
        this.tableId = tableId;
        this.gameType = gameType;
        this.gameName = gameName;
        this.status = status;
        this.game_icon = game_icon;
        this.label2 = label2;
    }

    public String getId() {
        return id;
    }

    public String getGame_type() {
        return game_type;
    }

    public String getTable_id() {
        return table_id;
    }

    public String getLabel() {
        return label;
    }

    public String getTableId() {
        return tableId;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGameName() {
        return gameName;
    }

    public String getStatus() {
        return status;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public String getLabel2() {
        return label2;
    }
}
