/*
 * Serializable carrier of a single message. It holds ids tying it to a device, channel and device
 * uuid, a title and time string, alarm, detect and filter kinds, and its thumbnail, picture and
 * record-file lists. Access is uneven: some fields only have setters, some only getters, and the
 * message id is read back through getId.
 */
package com.android.business.entity;

import com.android.business.model.AlarmType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An alarm or video message as the message screens play it: where it came from, when, what detected it and its pictures and record files.
 */
public class CloudRequestResult implements Serializable {
    private long messageId;
    private String deviceId;
    private String channelId;
    private String deviceUuid;
    /**
     * Channel number and time are strings, so nothing here parses or validates them.
     */
    private String channelNum;
    private String title;
    private String time;
    private AlarmType alarmType;
    private DetectType detectType;
    /**
     * filterType, title and peripheral have getters only here, while alarmType, channelId,
     * thumbUrl and files have setters only.
     */
    private AlarmType.FilterType filterType;
    private boolean peripheral;
    private String thumbUrl;
    /**
     * Both lists start empty rather than null. getPicUrlList returns the live list, so adding to
     * it changes this object, while setFiles replaces the files list with the caller's own list,
     * null included.
     */
    private List<String> picUrlList = new ArrayList<String>();
    private List<String> files = new ArrayList<String>();

    /**
     * Returns messageId under the name getId; setMessageId is its matching writer.
     */
    public long getId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public DetectType getDetectType() {
        return detectType;
    }

    public void setDetectType(DetectType detectType) {
        this.detectType = detectType;
    }

    public AlarmType.FilterType getFilterType() {
        return filterType;
    }

    public boolean isPeripheral() {
        return peripheral;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<String> getPicUrlList() {
        return picUrlList;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
