/*
 * Holds one alarm plan setting: whether it is on, a begin time and an end time each split into
 * hour, minute and second, and a seven-entry repeat mask. The setters store values as given with
 * no range or order check, so a minute of 75 is kept, and so is an end before the begin.
 */
package com.android.business.entity;

public class AlarmPlanConfigInfo extends DataInfo {
    private boolean enable;

    private int beginHour;
    private int beginMinute;
    private int beginSecond;

    private int endHour;
    private int endMinute;
    private int endSecond;

    /**
     * Seven flags, one per day of the week. setRepeatWeek keeps the caller's array without a
     * length check, and getRepeatWeek returns the live array, so writing to it changes this plan
     * directly.
     */
    private boolean[] repeatWeek = new boolean[7];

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

    public enum Period {
        once, everyday, workday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday,
    }
}
