/*
 * Write-only record of six values, each set through its own setter; this class has no getters, so
 * none of them can be read back through it.
 */
package com.android.business.entity;

public class FittingPowerInfo {
    private String channelId;
    private String deviceId;
    private long id;
    private String month;
    private String name;
    /**
     * An int that stays 0 until setTotal is called.
     */
    private int total;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
