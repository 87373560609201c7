package com.games.jistar.model;

/**
 * Data holder for one selectable avatar: its image URL and the name sent when it is chosen.
 */
public class AvatarData {
    String avatar, avatar_name;

    public AvatarData(String avatar, String avatar_name) {
        this.avatar = avatar;
        this.avatar_name = avatar_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_name() {
        return avatar_name;
    }
}
