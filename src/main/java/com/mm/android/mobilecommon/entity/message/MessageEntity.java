/*
 * Holds one alarm message as a plain bean on top of MessageCategory, which supplies getTime and
 * getDeviceId. Most members store and return one field. The few derived values are read on demand
 * from that shared state: getAlarmTime falls back to the inherited time, getPicUrl and getImageUrl
 * read the picture list, and isPeripheral reads apType. hasDetail and getDefaultKey forward to
 * hasLinkage and the inherited device id. Nothing is computed at set time, so a reader always sees
 * the latest values set.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm message of a device, a channel or an accessory (ap). Times: time in milliseconds,
 * alarmTime in seconds. The picture list is one value whichever setter or getter name is used;
 * getPicUrl and getImageUrl give its first picture. The picture decryption falls back to the
 * device id as key (getDefaultKey).
 */
public class MessageEntity extends MessageCategory {
    private String accessoryGatewayId;
    private String alarmDeviceId;
    private long alarmMessageId;
    private String alarmChannelId;
    private long alarmTime;
    private String alarmTypeStr;
    private String apType;
    private String channelName;
    private String deviceName;
    private String deviceSn;
    private String deviceType;
    /**
     * Read back through both getFlag and getFlags; setFlags is its only writer.
     */
    private int flags;
    private int queryFlag;
    private int queryMode;
    /**
     * Starts as Unread, so a message built without a read state counts as unread; setReadStatus
     * may replace it with any value, null included.
     */
    private MessageCategory.ReadStatus readStatus = MessageCategory.ReadStatus.Unread;
    private String thumbUrl;
    private String token;
    private String type;
    private String uuid;
    private boolean hasLinkage;
    /**
     * Starts as an empty list, so getPicUrls returns an empty list rather than null until a setter
     * stores something else. The three setters keep the list they are given, not a copy, so later
     * changes by the caller show here.
     */
    private List<String> picUrls = new ArrayList<String>();

    public String getAccessoryGatewayId() {
        return accessoryGatewayId;
    }

    public void setAccessoryGatewayId(String accessoryGatewayId) {
        this.accessoryGatewayId = accessoryGatewayId;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public String getAlarmChannelId() {
        return alarmChannelId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    /** The alarm's time in seconds; a message listed with its time (ms) alone gives that time. */
    public long getAlarmTime() {
        // Integer division drops the milliseconds: an inherited time of 1500000999 ms with no
        // alarmTime set gives 1500000 s. A stored alarmTime of 0 counts as unset, so the fallback
        // is used then too.
        return alarmTime != 0 ? alarmTime : getTime() / 1000;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getFlag() {
        return flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public int getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(int queryMode) {
        this.queryMode = queryMode;
    }

    public MessageCategory.ReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(MessageCategory.ReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public List<String> getPictureUrls() {
        return picUrls;
    }

    public List<String> getImageUrls() {
        return picUrls;
    }

    public void setPicUrl(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public void setPictureUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public void setImageUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getPicUrl() {
        // The null check matters because a setter may store null. Both null and an empty list give
        // null; otherwise the first entry is returned, so [a, b] gives a.
        return picUrls == null || picUrls.isEmpty() ? null : picUrls.get(0);
    }

    public String getImageUrl() {
        return getPicUrl();
    }

    /** Accessory and box-child alarms have a detail page when they come with linked videos. */
    public boolean hasDetail() {
        // Reads the same flag as hasLinkage(), so setHasLinkage changes both answers.
        return hasLinkage;
    }

    /** An alarm of an accessory (it has an accessory type). */
    public boolean isPeripheral() {
        // An empty apType counts the same as a missing one, so "" gives false.
        return apType != null && apType.length() > 0;
    }

    public String getDefaultKey() {
        // Reads the device id from MessageCategory on each call, so it follows later changes to
        // that id.
        return getDeviceId();
    }
}
