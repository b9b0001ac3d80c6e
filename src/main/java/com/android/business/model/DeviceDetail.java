/*
 * Gathers the details of one device configuration session (account, device type and serial, start
 * and end times, result, link and Wi-Fi info, phone model and OS version, whether the user quit)
 * through setters. getSnCode is the only getter this class has. Time and result fields are kept as
 * free text with no format checks.
 */
package com.android.business.model;

public class DeviceDetail {
    private String account;
    private boolean configStarted;
    private String deviceType;
    /**
     * Stored as the caller formats it; nothing here compares it with startTime or checks that it
     * comes later.
     */
    private String endTime;
    private int index;
    private String linkInfo;
    private String osVersion;
    private String phoneModel;
    private String result;
    private String snCode;
    private String startTime;
    private String type;
    /**
     * This flag is kept apart from configStarted and result; setting one does not change the
     * others.
     */
    private boolean userExit;
    private String wifiInfo;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setConfigStarted(boolean configStarted) {
        this.configStarted = configStarted;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * No range check; an unset index reads as 0, which is also a valid value, so a caller cannot
     * tell the two apart.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setLinkInfo(String linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserExit(boolean userExit) {
        this.userExit = userExit;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }
}
