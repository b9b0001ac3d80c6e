/*
 * Holds a reminder schedule: seven day flags, hour, minute, duration, interval, repeat count,
 * volume and a vibrate flag. A second family of accessors with begin, end, weekday and enable
 * names works on these same fields, so a setter from one family changes what a getter from the
 * other returns.
 */
package com.android.business.model;

public class ReminderSetting extends BaseModel {

    /**
     * Starts as seven false flags. setRepeatDays and setWeekDays store the caller's array itself,
     * of any length or null, so later changes made by the caller show up here.
     */
    private boolean[] repeatDays = new boolean[7];
    private int duration;
    private int interval;
    private int repeatCount;
    private int volume;
    /**
     * The class does no range checks, so hour, minute and the other ints keep whatever value is
     * passed, negatives included.
     */
    private int hour;
    private int minute;
    private boolean vibrate;

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setRepeatDays(boolean[] repeatDays) {
        this.repeatDays = repeatDays;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public int getHour() {
        return hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getMinute() {
        return minute;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public boolean[] getRepeatDays() {
        return repeatDays;
    }

    // The begin time is kept as hour, minute and duration (its seconds) and the end time as
    // interval, repeatCount and volume (see CloudBusinessImpl.listRecords); these read and write
    // the same fields under their time names.
    public int getBeginHour() {
        return hour;
    }

    public void setBeginHour(int beginHour) {
        this.hour = beginHour;
    }

    /**
     * Returns the same hour as getBeginHour and getHour.
     */
    public int getStartHour() {
        return hour;
    }

    public int getBeginMinute() {
        return minute;
    }

    public void setBeginMinute(int beginMinute) {
        this.minute = beginMinute;
    }

    public int getStartMinute() {
        return minute;
    }

    /**
     * Example: after setBeginSecond(30), getDuration() returns 30, because both use the duration
     * field.
     */
    public int getBeginSecond() {
        return duration;
    }

    public void setBeginSecond(int beginSecond) {
        this.duration = beginSecond;
    }

    public int getEndHour() {
        return interval;
    }

    public void setEndHour(int endHour) {
        this.interval = endHour;
    }

    public int getEndMinute() {
        return repeatCount;
    }

    public void setEndMinute(int endMinute) {
        this.repeatCount = endMinute;
    }

    public int getEndSecond() {
        return volume;
    }

    /**
     * Example: after setEndSecond(59), getVolume() returns 59.
     */
    public void setEndSecond(int endSecond) {
        this.volume = endSecond;
    }

    /** Same as getRepeatDays. */
    public boolean[] getWeekdays() {
        return repeatDays;
    }

    public void setWeekDays(boolean[] weekDays) {
        this.repeatDays = weekDays;
    }

    /** Same as isVibrate: the plan's enable flag. */
    public boolean isEnabled() {
        return vibrate;
    }

    /**
     * setEnable(false) also turns vibrate off, because both names write the one flag.
     */
    public void setEnable(boolean enable) {
        this.vibrate = enable;
    }
}
