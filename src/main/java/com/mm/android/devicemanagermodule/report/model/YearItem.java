/*
 * Holds a year with a selection flag, a time value, and a range and colour fixed relative to the
 * current year. updateRange reads the clock only in the constructor, so an item made for the
 * current year keeps THIS_YEAR after the calendar year turns.
 */
package com.mm.android.devicemanagermodule.report.model;

import android.graphics.Color;

import java.util.Calendar;

public class YearItem {

    public enum YearRange {
        THIS_YEAR,
        LAST_YEAR,
        BEFORE_LAST_YEAR
    }

    private int year;
    private YearRange range = YearRange.THIS_YEAR;
    private int color;
    private boolean selected;
    private long time;

    public YearItem(int year) {
        this.year = year;
        updateRange();
    }

    public YearItem(int year, boolean selected) {
        this(year);
        this.selected = selected;
    }

    /**
     * With current year N, year N is THIS_YEAR and N-1 is LAST_YEAR. Every other year, including
     * N-2 and future years such as N+1, falls into BEFORE_LAST_YEAR.
     */
    private void updateRange() {
        Calendar calendar = Calendar.getInstance();
        if (year == calendar.get(Calendar.YEAR)) {
            range = YearRange.THIS_YEAR;
            color = Color.parseColor("#f18d00");
        } else if (year == (calendar.get(Calendar.YEAR) - 1)) {
            range = YearRange.LAST_YEAR;
            color = Color.parseColor("#7396f7");
        } else {
            range = YearRange.BEFORE_LAST_YEAR;
            color = Color.parseColor("#f76163");
        }
    }

    public int getYear() {
        return year;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public YearRange getRange() {
        return range;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }
}
