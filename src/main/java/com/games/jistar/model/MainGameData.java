package com.games.jistar.model;

/**
 * Data holder for one topic of the game lobby strip.
 */
public class MainGameData {
    String category, game_name, icon;

    public MainGameData(String category, String game_name, String icon) {
        this.category = category;
        this.game_name = game_name;
        this.icon = icon;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getIcon() {
        return icon;
    }
}
