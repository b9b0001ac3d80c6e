/*
 * Data holder for one link target: a display name, device and channel ids, the channel uuid, and a
 * camera flag. Every field has a getter and a setter, and none is validated.
 */
package com.android.business.entity;

/**
 * A device or camera channel that can be linked to an alarm access point.
 */
public class CandidateDevice {
    private String name;
    private String deviceId;
    private String channelId;
    private String channelUuid;
    /**
     * A plain flag, not derived from channelId or channelUuid, so callers must set it; it is false
     * until then.
     */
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

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelUuid(String channelUuid) {
        this.channelUuid = channelUuid;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }
}
