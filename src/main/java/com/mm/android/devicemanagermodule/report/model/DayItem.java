/*
 * Pairs a calendar day with a selection flag and a time value. Equality and hash depend only on
 * the day, so two items for the same day match in collections whatever their selection or time.
 * The hash is 17 plus 31 times the day's hash, and the day must be non-null.
 */
package com.mm.android.devicemanagermodule.report.model;

import com.mm.android.commonlib.widget.calendar.day.CalendarDay;

public class DayItem {

    private boolean selected;
    private CalendarDay day;
    private long time;

    public DayItem(CalendarDay day, boolean selected) {
        this.day = day;
        this.selected = selected;
    }

    public CalendarDay getDay() {
        return day;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DayItem)) {
            return false;
        }

        DayItem item = (DayItem) o;
        return day.equals(item.day);
    }

    @Override
    public int hashCode() {
        int code = 17;
        code = code + 31 * day.hashCode();
        return code;
    }
}
