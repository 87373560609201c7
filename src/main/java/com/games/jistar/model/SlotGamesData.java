/*
 * Holds one slot game as eight text values, set once by the constructor and read back unchanged.
 * gameId and status have no getter, so outside this package only the other six can be read.
 */
package com.games.jistar.model;

/**
 * Data holder for one slot game.
 */
public class SlotGamesData {
    String tableId, gameId, game_name, status, icon, slots, label, label2;

    /**
     * All eight parameters are Strings, so arguments passed in the wrong order still compile.
     */
    public SlotGamesData(String tableId, String gameId, String game_name, String status, String icon, String slots, String label, String label2) {
        this.tableId = tableId;
        this.gameId = gameId;
        this.game_name = game_name;
        this.status = status;
        this.icon = icon;
        this.slots = slots;
        this.label = label;
        this.label2 = label2;
    }

    public String getTableId() {
        return tableId;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getSlots() {
        return slots;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel2() {
        return label2;
    }
}
