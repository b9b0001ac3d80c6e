package com.android.business.entity;

import java.io.Serializable;

/**
 * One item of the discovery screens: a live activity of the activity lists, or a recommended item
 * of the banner, which opens either an activity or a web page.
 */
public class LiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The activity lists by time; the ordinal is the cloud's time type (0 soon, 1 being, 2 history).
     */
    public enum LiveType {
        Soon, Being, History
    }

    /**
     * What a recommended item opens: the cloud's type 0 is an activity, any other a web page.
     */
    public enum ContentType {
        Activity, Web
    }

    private long activityId;
    private String name;
    private String pictureUrl;
    private long watchCount;
    private ContentType type = ContentType.Activity;
    private String url;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public long getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(long watchCount) {
        this.watchCount = watchCount;
    }

    public ContentType getType() {
        return type;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
