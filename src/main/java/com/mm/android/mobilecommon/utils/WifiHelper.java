package com.mm.android.mobilecommon.utils;

/**
 * The Wi-Fi hook of NetworkUtils, under the name some callers use.
 */
public class WifiHelper extends NetworkUtils {
}
