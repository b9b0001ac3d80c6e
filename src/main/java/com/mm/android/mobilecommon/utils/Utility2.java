package com.mm.android.mobilecommon.utils;

/**
 * Derives a request key from a token and a device id, so the token itself is never sent.
 */
public class Utility2 {

    public static String buildKey(String token, String deviceId) {
        return HashUtils.hash(token + deviceId);
    }
}
