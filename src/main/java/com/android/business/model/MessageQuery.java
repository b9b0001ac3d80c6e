/*
 * Carries the filters for a message query: a user id, a timestamp, a read filter and a title.
 */
package com.android.business.model;

public class MessageQuery extends BaseModel{
    public enum ReadFilter{
        Readed,
        Unread,
        All
    }
    private long userId;
    private long timestamp;
    /**
     * filter starts null and can be set, but this class has no getter for it. Its choices are
     * Readed, Unread and All.
     */
    private ReadFilter filter;
    private String title;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFilter(ReadFilter filter) {
        this.filter = filter;
    }

    public long getUserId() {
        return userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
