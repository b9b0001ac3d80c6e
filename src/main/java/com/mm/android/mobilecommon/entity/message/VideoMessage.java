/*
 * Holds a video message as a serializable bean. The private fields have plain getters and setters,
 * while name, title, pictureUrl and record are public fields that callers may read and write
 * directly. Two members derive values: getDeviceSn returns the device id, and getChannelIndex
 * parses the channel id as a number.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.RecordFile;
import java.io.Serializable;

/**
 * A message with a recorded video: its record (RecordFile), picture and place.
 */
public class VideoMessage implements Serializable {
    /**
     * Java serialization compares this value when reading, and a changed value makes older
     * serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String deviceId;
    private String channelId;
    private long time;
    private String content;
    private String url;
    private String imgUrl;
    private String coverUrl;
    private String thumbUrl;
    private String recordId;
    private String recordToken;
    private String region;
    private long msgId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordToken() {
        return recordToken;
    }

    public void setRecordToken(String recordToken) {
        this.recordToken = recordToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Public fields with no getters: setTitle and setPicUrl write title and pictureUrl, while name
     * and record are set only by direct access.
     */
    public String name;
    public String title;
    public String pictureUrl;
    public RecordFile record;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the public pictureUrl field, not imgUrl, so getImgUrl does not see a picture set
     * here.
     */
    public void setPicUrl(String picUrl) {
        this.pictureUrl = picUrl;
    }

    /** The device serial number is the device id. */
    public String getDeviceSn() {
        return deviceId;
    }

    /** The channel number, 0 when the channel id is not a number. */
    public int getChannelIndex() {
        try {
            // Integer.parseInt accepts a sign and leading zeros: "07" gives 7 and "-1" gives -1.
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            // Both a null channel id and text such as "A1" throw NumberFormatException and give 0,
            // so 0 also stands for a channel id that could not be read.
            return 0;
        }
    }
}
