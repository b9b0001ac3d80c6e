/*
 * Event carrying a target id and a Calendar; the record query fragments post it to tell each other
 * which day is selected.
 */
package com.mm.android.playmodule.alarmrecord.event;

import java.util.Calendar;

public class CalendarSyncEvent {
    private int targetId;
    private Calendar calendar;

    public CalendarSyncEvent(int targetId, Calendar calendar) {
        this.targetId = targetId;
        this.calendar = calendar;
    }

    public int getTargetId() {
        return targetId;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
