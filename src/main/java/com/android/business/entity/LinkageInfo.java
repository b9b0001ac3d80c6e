/*
 * Holds one linkage as plain fields: the current device and channel ids beside their old ones, a
 * video-linkage flag, and message fields for the recorded alarm. Only the ids and the flag have
 * setters here.
 */
package com.android.business.entity;

import com.android.business.model.AlarmType;
import java.io.Serializable;

/**
 * A camera channel linked to an alarm access point (and, in a linkage message, the alarm it recorded).
 */
public class LinkageInfo implements Serializable {
    private String deviceId;
    private String channelId;
    private String oldDeviceId;
    private String oldChannelId;
    private boolean videoLinkage;
    /**
     * deviceUuid, channelNum, messageId, time, alarmType and detectType have getters but no
     * setters in this class; a new instance returns null for them and 0 for messageId.
     */
    private String deviceUuid;
    private String channelNum;
    private long messageId;
    private String time;
    private AlarmType alarmType;
    /**
     * Enums serialize by constant name, so renaming a DetectType or AlarmType constant stops
     * stored objects holding that value from reading back.
     */
    private DetectType detectType;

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

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public void setOldChannelId(String oldChannelId) {
        this.oldChannelId = oldChannelId;
    }

    public void setVideoLinkage(boolean videoLinkage) {
        this.videoLinkage = videoLinkage;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getTime() {
        return time;
    }

    public AlarmType getAlarmType() {
        return alarmType;
    }

    public DetectType getDetectType() {
        return detectType;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getOldChannelId() {
        return oldChannelId;
    }

    public boolean isVideoLinkage() {
        return videoLinkage;
    }
}
