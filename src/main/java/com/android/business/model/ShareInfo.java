/*
 * Holds a shared alarm message's source (message id, device, channel, time) in private fields,
 * next to public name, picture and record fields that callers reach directly.
 */
package com.android.business.model;

import com.mm.android.mobilecommon.entity.RecordFile;

/**
 * A shared alarm video message: where it came from, its picture and its record.
 */
public class ShareInfo {
    public String name;
    public String picUrl;
    /**
     * Starts as a new RecordFile, so it is not null after construction, but callers can replace it
     * or set it to null, since the field is public.
     */
    public RecordFile record = new RecordFile();
    private long messageId;
    private String deviceId;
    private String channelId;
    private long time;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
