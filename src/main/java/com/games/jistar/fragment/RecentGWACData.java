package com.games.jistar.fragment;

/**
 * Data holder for one recently played WAC game. The id is kept as text.
 */
public class RecentGWACData {
    String id, game_name, game_icon, label, label2;

    public RecentGWACData(String id, String game_name, String game_icon, String label, String label2) {
        this.id = id;
        this.game_name = game_name;
        this.game_icon = game_icon;
        this.label = label;
        this.label2 = label2;
    }

    public String getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel2() {
        return label2;
    }
}
