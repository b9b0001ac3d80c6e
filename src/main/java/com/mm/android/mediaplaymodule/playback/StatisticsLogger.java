/*
 * Writes playback statistics strings to the info log under one fixed tag, prefixed by an arrow.
 */
package com.mm.android.mediaplaymodule.playback;

import com.mm.android.mobilecommon.utils.LogHelper;

public class StatisticsLogger {
    private static final String TAG = "MediaPlayDataStatisticsUtil";

    public static void logStatistic(String info) {
        LogHelper.info(TAG, "--->" + info);
    }
}
