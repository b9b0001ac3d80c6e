/*
 * Serializable holder of one plan period. The begin time keeps hour and minute, while the end time
 * also keeps seconds, and endSecond can only be read through these methods.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * One alarm period of a plan: begin and end time of day and the week days (index 0 is Monday) it repeats on.
 */
public class AlarmPlan implements Serializable {
    private int beginHour;
    private int beginMinute;
    private int endHour;
    private int endMinute;
    private int endSecond;
    /**
     * Defaults to seven false slots, that is, no repeat day. getWeekDays returns this same array,
     * not a copy.
     */
    private boolean[] weekDays = new boolean[7];

    /**
     * Writes one flag into every slot of whichever array is stored at the time, in place. For
     * example, true makes the period repeat on all seven days, and after setWeekDays it fills the
     * caller's array instead.
     */
    public void setAllWeekDays(boolean enabled) {
        for (int i = 0; i < weekDays.length; i++) {
            weekDays[i] = enabled;
        }
    }

    public int getBeginHour() {
        return beginHour;
    }

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public int getBeginMinute() {
        return beginMinute;
    }

    public void setBeginMinute(int beginMinute) {
        this.beginMinute = beginMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public boolean[] getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(boolean[] weekDays) {
        this.weekDays = weekDays;
    }
}
