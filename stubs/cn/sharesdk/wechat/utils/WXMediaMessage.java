// Stand-in for the WeChat part of ShareSDK (not served by any registry): WeChat sends the app no message here.
// A message from WeChat; mediaObject is what it carries (e.g. a WXAppExtendObject).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
