package com.mm.android.mobilecommon.base;

/**
 * The shared background pool of TaskExecutor, under the name some callers use.
 */
public class BackgroundExecutor extends TaskExecutor {
}
