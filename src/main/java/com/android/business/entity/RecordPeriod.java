package com.android.business.entity;

/**
 * A period in which a channel records, as "HH:mm:ss" texts and the week days (index 0 is Monday).
 */
public class RecordPeriod {
    private String beginTime;
    private String endTime;
    private boolean[] weekDays = new boolean[7];

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean[] getWeekDays() {
        return weekDays;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setWeekDays(boolean[] weekDays) {
        this.weekDays = weekDays;
    }
}
