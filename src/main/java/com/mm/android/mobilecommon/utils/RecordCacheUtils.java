package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.eventbus.event.RemoveRecordEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Tells the play screens that the records of a day were deleted, so they drop that day's cache.
 */
public class RecordCacheUtils {

    public static void removeRecordCache(Calendar day) {
        EventBus.getDefault().post(new RemoveRecordEvent(day));
    }
}
