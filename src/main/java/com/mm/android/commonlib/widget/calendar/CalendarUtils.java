package com.mm.android.commonlib.widget.calendar;

import com.mm.android.commonlib.widget.calendar.day.CalendarDay;
import com.mm.android.commonlib.widget.calendar.month.SelectedMonth;

import java.util.Calendar;
import java.util.Locale;

/**
 * Keys of days and months (yyyyMMdd and yyyyMM) and the days that bound this week and last week
 * (weeks run Monday to Sunday).
 */
public class CalendarUtils {

    public static String getKeyByCalendarDay(CalendarDay day) {
        return String.format(Locale.US, "%04d%02d%02d", day.getYear(), day.getMonth() + 1, day.getDay());
    }

    public static String getKeyBySelectedMonth(SelectedMonth month) {
        return String.format(Locale.US, "%04d%02d", month.getYear(), month.getMonth() + 1);
    }

    /**
     * The Monday of the week the day falls in.
     */
    public static CalendarDay mondayOf(Calendar day) {
        Calendar calendar = (Calendar) day.clone();
        int shift = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -shift);
        return new CalendarDay(calendar);
    }

    private static CalendarDay plusDays(CalendarDay day, int days) {
        Calendar calendar = day.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new CalendarDay(calendar);
    }

    public static CalendarDay getMonday() {
        return mondayOf(Calendar.getInstance());
    }

    public static CalendarDay getSunday() {
        return plusDays(getMonday(), 6);
    }

    public static CalendarDay getLastWeekMonday() {
        return plusDays(getMonday(), -7);
    }

    public static CalendarDay getLastWeekSunday() {
        return plusDays(getMonday(), -1);
    }
}
