/*
 * Event with a target id and a Calendar; the record query fragments post it to ask for a switch of
 * the query source.
 */
package com.mm.android.playmodule.alarmrecord.event;

import java.util.Calendar;

public class SwitchRecordQueryEvent {
    private int targetId;
    private Calendar calendar;

    public SwitchRecordQueryEvent(int targetId, Calendar calendar) {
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
