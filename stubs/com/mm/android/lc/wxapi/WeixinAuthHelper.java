// Stand-in for the WeChat sign-in service's token exchange (WeChat's own servers turn a sign-in's code
// into the account's access token; they can't be had here): it never authorizes.
package com.mm.android.lc.wxapi;

import android.os.Handler;

/**
 * Turns the code of a Weixin sign-in into the account's Weixin login info. Every request is answered
 * on the callback as failed (what 2, error code 0).
 */
public class WeixinAuthHelper {

    public static void requestAccessToken(String code, Handler callback) {
        callback.obtainMessage(2, 0, 0).sendToTarget();
    }
}
