package com.mm.android.mobilecommon.utils;

import android.content.Context;

/**
 * The preference store of PreferenceHelper under the short names the live screen uses:
 * a(context) is the store and c(key) reads a flag.
 */
public class PreferencesHelper {
    private final PreferenceHelper helper;

    private PreferencesHelper(PreferenceHelper helper) {
        this.helper = helper;
    }

    public static PreferencesHelper a(Context context) {
        return new PreferencesHelper(PreferenceHelper.getInstance(context));
    }

    public boolean c(String key) {
        return helper.getBoolean(key);
    }
}
