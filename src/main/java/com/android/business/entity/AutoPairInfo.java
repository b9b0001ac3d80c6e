/*
 * Collects one pairing attempt field by field through setters. It covers the phone model and
 * system version, start and end times, back-press and cloud flags, the result, and the device and
 * Wi-Fi details; only type and deviceSn can be read back.
 */
package com.android.business.entity;

/**
 * One record of a Wi-Fi auto-pairing attempt, reported to the server afterwards.
 */
public class AutoPairInfo {
    /**
     * An attempt number supplied by the caller; nothing here assigns it or checks that it is
     * unique.
     */
    private int index;
    private String type;
    private String userAlias;
    private String phoneModel;
    private String systemVersion;
    /**
     * Start and end times are strings in whatever format the caller chooses; nothing here parses,
     * compares or orders them.
     */
    private String startTime;
    /**
     * This flag, cloudConnected and the free-text result are set independently, so no rule here
     * keeps them consistent with each other.
     */
    private boolean backPressed;
    private String result;
    private boolean cloudConnected;
    private String endTime;
    private String deviceSn;
    private String deviceType;
    /**
     * Free-form text fields stored as given, with no parsing or length limit.
     */
    private String smartConfigInfo;
    private String wifiInfo;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCloudConnected(boolean cloudConnected) {
        this.cloudConnected = cloudConnected;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSmartConfigInfo(String smartConfigInfo) {
        this.smartConfigInfo = smartConfigInfo;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public String getType() {
        return type;
    }

    public String getDeviceSn() {
        return deviceSn;
    }
}
