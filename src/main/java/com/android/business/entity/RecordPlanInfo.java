/*
 * Holds a recording schedule: begin and end times as strings, an on/off flag, and a seven-entry
 * weekly repeat mask.
 */
package com.android.business.entity;

/**
 * 录像计划
 */
public class RecordPlanInfo extends DataInfo {

    public enum Period {
        once, everyday, workday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }

    private String beginTime;     //开始时间
    private String endTime;       //结束时间
    private boolean enable;       //计划
    /**
     * Starts as seven false entries. getRepeatWeek returns this same array, so writes through it
     * change the plan. setRepeatWeek swaps in the caller's array without checking its length.
     */
    private boolean[] repeatWeek = new boolean[7];      //重复周期

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean[] getRepeatWeek() {
        return repeatWeek;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRepeatWeek(boolean[] repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

}
