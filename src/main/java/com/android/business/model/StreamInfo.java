/*
 * Describes one media stream: its URL, its name, a main or assist type, a priority starting at 0,
 * a cover image, a play time and a separate stream type text.
 */
package com.android.business.model;

/**
 * 媒体流实体信息类
 */
public class StreamInfo extends BaseModel {

    public enum StreamType {
        STREAM_TYPE_MAIN, STREAM_TYPE_ASSIST
    }

    private String url;
    private String name;
    private StreamType type;
    /**
     * priority starts at 0, and this class never orders streams by it.
     */
    private int priority = 0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(StreamType type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StreamType getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }
    private int playTime;

    public int getPlayTime() {
        return playTime;
    }
    /**
     * streamType is text kept apart from the enum type field. setType does not change it, and this
     * class gives it no setter.
     */
    private String streamType;

    public String getStreamType() {
        return streamType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
