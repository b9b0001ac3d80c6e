/*
 * Describes one device by id, name, serial and type strings, and ties it to one channel through
 * channelId, with a thumbnail address in thumbUrl. All fields start null and are stored without
 * checks.
 */
package com.mm.android.mobilecommon.entity;

public class DeviceInfo extends BaseEntity {
    private String deviceId;
    private String deviceName;
    private String deviceSn;
    private String deviceType;


    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    private String channelId;
    private String thumbUrl;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
