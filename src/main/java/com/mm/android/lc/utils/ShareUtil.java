/*
 * Shares a live link, a video link or a local image to one of four social platforms through
 * ShareSDK. share() initialises the SDK and sets its timeouts. It then dispatches on platformType
 * to a per-platform method that fills Platform.ShareParams from app string resources and the
 * shareCnt argument. Each of those methods attaches the caller's OnShareListener through
 * setShareListener before calling share on the platform, so results come back through that
 * listener. appInstallOrNot is a separate check for whether a package is installed.
 */
package com.mm.android.lc.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mm.android.lc.R;
import com.mm.android.lc.common.App;

import java.util.HashMap;

public class ShareUtil {
    /**
     * These are the values for share()'s platformType; any other value makes share() do nothing
     * after the SDK setup.
     */
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHATMOMENTS = 2;
    public static final int PLATFORM_SINAWEIBO = 3;
    public static final int PLATFORM_QZONE = 4;

    /**
     * With SHARE_TYPE_IMAGE, shareCnt is a local image path; with the other two types it is a
     * link, placed in the share's URL or text.
     */
    public static final int SHARE_TYPE_LIVE = 0;
    public static final int SHARE_TYPE_VIDEO = 1;
    public static final int SHARE_TYPE_IMAGE = 2;

    /**
     * Package names that can be passed to appInstallOrNot.
     */
    public static final String PN_WEI_XIN = "com.tencent.mm";
    public static final String PN_SINA_WEIBO = "com.sina.weibo";
    public static final String PN_MOBILE_QQ = "com.tencent.mobileqq";
    /**
     * Returns true when PackageManager finds a package with the name uri; only
     * NameNotFoundException is caught.
     */
    public static boolean appInstallOrNot(Context context,String uri){
        PackageManager pm= context.getPackageManager();
        boolean installed=false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed =true;
        } catch(PackageManager.NameNotFoundException e) {
            installed =false;
        }
        return installed;
    }

    /**
     * A null listener leaves the platform's listener as it was. Every SDK error reaches the caller
     * as error type 0 with the share_result_failed string id; the throwable and action code are
     * not passed on.
     */
    private static void setShareListener(Platform plat, final OnShareListener listener) {
        if (listener != null) {

            plat.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                	listener.onError(0, R.string.share_result_failed);
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                	listener.onCompleted();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                	listener.onCanceled();
                }
            });

        }
    }



    /**
     * SDK init and the 20000 ms connect and read timeouts are applied on every call, before
     * dispatch. The per-platform methods read their strings through App.getApplication() rather
     * than from context.
     */
    public static void share(Context context, int platformType, int shareType, String shareCnt, OnShareListener onShareListener) {
        ShareSDK.initSDK(context);
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);
        switch (platformType) {
            case PLATFORM_WECHAT:
                shareWeChat(context, shareType, shareCnt, onShareListener);
                break;
            case PLATFORM_WECHATMOMENTS:
                shareWeChatMoments(context, shareType, shareCnt, onShareListener);
                break;
            case PLATFORM_SINAWEIBO:
                shareSinaWeibo(context, shareType, shareCnt, onShareListener);
                break;
            case PLATFORM_QZONE:
                shareQZone(context, shareType, shareCnt, onShareListener);
                break;
            default:
                break;
        }

    }


    public static void shareQZone(Context context, int shareType, String shareCnt, OnShareListener onShareListener) {
        Application app = App.getApplication();
        // For every share type the title URL is set to shareCnt, and link shares also get a fixed
        // remote cover image.
        Platform qzone = ShareSDK.getPlatform("QZone");

        final Platform.ShareParams sp = new Platform.ShareParams();
        if (shareType == SHARE_TYPE_IMAGE) {
            sp.setSite("" + app.getString(R.string.app_name));
            sp.setTitle(app.getString(R.string.image_share_title));
            sp.setImagePath(shareCnt);
        } else {
            if (shareType == SHARE_TYPE_LIVE) {
                sp.setSite("" + app.getString(R.string.app_name));
                sp.setTitle(app.getString(R.string.watch_my_share_live));
            } else if (shareType == SHARE_TYPE_VIDEO) {
                sp.setSite("" + app.getString(R.string.app_name));
                sp.setTitle(app.getString(R.string.video_share_title));

            }
            sp.setImageUrl("http://static.vendor.example/common_defaultcover_square.png");
        }
        sp.setTitleUrl(shareCnt);
        sp.setText(app.getString(R.string.video_share_content));
        sp.setSiteUrl("www.baidu.cn");


        setShareListener(qzone, onShareListener);
        // SSO is enabled only in the QZone and Sina Weibo methods; the WeChat methods do not call
        // SSOSetting.
        qzone.SSOSetting(true);
        qzone.share(sp);
    }

    public static void shareSinaWeibo(Context context, int shareType, String shareCnt, OnShareListener onShareListener) {
        Application app = App.getApplication();
        Platform weibo = ShareSDK.getPlatform("SinaWeibo");

        final Platform.ShareParams sp = new Platform.ShareParams();
        // No link field is set for Weibo. An image share's text is two strings joined together. A
        // link share's text puts the title, shareCnt and a closing string on separate lines.
        if (shareType == SHARE_TYPE_IMAGE) {
            sp.setText(app.getString(R.string.image_share_title) +app.getString(R.string.video_share_content_to_weibo));
            sp.setImagePath(shareCnt);
        } else {
            String title = null;
            if (shareType == SHARE_TYPE_LIVE) {
                title = app.getString(R.string.watch_my_share_live);
                sp.setTitle(title);
            } else if (shareType == SHARE_TYPE_VIDEO) {
                title = app.getString(R.string.video_share_title);
                sp.setTitle(title);

            }
            sp.setText(title +"\n"+ shareCnt + "\n" + app.getString(R.string.video_share_content_to_weibo));
            sp.setImageUrl("http://static.vendor.example/common_defaultcover_square.png");
        }

        setShareListener(weibo, onShareListener);
        weibo.SSOSetting(true);
        weibo.share(sp);
    }

    /**
     * For links this builds the same web page share as shareWeChat: share type 4, shareCnt as the
     * URL, the content text and the fixed cover. For images it uses type 2 with the image path and
     * also adds title and content text.
     */
    public static void shareWeChatMoments(Context context, int shareType, String shareCnt, OnShareListener onShareListener) {
        Application app = App.getApplication();
        Platform wc = ShareSDK.getPlatform("WechatMoments");

        final Platform.ShareParams sp = new Platform.ShareParams();
        if (shareType == SHARE_TYPE_IMAGE) {
            // image share type
            sp.setShareType(2);

            sp.setText(app.getString(R.string.image_share_title) + app.getString(R.string.video_share_content));
            sp.setImagePath(shareCnt);

        } else {
            if (shareType == SHARE_TYPE_LIVE) {
                sp.setTitle(app.getString(R.string.watch_my_share_live));
            } else if (shareType == SHARE_TYPE_VIDEO) {
                sp.setTitle(app.getString(R.string.video_share_title));

            }
            sp.setText(app.getString(R.string.video_share_content));
            // web page share type
            sp.setShareType(4);
            sp.setUrl(shareCnt);
            sp.setImageUrl("http://static.vendor.example/common_defaultcover_square.png");
        }

        setShareListener(wc, onShareListener);
        wc.share(sp);


    }


    /**
     * For an image, only the share type and image path are set here, with no text.
     */
    public static void shareWeChat(Context context, int shareType, String shareCnt, OnShareListener onShareListener) {
        Application app = App.getApplication();
        Platform wc = ShareSDK.getPlatform("Wechat");

        final Platform.ShareParams sp = new Platform.ShareParams();
        if (shareType == SHARE_TYPE_IMAGE) {
            // image share type
            sp.setShareType(2);
            sp.setImagePath(shareCnt);
        } else {
            if (shareType == SHARE_TYPE_LIVE) {
                sp.setTitle(app.getString(R.string.watch_my_share_live));
            } else if (shareType == SHARE_TYPE_VIDEO) {
                sp.setTitle(app.getString(R.string.video_share_title));
            }
            sp.setText(app.getString(R.string.video_share_content));
            sp.setUrl(shareCnt);
            // web page share type
            sp.setShareType(4);
            sp.setImageUrl("http://static.vendor.example/common_defaultcover_square.png");
        }

        setShareListener(wc, onShareListener);
        wc.share(sp);
    }

    /**
     * These callbacks are driven by setShareListener; onError always receives 0 and a string
     * resource id for the message.
     */
    public interface OnShareListener{
        void onCompleted();

        void onCanceled();

        void onError(int errorType, int errorMsg);
    }


}
