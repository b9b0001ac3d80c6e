package com.mm.android.mobilecommon.utils;

/**
 * Text encryption keyed by a caller's text; the same AES scheme as AESUtils.
 */
public class CryptoUtils extends AESUtils {
}
