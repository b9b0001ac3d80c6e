/*
 * Describes one snapshot in an album timeline: the device and channel it came from, its image and
 * thumbnail links, and its id and time. Its fields are set and read only through the paired
 * accessors.
 */
package com.android.business.entity;

/**
 * 灵秀相册 时光列表信息
 */
public class GrowupSnapsInfo extends DataInfo {
    private String channelDeviceId;
    private String channelId;
    private String chnlUuid;
    private String deviceId;
    /**
     * localDate is kept as the string supplied, apart from the numeric time field, and nothing
     * here keeps the two in step.
     */
    private String localDate;
    private String name;
    private String picurl;
    /**
     * snapId and time are boxed Long, while their accessors take and return primitive long, so the
     * setters autobox and the getters unbox.
     */
    private Long snapId;
    private String thumbUrl;
    private Long time;

    public String getChannelDeviceId() {
        return channelDeviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChnlUuid() {
        return chnlUuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocalDate() {
        return localDate;
    }

    public String getName() {
        return name;
    }

    public String getPicurl() {
        return picurl;
    }

    /**
     * Unboxes snapId, so calling this before setSnapId throws NullPointerException.
     */
    public long getSnapId() {
        return snapId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * As with getSnapId, calling this before setTime throws NullPointerException because time
     * starts null.
     */
    public long getTime() {
        return time;
    }

    public void setChannelDeviceId(String channelDeviceId) {
        this.channelDeviceId = channelDeviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChnlUuid(String chnlUuid) {
        this.chnlUuid = chnlUuid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setSnapId(long snapId) {
        this.snapId = snapId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
