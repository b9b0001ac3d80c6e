package com.example.dhcommonlib.util;

import com.mm.android.mobilecommon.utils.HashUtils;

/**
 * Lower-case form of the MD5 digest that HashUtils gives, as the login and password checks store it.
 */
public class MD5Helper {

    public static String encodeToLowerCase(String text) {
        return HashUtils.hash(text).toLowerCase();
    }
}
