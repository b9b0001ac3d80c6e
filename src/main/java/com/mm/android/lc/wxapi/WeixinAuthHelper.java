package com.mm.android.lc.wxapi;

import android.os.Handler;

/**
 * Turns the code of a Weixin sign-in into the account's Weixin login info. The Weixin sign-in
 * service is not available to this build (its SDK is a stand-in that never authorizes), so every
 * request is answered on the callback as failed (what 2, error code 0).
 */
public class WeixinAuthHelper {

    public static void requestAccessToken(String code, Handler callback) {
        callback.obtainMessage(2, 0, 0).sendToTarget();
    }
}
