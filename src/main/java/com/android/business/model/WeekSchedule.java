package com.android.business.model;

public class WeekSchedule {
    private String duration;
    private int endHour;
    private int endMinute;
    private String priority;
    private String startHour;
    private String startMinute;
    private boolean[] weekDays;
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endSecond;
    private boolean enable;

    public String getDuration() {
        return duration;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public String getPriority() {
        return priority;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getStartMinute() {
        return startMinute;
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
