// Stand-in for the WeChat part of ShareSDK (not served by any registry): WeChat sends the app no message here.
// App data a WeChat message carries back.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
