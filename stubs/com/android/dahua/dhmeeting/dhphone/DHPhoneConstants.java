// Stand-in for the door-phone (dhphone) device library, not served by any registry: its states,
// result codes and log helpers.
package com.android.dahua.dhmeeting.dhphone;

import android.text.TextUtils;
import android.util.Log;

/**
 * Holds the state and result enums, log wrappers that print a null message as "null", and a check
 * on the client id that is true for null or empty.
 */
public class DHPhoneConstants {
    public enum DHPhoneState {
        IDLE, RINGING, OFFHOOK
    }

    public enum InitState {
        NOT_INIT, INITING, INIT_SUCCESS, INIT_FAIL
    }

    public enum OprateCode {
        Success, Error_Code, Error_Parameter, Error_InitFail, Error_ReINIT, Error_SystemError
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static boolean checkClientIsNull(String clientID) {
        return TextUtils.isEmpty(clientID);
    }
}
