/*
 * Read-only in this class: every field has a getter and none has a setter, so a new instance
 * returns null for the texts and Category, and 0 for id and time.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * A message from the service: system notice, activity or news, with its text and link.
 */
public class SystemMessage implements Serializable {
    private long id;
    private Category category;
    private String title;
    private String content;
    private long time;
    /**
     * url and linkUrl are separate fields, neither derived from the other.
     */
    private String url;
    private String linkUrl;

    public enum Category {
        System, Activity, LorreNo
    }

    public long getId() {
        return id;
    }

    public Category getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
