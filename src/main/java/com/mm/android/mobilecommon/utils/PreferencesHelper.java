package com.mm.android.mobilecommon.utils;

import android.content.Context;

/**
 * The preference store of PreferenceHelper as the live screen uses it:
 * getInstance(context) is the store and getBoolean(key) reads a flag.
 */
public class PreferencesHelper {
    private final PreferenceHelper helper;

    private PreferencesHelper(PreferenceHelper helper) {
        this.helper = helper;
    }

    public static PreferencesHelper getInstance(Context context) {
        return new PreferencesHelper(PreferenceHelper.getInstance(context));
    }

    public boolean getBoolean(String key) {
        return helper.getBoolean(key);
    }
}
