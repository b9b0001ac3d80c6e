/*
 * Holds one alarm message as a data object built on MessageInfo: the alarm's name, alarm type,
 * device and channel ids, a local date string and its picture links. Every member only stores or
 * returns a value, and none of them parses or checks what it is given.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageInfo extends MessageInfo{
    private String name;
    private AlarmMessageType mAlarmMessageType;
    private String deviceId;
    private String channelId;
    private String localDate;
    
    /**
     * Starts as an empty list, so the getter gives a non-null list until setPicurlArray is passed
     * null. The getter hands back this same list object, so a caller's changes to it show up in
     * this message.
     */
    private List<String> picurlArray=new ArrayList<>();
    

    public AlarmMessageType getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocalDate() {
        return localDate;
    }

    public String getName() {
        return name;
    }
    
    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setAlarmMessageType(AlarmMessageType mAlarmMessageType) {
        this.mAlarmMessageType = mAlarmMessageType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    /**
     * The alarm kinds a message can carry. ChannelAlarmMessageInfo reuses this enum for its own
     * type field, so a constant added here appears in both classes.
     */
    public static enum AlarmMessageType {
        PIR,//ºìÍâ
        DI, //ÍâÁª
        UnKnow,//Î´Öª
        LV, // ÒÆÎ»
        ZBPIR,//ÎÞÏß±¨¾¯
        MV, // ÒÆ¶¯ÎïÌå¾¯¸æ
        UnMV,// ×è°¼ÎïÌå¾¯¸æ
    }

    private String deviceSN;

    public String getDeviceSN() {
        return deviceSN;
    }
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
    private String picUrls;

    public String getPicUrls() {
        return picUrls;
    }
    private String type;

    public String getType() {
        return type;
    }
}
