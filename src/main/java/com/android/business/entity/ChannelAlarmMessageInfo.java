/*
 * Holds the alarm summary of one channel: its name, alarm type, device and channel ids, a local
 * date string and how many of its alarm messages are unread. The fields mirror those of
 * AlarmMessageInfo, and the type reuses that class's enum. Every member only stores or returns a
 * value.
 */
package com.android.business.entity;

/**
 * 一个 报警消息对象，标示一个通道的报警消息
 */
public class ChannelAlarmMessageInfo extends MessageInfo {
    private static final long serialVersionUID = 1L;
    private String name;
    private AlarmMessageInfo.AlarmMessageType mAlarmMessageType;
    private String deviceId;
    private String channelId;
    private String localDate;
    /**
     * Stored exactly as given, so a caller has to set a new count itself after messages are read;
     * a negative value is not rejected.
     */
    private int unReadCount; // 该通道未读报警消息总数

    public AlarmMessageInfo.AlarmMessageType getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public String getChannelId() {
        return channelId;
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

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setAlarmMessageType(AlarmMessageInfo.AlarmMessageType mAlarmMessageType) {
        this.mAlarmMessageType = mAlarmMessageType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
