package com.mm.android.mobilecommon.utils;

/**
 * The connectivity checks of NetworkUtils, under the name some callers use.
 */
public class NetworkHelper extends NetworkUtils {
}
