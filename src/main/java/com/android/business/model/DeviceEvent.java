/*
 * Holds one device event or alarm message: id, key, time and address can be read back, while the
 * alarm id, category, channel, device, type, images, read flag, remark, thumbnail and read filter
 * are filled in through setters. A separate string map takes any further key–value pairs through
 * putExtra.
 */
package com.android.business.model;

import java.util.HashMap;
import java.util.Map;

import java.util.List;

public class DeviceEvent {
    private long id;
    private String key;
    private long time;
    private String url;
    private MessageQuery.ReadFilter readFilter;
    private long alarmId;
    private String category;
    private String channelId;
    private String deviceId;
    private AlarmType eventType;
    /**
     * setImageUrls stores the caller's list itself, so later changes to that list show through
     * this event.
     */
    private List<String> imageUrls;
    private boolean read;
    private String remark;
    private String thumbUrl;

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the value set by setTime; the class applies no unit or time zone.
     */
    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setReadFilter(MessageQuery.ReadFilter readFilter) {
        this.readFilter = readFilter;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventType(AlarmType eventType) {
        this.eventType = eventType;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Although this field appears after the methods, it is initialized when the object is built,
     * so putExtra never sees a null map.
     */
    private final Map<String, String> extras = new HashMap<String, String>();

    public void putExtra(String key, String value) {
        // HashMap semantics: putting an existing key replaces its value, and a null key or value
        // is accepted.
        extras.put(key, value);
    }
}
