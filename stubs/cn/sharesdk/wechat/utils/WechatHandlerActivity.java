// Stand-in for the WeChat part of ShareSDK (not served by any registry): WeChat sends the app no message here.
// The activity WeChat would start with a message; subclasses say what to do with one.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
