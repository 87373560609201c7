/*
 * Holds one WAC game as six text values set by the constructor. Every field except sequence has a
 * getter, so the sequence cannot be read outside this package.
 */
package com.games.jistar.model;

/**
 * Data holder for one WAC game. The id is kept as text.
 */
public class WacGameData {
    String id, game_name, sequence, label, label2, game_icon;

    public WacGameData(String id, String game_name, String sequence, String label, String label2, String game_icon) {
        this.id = id;
        this.game_name = game_name;
        this.sequence = sequence;
        this.label = label;
        this.label2 = label2;
        this.game_icon = game_icon;
    }

    public String getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel2() {
        return label2;
    }

    public String getGame_icon() {
        return game_icon;
    }
}
