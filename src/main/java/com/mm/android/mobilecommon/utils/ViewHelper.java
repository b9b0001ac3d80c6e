package com.mm.android.mobilecommon.utils;

/**
 * The view enabling of ClickGuard, under the name some callers use.
 */
public class ViewHelper extends ClickGuard {
}
