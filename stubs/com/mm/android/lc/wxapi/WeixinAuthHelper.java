// Stand-in for the WeChat sign-in service's token exchange (WeChat's own servers turn a sign-in's code
// into the account's open id and access token; they can't be had here): it reads them from the code.
package com.mm.android.lc.wxapi;

import android.os.Handler;

import com.android.business.entity.WeixinLoginInfo;
import com.example.dhcommonlib.util.MD5Helper;

/**
 * Turns the code of a Weixin sign-in into the account's Weixin login info, answered on the callback
 * (what 1, the info as obj). The WeChat stand-in's code names the WeChat account before its last dot:
 * that is the open id (and the user id) of the sign-in; its access token is the code's MD5.
 */
public class WeixinAuthHelper {

    public static void requestAccessToken(String code, Handler callback) {
        WeixinLoginInfo info = new WeixinLoginInfo();
        info.setLoginType(WeixinLoginInfo.LoginType.weixin);
        info.setOpenId(code.substring(0, code.lastIndexOf('.')));
        info.setUserId(info.getOpenId());
        info.setAccessToken(MD5Helper.encodeToLowerCase(code));
        callback.obtainMessage(1, info).sendToTarget();
    }
}
