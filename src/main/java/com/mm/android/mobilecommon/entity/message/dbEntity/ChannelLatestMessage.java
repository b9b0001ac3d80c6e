/*
 * Maps one row of the channel_latest_message table through ORMLite: each annotated field is a
 * column, and the accessors only copy values in and out. Unlike the per-alarm tables, it stores a
 * summary: the newest alarm's id, time, type, thumbnail and token, next to the name and unread
 * count.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored latest alarm of a channel or accessory, with its unread count.
 */
@DatabaseTable(tableName = "channel_latest_message")
public class ChannelLatestMessage {
    /**
     * Generated by the database on create. It is the local row key, while alarmId names the alarm
     * the row summarizes.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "alarmId")
    private long alarmId;
    @DatabaseField(columnName = "deviceId")
    private String deviceId;
    /**
     * Together with deviceId, it names the channel or accessory this summary belongs to.
     */
    @DatabaseField(columnName = "channelId")
    private String channelId;
    /**
     * Stored as a plain int; nothing in this class limits or checks its values.
     */
    @DatabaseField(columnName = "channelKind")
    private int channelKind;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "thumbUrl")
    private String thumbUrl;
    @DatabaseField(columnName = "time")
    private long time;
    @DatabaseField(columnName = "token")
    private String token;
    @DatabaseField(columnName = "type")
    private String type;
    /**
     * A count kept as stored. The setter takes any int, and nothing here raises or resets it when
     * alarms arrive or are read.
     */
    @DatabaseField(columnName = "unread")
    private int unread;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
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

    public int getChannelKind() {
        return channelKind;
    }

    public void setChannelKind(int channelKind) {
        this.channelKind = channelKind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
