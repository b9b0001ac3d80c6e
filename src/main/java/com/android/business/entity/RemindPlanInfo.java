/*
 * Holds an arming reminder schedule whose begin and end are split into separate hour, minute and
 * second ints, plus an enable flag and a seven-entry weekly repeat mask. All time fields default
 * to 0, so an unset plan reads as 0:00:00 to 0:00:00.
 */
package com.android.business.entity;

/**
 * 提醒计划(布防计划)
 */
public class RemindPlanInfo extends DataInfo {

    public enum Period {
        once, everyday, workday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }

    /**
     * The setters store any int as given. No range check keeps hours within 0 to 23 or minutes and
     * seconds within 0 to 59.
     */
    private int beginHour;     //开始时间
    private int endHour;       //结束时间
    private int beginMinute;    //开始时间
    private int endMinute;       //结束时间
    private int beginSecond;    //开始时间
    private int endSecond;       //结束时间
    private boolean enable;       //计划
    /**
     * The getter hands out this array itself, so changing the returned array changes the plan.
     * setRepeatWeek accepts an array of any length.
     */
    private boolean[] repeatWeek = new boolean[7];      //重复周期

    public int getBeginHour() {
        return beginHour;
    }

    public int getBeginMinute() {
        return beginMinute;
    }

    public int getBeginSecond() {
        return beginSecond;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public boolean[] getRepeatWeek() {
        return repeatWeek;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public void setBeginMinute(int beginMinute) {
        this.beginMinute = beginMinute;
    }

    public void setBeginSecond(int beginSecond) {
        this.beginSecond = beginSecond;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public void setRepeatWeek(boolean[] repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

}
