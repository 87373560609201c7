package com.games.jistar.support;

/**
 * Data holder for one customer care contact mode.
 */
public class ICData {
    int id;
    String mode, sequence, icon;

    public ICData(int id, String mode, String sequence, String icon) {
        this.id = id;
        this.mode = mode;
        this.sequence = sequence;
        this.icon = icon;
    }
}
