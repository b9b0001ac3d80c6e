/*
 * Holds one friend request, either sent by this account or received by it, as a plain bean. Each
 * private field has a getter and a setter, while nickname and icon are also public, so callers may
 * read or write them directly.
 */
package com.android.business.entity;

/**
 * 好友请求(主动添加或者被添加)
 * 
 */
public class FriendRequestInfo {

    /**
     * Outcome of the request. A new object keeps status null until setStatus is called; it does
     * not start as none.
     */
    public enum Status {
        none, accept, refuse
    }

    /**
     * Direction filter for request lists; all covers both toMe and toOther.
     */
    public enum Mode {
        toMe, toOther, all
    }

    private long id;
    private String name;
    public String nickname;
    public String icon;
    private String acceptUsername;
    /**
     * lastTime and originalTime are raw long values, and this class does no unit conversion or
     * ordering between them.
     */
    private long lastTime;
    private long originalTime;
    private Status status;

    public String getAcceptUsername() {
        return acceptUsername;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public long getOriginalTime() {
        return originalTime;
    }

    public Status getStatus() {
        return status;
    }

    public void setAcceptUsername(String acceptUsername) {
        this.acceptUsername = acceptUsername;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOriginalTime(long originalTime) {
        this.originalTime = originalTime;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

}
