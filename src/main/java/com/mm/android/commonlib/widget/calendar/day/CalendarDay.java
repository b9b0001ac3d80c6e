/*
 * Holds a year, a 0-based month and a day of month, and compares days by those three fields alone.
 * getCalendar turns a day back into a Calendar at midnight, and the other classes here use that to
 * do date arithmetic. isToday and isYesterday read the clock on each call, so getColor can change
 * for the same object as days pass.
 */
package com.mm.android.commonlib.widget.calendar.day;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One calendar day (month 0-based, as in Calendar). Its chart color tells today, yesterday and
 * older days apart.
 */
public class CalendarDay implements Serializable {
    private static final long serialVersionUID = 1L;
    static final int COLOR_RECENT = Color.parseColor("#f18d00");
    static final int COLOR_PREVIOUS = Color.parseColor("#7396f7");
    static final int COLOR_OLDER = Color.parseColor("#f76163");

    private final int year;
    private final int month;
    private final int day;

    /**
     * Today.
     */
    public CalendarDay() {
        // Reads the current date in the default time zone.
        this(Calendar.getInstance());
    }

    public CalendarDay(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Midnight at the start of this day.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond fields, so the result is
        // midnight, and the month goes into Calendar as-is because both count from 0.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public boolean isToday() {
        return equals(new CalendarDay());
    }

    public boolean isYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return equals(new CalendarDay(calendar));
    }

    public int getColor() {
        // Days after today are neither today nor yesterday, so they also get COLOR_OLDER.
        return isToday() ? COLOR_RECENT : isYesterday() ? COLOR_PREVIOUS : COLOR_OLDER;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Equal days give equal codes, as equals requires, e.g. 2 March 2020 gives (2020 * 12 + 2)
        // * 31 + 2.
        return (year * 12 + month) * 31 + day;
    }
}
