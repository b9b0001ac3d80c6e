package com.mm.android.mobilecommon.utils;

import java.util.Calendar;

/**
 * The record-day removal of RecordCacheUtils, under the name the playback screen uses.
 */
public class RecordCalendarUtils {

    public static void removeRecordDay(Calendar day) {
        RecordCacheUtils.removeRecordCache(day);
    }
}
