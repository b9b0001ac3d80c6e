package com.mm.android.mobilecommon.utils;

/**
 * The key form the picture decrypter takes: the digest of the user's key.
 */
public class KeyUtils {

    public static String encodeKey(String key) {
        return HashUtils.hash(key);
    }
}
