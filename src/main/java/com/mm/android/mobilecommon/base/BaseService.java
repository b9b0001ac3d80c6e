package com.mm.android.mobilecommon.base;

/**
 * Marks the service interfaces that the provider factory hands out.
 */
public interface BaseService {
}
