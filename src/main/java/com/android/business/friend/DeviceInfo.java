/*
 * Holds the data for one device and one of its channels as a plain model, with setters for every
 * field and getters for only some. Values come in through the setters and leave through the
 * getters or through toString, which prints each field on its own line. Nothing here checks the
 * values or links the fields to one another.
 */
package com.android.business.friend;

import com.android.business.model.BaseModel;

public class DeviceInfo extends BaseModel{
    private String deviceId;
    private int status;
    private String baseline;
    private String deviceModel;
    private String deviceCatalog;
    private String brand;
    private String version;
    private String name;
    private String ability;
    /**
     * In this class canBeUpgrade is read only by toString, and so are status, baseline,
     * deviceModel, deviceCatalog, brand, version, name, ability and channelPicUrl, since none of
     * them has a getter.
     */
    private boolean canBeUpgrade;
    private int channelId;
    private String channelName;
    private boolean channelOnline;
    private String channelPicUrl;
    /**
     * functions is stored and returned unchanged, and this class gives its int no meaning of its
     * own.
     */
    private int functions;
    private boolean befrom;
    private boolean share;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }

    public void setChannelOnline(boolean channelOnline) {
        this.channelOnline = channelOnline;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setBefrom(boolean befrom) {
        this.befrom = befrom;
    }

    public void setFunctions(int functions) {
        this.functions = functions;
    }

    public boolean isChannelOnline() {
        return channelOnline;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public int getFunctions() {
        return functions;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean isBefrom() {
        return befrom;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isShare() {
        return share;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelPicUrl(String channelPicUrl) {
        this.channelPicUrl = channelPicUrl;
    }

    @Override
    public String toString() {
        // Every field is printed here, including those without getters, so a new field must be
        // added to this string to show up in the output. The labels follow the field names, except
        // that share is printed as isShare.
        return "deviceinfo ：\n deviceId :" + deviceId + "\n status ：" + status + "\n baseline ：" + baseline
                + "\n deviceModel ："+ deviceModel +"\n deviceCatalog ："+ deviceCatalog +"\n brand ："+ brand
                + "\n version ："+ version +"\n name ："+ name +"\n ability ："+ ability +"\n canBeUpgrade ："+ canBeUpgrade
                + "\n channelId ："+ channelId +"\n channelName ："+ channelName +"\n channelOnline ："+ channelOnline
                + "\n channelPicUrl ："+ channelPicUrl +"\n functions ："+ functions +"\n befrom ："+ befrom
                + "\n isShare ："+ share;
    }
}
