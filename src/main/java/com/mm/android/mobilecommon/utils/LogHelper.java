package com.mm.android.mobilecommon.utils;

/**
 * The same log front as Logger2, under the name some screens use.
 */
public class LogHelper extends Logger2 {
}
