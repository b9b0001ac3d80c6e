/*
 * One cloud recording entry on the highlights tab, giving its date, record id and cover image. It
 * implements Serializable, and its fields are public as well as reached through accessors.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * 时光主页之 精彩(云录像列表信息)
 */
public class HistoryVideos implements Serializable{

    public String date;          //云录像日期
    public long recordId;        //云录像id
    public String thumb;         //云录像封面图

    public String getDate() {
        return date;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
