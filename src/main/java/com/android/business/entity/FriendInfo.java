/*
 * Holds a friend's display fields on top of DataInfo; callers get the friend's id from the
 * inherited uuid, while a separate long id and the line state can be set but not read here.
 */
package com.android.business.entity;

/** A friend of the chat; its uuid (see DataInfo) is its id in the chat module's friend list. */
public class FriendInfo extends DataInfo {

    public enum LineState {
        offLine, onLine
    }

    private String alias;
    private String iconUrl;
    private String name;
    private String nickname;
    private LineState state;
    /**
     * Written by setId; no getter in this class reads it.
     */
    private long id;

    public String getAlias() {
        return alias;
    }

    /**
     * Returns the inherited uuid, not the long id stored by setId.
     */
    public String getFriendId() {
        return getUuid();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setState(LineState state) {
        this.state = state;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
