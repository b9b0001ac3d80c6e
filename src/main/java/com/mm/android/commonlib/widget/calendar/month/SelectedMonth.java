/*
 * Models a year and a 0-based month as an immutable value compared by both fields, and classifies
 * it against the device clock at each call. getColor picks one of three fixed colors: one for the
 * current month, one for the month before it and one for any other month. getCalendar turns the
 * value back into a Calendar at the start of that month.
 */
package com.mm.android.commonlib.widget.calendar.month;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One month of a year (month 0-based, as in Calendar). Its chart color tells this month, last
 * month and older months apart.
 */
public class SelectedMonth implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int COLOR_RECENT = Color.parseColor("#f18d00");
    private static final int COLOR_PREVIOUS = Color.parseColor("#7396f7");
    private static final int COLOR_OLDER = Color.parseColor("#f76163");

    private final int year;
    private final int month;

    /**
     * This month.
     */
    public SelectedMonth() {
        this(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH));
    }

    public SelectedMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Midnight at the start of the month's first day.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day and every other field, so only year, month and day
        // 1 are set below.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar;
    }

    public boolean isThisMonth() {
        return equals(new SelectedMonth());
    }

    public boolean isLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the year back, so in month index 0 the previous month is index 11 of
        // the year before.
        calendar.add(Calendar.MONTH, -1);
        return equals(new SelectedMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
    }

    public int getColor() {
        return isThisMonth() ? COLOR_RECENT : isLastMonth() ? COLOR_PREVIOUS : COLOR_OLDER;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectedMonth)) {
            return false;
        }
        SelectedMonth other = (SelectedMonth) o;
        return year == other.year && month == other.month;
    }

    @Override
    public int hashCode() {
        // Gives a distinct value for each month when the year is non-negative and the month is in
        // 0..11. For example, year 10, month 3 gives 123.
        return year * 12 + month;
    }
}
