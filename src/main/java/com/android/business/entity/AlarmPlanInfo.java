/*
 * Holds an alarm plan as a scene: a scene mode, a begin and an end time in hours and minutes, and
 * a seven-flag repeat mask over the days of the week.
 */
package com.android.business.entity;

public class AlarmPlanInfo extends SceneInfo {
    private SceneMode Mode;
    private int beginHour;
    private int beginMinute;

    private int endHour;
    private int endMinute;
    /**
     * Package-private, and read or replaced through getPeriod and setPeriod. The setter keeps the
     * caller's array by reference and does not check its length.
     */
    boolean[] repeatWeek = new boolean[7];

    public int getBeginHour() {
        return beginHour;
    }

    public int getBeginMinute() {
        return beginMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public SceneMode getMode() {
        return Mode;
    }

    public boolean[] getPeriod() {
        return repeatWeek;
    }

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public void setBeginMinute(int beginMinute) {
        this.beginMinute = beginMinute;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setMode(SceneMode mode) {
        Mode = mode;
    }

    public void setPeriod(boolean[] repeatWeek) {
        this.repeatWeek = repeatWeek;
    }
}
