/*
 * Holds a message's id, time, title and content through getters and setters, plus a free-form text
 * map of extra attributes.
 */
package com.android.business.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A system message; the system message content screen takes it as a Serializable extra.
 */
public class SystemMessageInfo implements Serializable {
    private String content;
    private long id;
    private long time;
    private String title;

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Final and created once per object; put replaces an earlier value for the same key, get
     * returns null for a key never set, and as a HashMap of Strings it is serialized along with
     * the message.
     */
    private final Map<String, String> extandAttributes = new HashMap<String, String>();

    public void setExtandAttributeValue(String key, String value) {
        extandAttributes.put(key, value);
    }

    public String getExtandAttributeValue(String key) {
        return extandAttributes.get(key);
    }
}
