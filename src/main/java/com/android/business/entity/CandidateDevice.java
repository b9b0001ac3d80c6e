package com.android.business.entity;

/**
 * A device or camera channel that can be linked to an alarm access point.
 */
public class CandidateDevice {
    private String name;
    private String deviceId;
    private String channelId;
    private String channelUuid;
    private boolean camera;

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUuid() {
        return channelUuid;
    }

    public boolean isCamera() {
        return camera;
    }
}
