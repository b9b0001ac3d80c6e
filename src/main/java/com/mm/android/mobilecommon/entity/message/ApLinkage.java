/*
 * Serializable bean filled one field at a time through its setters. The alarm row adapter reads
 * getDeviceName, getTime, getAlarmType and getDeviceType to fill a row. getUuid keys the entry by
 * deviceId alone, so linkages from different channels of one camera share a key.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A video linked to an accessory alarm: the camera channel that recorded it and its picture.
 * The alarm type is type (getAlarmType), the camera name is name (getDeviceName).
 */
public class ApLinkage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String deviceId;
    private String channelId;
    private String name;
    private String type;
    private String deviceType;
    private String picUrl;
    private String thumbUrl;
    private String token;
    /**
     * Milliseconds since the epoch, which the row adapter passes straight to new Date; a value of
     * 0 shows as the epoch start in local time.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the same field as getName, so setName changes both.
     */
    public String getDeviceName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Reads the same field as getType; the row adapter passes it with deviceType to pick the cover
     * image.
     */
    public String getAlarmType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The camera the video belongs to. */
    public String getUuid() {
        // Returns deviceId without channelId, so channels 1 and 2 of device "d1" both give "d1".
        return deviceId;
    }
}
