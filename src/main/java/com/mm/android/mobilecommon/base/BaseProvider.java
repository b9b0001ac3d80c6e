package com.mm.android.mobilecommon.base;

/**
 * Base of the module providers.
 */
public abstract class BaseProvider {
}
