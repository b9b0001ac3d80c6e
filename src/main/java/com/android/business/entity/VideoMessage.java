package com.android.business.entity;

import java.io.Serializable;

/**
 * A video message of a channel: its record file and thumbnail, and the channel to play it on.
 */
public class VideoMessage implements Serializable {
    private long id;
    private String deviceId;
    private String channelId;
    private String time;

    public String thumbUrl;
    public String recordPath;
    public ChannelInfo channel;

    public long getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTime() {
        return time;
    }
}
