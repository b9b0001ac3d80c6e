/*
 * Serializable request bean naming one device plus three lists: channel ids, accessory ids and
 * device names. Each list starts empty, and its setter replaces it by reference.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which channels (and accessories) of a device to ask the latest alarms for.
 */
public class DeviceAlarmQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    /**
     * The getters return the live lists, so callers can fill them with add; passing null to a
     * setter leaves that list null.
     */
    private List<String> channelIds = new ArrayList<String>();
    private List<String> apIds = new ArrayList<String>();
    private List<String> deviceNames = new ArrayList<String>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds;
    }

    public List<String> getDeviceNames() {
        return deviceNames;
    }

    public void setDeviceNames(List<String> deviceNames) {
        this.deviceNames = deviceNames;
    }
}
