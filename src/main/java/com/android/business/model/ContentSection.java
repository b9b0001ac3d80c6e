/*
 * Describes one section of an information item: title, subtitle, position, a list of streams and
 * its times. It also keeps recording begin and end text, a recording length, a play count as text,
 * a token and a second stream list.
 */
package com.android.business.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯分段信息
 */
public class ContentSection extends BaseModel {

    private String title;
    private String subtitle;
    private int position;
    /**
     * Starts as an empty list, so getItems cannot return null until setItems stores the caller's
     * list, which may itself be null.
     */
    private List<StreamInfo> items = new ArrayList<>();
    private long startTime;
    private long endTime;
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<StreamInfo> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPosition() {
        return position;
    }

    public List<StreamInfo> getItems() {
        return items;
    }

    /**
     * duration and key have getters but no setter in this class, so within this class they keep 0
     * and null.
     */
    private long duration;

    public long getDuration() {
        return duration;
    }
    private String key;

    public String getKey() {
        return key;
    }
    private String playTimes;

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }
    /**
     * The recording begin and end are kept as text, unlike the long startTime and endTime fields,
     * and nothing here parses them.
     */
    private String recBeginTime;

    public void setRecBeginTime(String recBeginTime) {
        this.recBeginTime = recBeginTime;
    }
    private String recEndTime;

    public void setRecEndTime(String recEndTime) {
        this.recEndTime = recEndTime;
    }
    private long recLength;

    public void setRecLength(long recLength) {
        this.recLength = recLength;
    }
    /**
     * streams is a list separate from items; it starts null, and setStreams leaves items as they
     * were.
     */
    private List<StreamInfo> streams;

    public void setStreams(List<StreamInfo> streams) {
        this.streams = streams;
    }
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
