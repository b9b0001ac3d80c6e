/*
 * Writes debug log lines under one fixed tag, each message prefixed with an arrow.
 */
package com.mm.android.playmodule.media;

import com.mm.android.mobilecommon.utils.Logger2;

/**
 * Media Data Statistics Util.
 */
public class MediaStatistics {

    public static void logDebug(String message) {
        Logger2.debug("MediaPlayDataStatisticsUtil", "--->" + message);
    }

}
