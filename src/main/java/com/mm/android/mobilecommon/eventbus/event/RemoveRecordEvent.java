package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

/**
 * Records of a day were deleted: cached records of that day (date) must
 * be dropped.
 */
public class RemoveRecordEvent extends BaseEvent {
    public final Calendar date;

    public RemoveRecordEvent(Calendar date) {
        super("remove_record");
        this.date = date;
    }
}
