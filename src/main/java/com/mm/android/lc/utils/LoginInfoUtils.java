package com.mm.android.lc.utils;

import android.content.Context;

import com.mm.android.mobilecommon.utils.PreferenceHelper;

/**
 * Keeps the name and id of the account that logged in last.
 */
public class LoginInfoUtils {

    public static void saveLoginInfo(Context context, String userName, String userId) {
        PreferenceHelper preferences = PreferenceHelper.getInstance(context);
        preferences.putString("LOGIN_USER_NAME", userName);
        preferences.putString("LOGIN_USER_ID", userId);
    }
}
