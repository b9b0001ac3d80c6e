/*
 * Pairs a selected month with a selection flag and a time value. Equality and hash depend only on
 * the month, so items for the same month are treated as duplicates regardless of selection or
 * time. The hash is 17 plus 31 times the month's hash, and the month must be non-null.
 */
package com.mm.android.devicemanagermodule.report.model;

import com.mm.android.commonlib.widget.calendar.month.SelectedMonth;

public class MonthItem {

    private boolean selected;
    private SelectedMonth month;
    private long time;

    public MonthItem(SelectedMonth month, boolean selected) {
        this.month = month;
        this.selected = selected;
    }

    public SelectedMonth getMonth() {
        return month;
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

        if (!(o instanceof MonthItem)) {
            return false;
        }

        MonthItem item = (MonthItem) o;
        return month.equals(item.month);
    }

    @Override
    public int hashCode() {
        int code = 17;
        code = code + 31 * month.hashCode();
        return code;
    }
}
