/*
 * Carries one message summary: id, read state, thumbnail link and time, each with a setter and
 * getter, plus a url field that can be read here.
 */
package com.android.business.entity;

/**
 * 消息接口信息实体
 */
public class MessageInfo extends DataInfo {
    /**
     * All sits beside Readed and Unread as a third value. readType stays null until setReadType is
     * called.
     */
    public enum ReadType {
        Readed, Unread, All,
    }

    private long id;          //消息id
    private ReadType readType;           //是否已读
    private String thumbUrl;  //消息缩略图
    private long time;        //消息时间

    public long getId() {
        return id;
    }

    public ReadType getReadType() {
        return readType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getTime() {
        return time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private String url;

    public String getUrl() {
        return url;
    }
}
