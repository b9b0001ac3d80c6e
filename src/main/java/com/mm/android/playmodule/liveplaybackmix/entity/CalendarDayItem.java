package com.mm.android.playmodule.liveplaybackmix.entity;

import java.util.Calendar;

/**
 * One day cell of the record calendar.
 */
public class CalendarDayItem {
    private final Calendar calendar;

    public CalendarDayItem(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
