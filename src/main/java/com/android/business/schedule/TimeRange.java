/*
 * Holds a start and an end time of day as separate hour and minute ints. It adds alias getters
 * with begin naming and second getters fixed at 0, for callers that expect that shape. copy gives
 * an independent instance.
 */
package com.android.business.schedule;

import com.android.business.model.BaseModel;

public class TimeRange extends BaseModel {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /**
     * count starts at 0 and limit at 59. The class offers getters for them but no setters.
     */
    private int count = 0;
    private int limit = 59;

    /* Empty constructor */
    public TimeRange() {
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int sh) {
        startHour = sh;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int sm) {
        startMinute = sm;
    }

    public void setEndHour(int eh) {
        endHour = eh;
    }

    public int getEndHour() {
        return this.endHour;
    }

    public void setEndMinute(int em) {
        endMinute = em;
    }

    public int getEndMinute() {
        return this.endMinute;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public TimeRange copy (){
        TimeRange obj = null;
        try {
            // No field refers to another object, so no deeper copy follows the clone. A refused
            // clone is logged and null is returned.
            obj = (TimeRange) super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    /** Same as getStartHour. */
    public int getBeginHour() {
        return startHour;
    }

    /** Same as getStartMinute. */
    public int getBeginMinute() {
        return startMinute;
    }

    /** Ranges have minute resolution: the seconds are always 0. */
    public int getBeginSecond() {
        return 0;
    }

    /**
     * Like getBeginSecond, this always returns 0, because a range stores no seconds.
     */
    public int getEndSecond() {
        return 0;
    }
}
