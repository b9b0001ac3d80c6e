package com.mm.android.mobilecommon.utils;

/**
 * The toasts of ToastUtils, under the name the play screens use.
 */
public class ToastUtil extends ToastUtils {
}
