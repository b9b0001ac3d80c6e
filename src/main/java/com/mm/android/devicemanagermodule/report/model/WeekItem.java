/*
 * Pairs a set of selected days with a selection flag and a time value. Equality and hash use only
 * the days object, so items with equal day sets collide in collections whatever their flag or
 * time. The hash is 17 plus 31 times that object's hash, and the days must be non-null.
 */
package com.mm.android.devicemanagermodule.report.model;

import com.mm.android.commonlib.widget.calendar.day.SelectedDays;

public class WeekItem {

    private boolean selected;
    private SelectedDays days;
    private long time;

    public WeekItem(SelectedDays days, boolean selected) {
        this.days = days;
        this.selected = selected;
    }

    public SelectedDays getDays() {
        return days;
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

        if (!(o instanceof WeekItem)) {
            return false;
        }

        WeekItem item = (WeekItem) o;
        return days.equals(item.days);
    }

    @Override
    public int hashCode() {
        int code = 17;
        code = code + 31 * days.hashCode();
        return code;
    }
}
