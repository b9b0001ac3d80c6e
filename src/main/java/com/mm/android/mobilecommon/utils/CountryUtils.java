package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The display name of a country from its ISO code, in the device language; null for no code.
 */
public class CountryUtils {

    public static String getCountryName(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        String name = new Locale("", countryCode).getDisplayCountry();
        return TextUtils.isEmpty(name) ? countryCode : name;
    }
}
