/*
 * Holds one lobby game, set once by the constructor. Only the name, url, label and table_id_int
 * have getters, so category, topics, game_id and table_id_prod are readable only inside this
 * package.
 */
package com.games.jistar.model;

/**
 * Data holder for one game of a lobby topic. The url is the game's image.
 */
public class SubGameData {
    String category, topics, game_name;
    /**
     * The three ids are ints, so a caller that has them as text must parse them before calling the
     * constructor.
     */
    int game_id, table_id_int, table_id_prod;
    String url, label;

    public SubGameData(String category, String topics, String game_name, int game_id, int table_id_int, int table_id_prod, String url, String label) {
        this.category = category;
        this.topics = topics;
        this.game_name = game_name;
        this.game_id = game_id;
        this.table_id_int = table_id_int;
        this.table_id_prod = table_id_prod;
        this.url = url;
        this.label = label;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getTable_id_int() {
        return table_id_int;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }
}
