package com.mm.android.mobilecommon.base;

/**
 * Marks the service interfaces of the API module.
 */
public interface BaseApi {
}
