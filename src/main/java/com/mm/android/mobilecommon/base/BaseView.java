package com.mm.android.mobilecommon.base;

/**
 * Marks the manager and callback interfaces that screens talk to.
 */
public interface BaseView {
}
