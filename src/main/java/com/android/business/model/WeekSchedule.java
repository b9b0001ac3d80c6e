package com.android.business.model;

/**
 * One alarm plan rule. The schedule screen prints the six time getters in order as
 * "h:m:s - h:m:s": getStartHour, getStartMinute and getEndHour give the begin hour, minute and
 * second; getEndMinute, getDuration and getPriority give the end hour, minute and second.
 */
public class WeekSchedule {
    private boolean[] weekDays;
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    private boolean enable;

    public int getStartHour() {
        return beginHour;
    }

    public int getStartMinute() {
        return beginMinute;
    }

    public int getEndHour() {
        return beginSecond;
    }

    public int getEndMinute() {
        return endHour;
    }

    public int getDuration() {
        return endMinute;
    }

    public int getPriority() {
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

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
