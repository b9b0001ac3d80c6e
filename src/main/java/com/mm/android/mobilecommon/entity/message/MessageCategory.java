/*
 * Serializable base bean for the app's messages. Every field has a plain getter and setter with no
 * checks, and subclasses add their own fields on top. Two nested enums name the message lists and
 * the read states, and the public messageType field is assigned directly rather than through a
 * setter.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * Common part of the app's messages (alarm, system, personal push). id is the message id the
 * server gives (getMessageId and setMessageId/setMsgId name the same value); time is in
 * milliseconds. messageType tells which message list the message belongs to.
 */
public class MessageCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One backing field sits behind five accessors: setId, setMessageId and setMsgId all overwrite
     * it and getId and getMessageId read it, so the last setter called wins, and it is 0 until
     * set.
     */
    private long id;
    private String deviceId;
    private String channelId;
    private long time;
    private String name;
    private String title;
    private String content;
    /**
     * Holds the server's raw text, separate from the messageType enum field;
     * CategoryItem.toCategory converts the text to the enum only when it matches a constant name
     * exactly.
     */
    private String msgType;
    private String alarmType;
    private String mediaUrl;
    private long recordId;

    public long getId() {
        return id;
    }

    public long getMessageId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessageId(long id) {
        this.id = id;
    }

    public void setMsgId(long id) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /** Kinds of messages in the message center. */
    public enum MessageType {
        /**
         * Names are matched case-sensitively, so the server text "systemmessage" maps to null
         * rather than SystemMessage.
         */
        GeneralAlarmMessage, UserPushMessage, SystemMessage, VideoMessage, NiceDay
    }

    /** Read state of a message. */
    public enum ReadStatus {
        Unread, Readed
    }

    /**
     * Public and mutable with no default, so it is null until assigned; it is serialized along
     * with the other fields.
     */
    public MessageType messageType;
}
