/*
 * Holds one item of a category listing as a Serializable bean. Name, description, count, rank and
 * the cover and icon URLs can be both read and written. Model and serialNumber are public fields
 * written directly, and the remaining fields take values only through their setters.
 */
package com.android.business.model;

import java.io.Serializable;

/**
 * There is no constructor of its own, so the default one leaves every field unset until its setter
 * runs.
 */
public class CategoryItem implements Serializable {
    public String model;
    public String serialNumber;
    /**
     * Unset int fields read as 0 and unset strings as null, so getCount, getRank and the text
     * getters return those until a setter has run.
     */
    private int count;
    private String coverUrl;
    private String description;
    private String iconUrl;
    private String name;
    /**
     * getRank returns whatever setRank stored; the class neither orders items by it nor checks its
     * range.
     */
    private int rank;
    private String channelId;
    private String clicked;
    private String filePath;
    private String likeTimes;
    private long messageId;
    private String playTimes;
    private int progress;
    private String taskType;
    private String token;

    public int getCount() {
        return count;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLikeTimes(String likeTimes) {
        this.likeTimes = likeTimes;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
