package com.mm.android.lc.common;

import android.content.res.Resources;

/**
 * Process-wide display values and the "warn before using mobile data" switch of the video and
 * download screens.
 */
public class AppConfig {
    /** Display density of the screen (1.0 at 160 dpi), read once when the class loads. */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    public static final float screenDensity = density;

    /*
     * Whether to ask before playing (or, for the download switch, downloading) over a mobile
     * network; all start switched on.
     */
    public static boolean showMobileNetworkTip = true;
    public static boolean showMobilePlayTip = true;
    public static boolean showMobileDownloadTip = true;
}
