/*
 * Holds storage sizes as longs: total capacity, free and used, plus record and picture subtotals.
 * Separately, it holds text counts for today, yesterday, this and last week, this and last month,
 * and this and last year. DeviceDetail uses the type both for device figures and for report
 * totals. No field is derived from another, so free is whatever setFree stored, not capacity minus
 * used.
 */
package com.mm.android.mobilecommon.entity;

public class DiskUsage extends BaseEntity {
    private long capacity; //容量
    private long free;    //空闲容量
    private long used;    //已使用

    /**
     * Record and picture figures are set independently of capacity, free and used.
     */
    private long recordCapacity;
    private long recordUsed;

    //　图片
    private long pictureCapacity;
    private long pictureUsed;
    private long pictureFree;

    public long getFree() {
        return free;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public void setPictureCapacity(long pictureCapacity) {
        this.pictureCapacity = pictureCapacity;
    }

    public void setPictureUsed(long pictureUsed) {
        this.pictureUsed = pictureUsed;
    }

    public void setFree(long free) {
        this.free = free;
    }

    public long getPictureFree() {
        return pictureFree;
    }

    public void setPictureFree(long pictureFree) {
        this.pictureFree = pictureFree;
    }

    public void setRecordCapacity(long recordCapacity) {
        this.recordCapacity = recordCapacity;
    }

    public void setRecordUsed(long recordUsed) {
        this.recordUsed = recordUsed;
    }

    /**
     * Period counts are stored as text exactly as received and are never parsed into numbers in
     * this class.
     */
    private String day;
    private String yesterday;
    private String week;
    private String lastWeek;
    private String month;
    private String lastMonth;
    private String year;
    private String lastYear;

    public void setDay(String day) {
        this.day = day;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setLastWeek(String lastWeek) {
        this.lastWeek = lastWeek;
    }

    public String getMonth() {
        return month;
    }

    public String getLastMonth() {
        return lastMonth;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setLastMonth(String lastMonth) {
        this.lastMonth = lastMonth;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setLastYear(String lastYear) {
        this.lastYear = lastYear;
    }
}
