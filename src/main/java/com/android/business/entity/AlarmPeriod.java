/*
 * Plain holder of one guard period. The begin and end clock times are each split into hour, minute
 * and second, plus a seven-slot week-day mask, and every field has a matching getter and setter.
 */
package com.android.business.entity;

/**
 * A period in which a channel guards: times of day and the week days (index 0 is Monday).
 */
public class AlarmPeriod {
    /**
     * All six time parts are plain ints with no range check, so a setter accepts any value, for
     * example 25 as an hour, and no rule keeps the end after the begin.
     */
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    /**
     * Starts as seven false slots, so a new period repeats on no day. getWeekDays hands out this
     * array itself, so edits through it change the period, and setWeekDays stores the caller's
     * array as given without checking its length.
     */
    private boolean[] weekDays = new boolean[7];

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

    public boolean[] getWeekDays() {
        return weekDays;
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

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public void setWeekDays(boolean[] weekDays) {
        this.weekDays = weekDays;
    }
}
