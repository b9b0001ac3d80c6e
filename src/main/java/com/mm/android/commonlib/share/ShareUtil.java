/*
 * Shares live, video, image, ad, live-broadcast and snapshot-button content to social platforms
 * through ShareSDK. The public share entry point initialises the SDK. When the logo URL is http or
 * https, it swaps that URL for the local path of the copy already in the Universal Image Loader
 * disk cache; for WeChat it may also decode a downscaled bitmap into the static mBitmap. It then
 * dispatches by platform code to a per-platform method. That method fills a ShareParams according
 * to the share type, attaches a listener that relays the outcome to the ShareCallback, and calls
 * share. mBitmap is recycled at the start of the next WeChat thumbnail lookup and in each listener
 * callback, so a decoded thumbnail serves a single share.
 */
package com.mm.android.commonlib.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.R;
import com.mm.android.mobilecommon.share.ShareCallback;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

/**
 * 分享实现类
 */
public class ShareUtil {

    private static final String TAG = "ShareUtil";

    /**
     * Share type codes passed as the type argument; each platform method branches on them to
     * choose titles, text, links and images.
     */
    public static final int SHARE_TYPE_LIVE = 0;
    public static final int SHARE_TYPE_VIDEO = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_ADS = 3;
    public static final int SHARE_TYPE_LIVE_BROCAST = 4;
    public static final int SHARE_TYPE_SNAPKEY = 5;

    /**
     * Platform codes that share switches on; a code with no matching case initialises the SDK and
     * then sends nothing.
     */
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHATMOMENTS = 2;
    public static final int PLATFORM_SINAWEIBO = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_QQCHANT = 5;
    public static final int PLATFORM_EMAIL = 6;
    public static final int PLATFORM_MESSAGE = 7;

    /**
     * Android package names of client apps, in the form appInstallOrNot expects.
     */
    public static final String PN_WEI_XIN = "com.tencent.mm";
    public static final String PN_MOBILE_QQ = "com.tencent.mobileqq";
    public static final String PN_SINA_WEIBO = "com.sina.weibo";

    // 分享到第三方展示的logo
    public static String mShareCoverUrl = "http://static.cover-host.example/common_defaultcover_square_1.png";

    /**
     * Downscaled WeChat thumbnail decoded by getShareCoverThumbUrl; shareWeChat prefers it over
     * any URL or path. Being static, it is shared across calls, and recycleBitmap is the only
     * place that frees it.
     */
    private static Bitmap mBitmap;

    /**
     *
     * @param context
     * @param packageName
     * @return true will install
     *         false will not install
     */
    public static boolean appInstallOrNot(Context context,String packageName){

        // getPackageInfo throws NameNotFoundException when no package has that name, so reaching
        // the assignment inside the try means the app is installed. Exceptions other than the two
        // caught ones propagate to the caller.
        boolean isExist;
        try {
            synchronized (context) {
                 context.getPackageManager().getPackageInfo(packageName,  0);
                 isExist=true;
            }
        } catch (UnsupportedOperationException e) {
            isExist=false;
        }catch (PackageManager.NameNotFoundException e){
           isExist=false;
        }

        return isExist;
    }

    /**
     * Divides along the side that is relatively shorter compared with the target, so that side
     * stays at least the target size. Example: 800x400 against 120x120 has ratio 2 > 1, giving
     * 400/120 = 3; 300x600 against 120x120 takes the else branch, giving 300/120 = 2. Integer
     * division yields 0 for images smaller than the target, which BitmapFactory treats as 1.
     */
    public static int calculateSampleSize(int img_width, int img_height, int width, int height) {
        float img_whw = (img_width + 0.0f) / img_height;
        float whw = (width + 0.0f) / height;

        if (img_whw > whw)
            return img_height / height;
        else
            return img_width / width;
    }

    /**
     * opts must already hold outWidth and outHeight from a bounds-only decode, and
     * inJustDecodeBounds must be false again, or BitmapFactory returns no bitmap.
     */
    private static Bitmap decodeFile(String path, int width, int height, BitmapFactory.Options opts) {
        opts.inSampleSize = calculateSampleSize(opts.outWidth, opts.outHeight, width, height);
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 获取分享第三方显示的logo
     * @param imageUrl 分享的logo
     * @return
     */
    private static String getShareCoverThumbUrl(String imageUrl){
        // Recycling first means mBitmap is null afterwards unless this call decodes a new
        // thumbnail, so a stale bitmap from an earlier share is never attached.
        recycleBitmap();
        String shareCoverUrl = "";
        try {
            // The cast assumes the loader's disk cache is an LruDiscCache; any other type throws,
            // which the catch below absorbs, and the method returns the empty string.
            LruDiscCache diskCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
            if (diskCache != null){
                // Looks up the file already cached for this URL; nothing is downloaded here.
                File cachedImageFile = diskCache.get(imageUrl);
                if (cachedImageFile == null || !cachedImageFile.exists()){
                    // An empty result makes the platform methods fall back to the default cover
                    // URL.
                    return shareCoverUrl;
                }else{
                    shareCoverUrl = cachedImageFile.getAbsolutePath();
                }


                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
                // flag is reset right after so the real decode returns a bitmap.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(shareCoverUrl, opts);
                opts.inJustDecodeBounds = false;
                // Only images above this pixel count are downsampled into mBitmap; smaller ones
                // leave it null, and shareWeChat then uses the cached path. Example: 1000x500 is
                // 500000 pixels, the sample size is 500/120 = 4, and the decoded thumbnail is
                // about 250x125.
                if (opts.outWidth * opts.outHeight > 16384){
                    mBitmap = decodeFile(shareCoverUrl, 120, 120, opts);
                }
            }
        } catch (Exception e) {
            // 解码失败时仍返回已取得的缓存路径
        }
        return shareCoverUrl;
    }

    /**
     * Same disk-cache lookup as the thumbnail variant, but without decoding and without touching
     * mBitmap; returns the absolute path, or the empty string on a miss or any exception.
     */
    private static String getShareCoverUrl(String imageUrl){
        String shareCoverUrl = "";
        try {
            LruDiscCache diskCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
            if (diskCache != null){
                File cachedImageFile = diskCache.get(imageUrl);
                if (cachedImageFile == null || !cachedImageFile.exists()){
                    return shareCoverUrl;
                }else{
                    shareCoverUrl = cachedImageFile.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            shareCoverUrl = "";
        }
        return shareCoverUrl;
    }

    /**
     * Nulling after recycle keeps the mBitmap check in shareWeChat from attaching a recycled
     * bitmap.
     */
    private static void recycleBitmap(){
        if (mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * With a null callback no listener is attached, so none of the handlers run and mBitmap stays
     * until the next thumbnail lookup recycles it.
     */
    private static void setShareListener(final Platform platform, final ShareCallback callback){
        if (callback != null){
            platform.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform arg0, int arg1, Throwable e) {
                    recycleBitmap();
                    // Failures are reported as code 0 with the string resource id of the generic
                    // failure message; the throwable goes only to the log and the statistics
                    // provider.
                    callback.onError(0, R.string.share_result_failed);
                    Logger2.log("shareError",e.getMessage());
                    ProviderFactory.getStatisticsProvider().reportException(arg0.getContext(), e);
                    platform.setPlatformActionListener(null);
                }

                @Override
                public void onComplete(Platform arg0, int arg1,  HashMap<String, Object> arg2) {
                    recycleBitmap();
                    callback.onCompleted();
                    platform.setPlatformActionListener(null);
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    recycleBitmap();
                    callback.onCanceled();
                    platform.setPlatformActionListener(null);
                }
            });
        }
    }

    /**
     *
     * @param context
     * @param platform
     * @param type 0 直播，1视频，2截屏，4直播宣传
     * @param content 分享的内容
     * @param imageUrl 分享的logo
     */
    public static void share(Context context, int platform, int type, String content, String imageUrl, ShareCallback callback){
        // Delegates with a null title; for the ad type this makes each platform fall back to its
        // default ad title.
        share(context, platform, type, content, imageUrl, null ,callback);
    }

    /**
     *
     * @param context
     * @param platform
     * @param type 0 直播，1视频，2截屏，4直播宣传
     * @param content 分享的内容
     * @param imageUrl 分享的logo
     * @param title 标题
     */
    public static void share(Context context, int platform, int type, String content, String imageUrl, String title, ShareCallback callback){

        // A null context returns without initialising anything and without calling the callback.
        if (context == null){
            return;
        }

        // The SDK is initialised on every call, and connect and read timeouts are each set to
        // 20000 ms before any platform is used.
        ShareSDK.initSDK(context);
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);

        // Only URLs with the http or https prefix from string resources are replaced. Afterwards
        // imageUrl is a local absolute path, or the empty string on a cache miss; any other value,
        // including null, passes through unchanged.
        if ((imageUrl != null && imageUrl.startsWith(context.getString(R.string.string_piece_http_header)))
                || (imageUrl != null && imageUrl.startsWith(context.getString(R.string.string_piece_https)))) {
            switch (platform) {
                case PLATFORM_WECHAT:
                    // WeChat takes the thumbnail variant, which can also fill mBitmap; every other
                    // platform gets only the cached path.
                    imageUrl = getShareCoverThumbUrl(imageUrl);
                    break;
                default:
                    imageUrl = getShareCoverUrl(imageUrl);
                    break;
            }
        }
        switch (platform) {
            case PLATFORM_WECHAT:
                shareWeChat(context,type,content,imageUrl,title, callback);
                break;
            case PLATFORM_WECHATMOMENTS:
                shareWeChatMoments(context,type,content,imageUrl,title, callback);
                break;
            case PLATFORM_SINAWEIBO:
                shareSinaWeibo(context,type,content,imageUrl,title, callback);
                break;
            case PLATFORM_QZONE:
                shareQZone(context,type,content,imageUrl,title, callback);
                break;
            case PLATFORM_EMAIL:
                shareEmail(context,type,content,imageUrl,title, callback);
                break;
            case PLATFORM_MESSAGE:
                shareMessage(context,type,content,imageUrl,title, callback);
                break;
        }

    }

    /**
     * Only the snapshot-button type fills the params; for other types an empty ShareParams is
     * sent. No listener is attached before sharing.
     */
    public static void shareEmail(Context context, int type, String content, String imageUrl, String title, ShareCallback callback){
        Context app = context.getApplicationContext();
        Platform eamil = ShareSDK.getPlatform(app.getString(R.string.share_emailname));
        Platform.ShareParams email = new Platform.ShareParams();
        if (type == SHARE_TYPE_SNAPKEY) { // 抓拍按钮分享
            email.setShareType(Platform.SHARE_TEXT);
            String txt = app.getString(R.string.dev_manager_snapkey_share_one) + content + app.getString(R.string.dev_manager_snapkey_share_two);
            String hrefStr = "";
            hrefStr += app.getString(R.string.dev_manager_snapkey_share_three);
            // The third resource piece is appended after an HTML line break tag, following the
            // text built from content.
            txt += "<br>" + hrefStr;
            email.setText(txt);
        }

        eamil.share(email);
    }

    /**
     * Builds the same snapshot-button text as the email method, without the appended third piece.
     */
    public static void shareMessage(Context context, int type, String content, String imageUrl, String title, ShareCallback callback){
        Context app = context.getApplicationContext();
        Platform eamil = ShareSDK.getPlatform(app.getString(R.string.share_message));
        Platform.ShareParams email = new Platform.ShareParams();
        if (type == SHARE_TYPE_SNAPKEY) { // 抓拍按钮分享
            email.setShareType(Platform.SHARE_TEXT);
            String txt = app.getString(R.string.dev_manager_snapkey_share_one) + content + app.getString(R.string.dev_manager_snapkey_share_two);
            email.setText(txt);
        }

        eamil.share(email);
    }

    /**
     * QQ分享
     * @param context
     */
    public static void shareQQ(Context context,int type, String content, String imageUrl, String title, ShareCallback callback) {
        // Only the snapshot-button type sets text; the listener is attached before share so the
        // outcome can reach the callback.
        Context app = context.getApplicationContext();
        Platform qq = ShareSDK.getPlatform(app.getString(R.string.share_qq));
        ShareParams qqParams = new Platform.ShareParams();
        if (type == SHARE_TYPE_SNAPKEY) { // 抓拍按钮分享
            qqParams.setShareType(Platform.SHARE_TEXT);
            String txt = app.getString(R.string.dev_manager_snapkey_share_one) + content + app.getString(R.string.dev_manager_snapkey_share_two);
            qqParams.setText(txt);
        }
        setShareListener(qq, callback);
        qq.share(qqParams);
    }

    /**
     * For the image type, content is a local file path. For every other type, content is the link
     * set as the title URL, with a cover image and site URL added.
     */
    public static void shareQZone(Context context, int type, String content, String imageUrl, String title, ShareCallback callback) {
        Context app = context.getApplicationContext();
        Platform qzone = ShareSDK.getPlatform(app.getString(R.string.share_qzone));
        ShareParams qzoneParams = new Platform.ShareParams();
        if (type == SHARE_TYPE_IMAGE) {
            qzoneParams.setImagePath(content);
        } else {
            // Titles are built as a type-specific prefix, then the full-point separator, then the
            // shared video description string.
            String fullPoint = app.getString(R.string.string_piece_fullpoint);
            String videoContent = app.getString(R.string.share_video_content);
            qzoneParams.setTitleUrl(content);
            // The snapshot-button type matches none of these branches, so it gets no title or site
            // but still gets the cover image and site URL below.
            if (type == SHARE_TYPE_LIVE) {
                qzoneParams.setSite(app.getString(R.string.app_name));
                qzoneParams.setTitle(
                        app.getString(R.string.live_share_watch_my_share_live) + fullPoint + videoContent);
            } else if (type == SHARE_TYPE_LIVE_BROCAST) {
                qzoneParams.setSite(app.getString(R.string.app_name));
                qzoneParams.setTitle(
                        app.getString(R.string.discovery_share_live_broadcast_title) + title + fullPoint + app.getString(R.string.discovery_share_live_broadcast_text));
            } else if (type == SHARE_TYPE_VIDEO) {
                qzoneParams.setSite(app.getString(R.string.app_name));
                qzoneParams.setTitle(
                        app.getString(R.string.share_video_title) + fullPoint + videoContent);
            } else if (type == SHARE_TYPE_ADS) {
                qzoneParams.setSite(app.getString(R.string.app_name));
                if (!TextUtils.isEmpty(title)) {
                    qzoneParams.setTitle(title + fullPoint + videoContent);
                } else {
                    qzoneParams.setTitle(app.getString(R.string.share_ads4lechange) + fullPoint + videoContent);
                }
            }
            // An empty imageUrl, from a cache miss or from the caller, falls back to the cached
            // copy of the default cover.
            if (TextUtils.isEmpty(imageUrl)){
                imageUrl = getShareCoverUrl(mShareCoverUrl);
            }
            //默认
            if (TextUtils.isEmpty(imageUrl)){
                // If the default cover is not cached either, an asynchronous load with a null
                // listener is started, which can add it to the cache for later shares; this share
                // then uses the remote default URL.
                ImageLoader.getInstance().loadImage(mShareCoverUrl, DisplayOptions.getDefaultOptions(),null);
            }

            if(TextUtils.isEmpty(imageUrl)){
                qzoneParams.setImageUrl(mShareCoverUrl);
            }else{
                // Only the http prefix is checked here, so anything else, including a cache path,
                // is passed as a local image path.
                if (imageUrl.startsWith(app.getString(R.string.string_piece_http_header))){
                    qzoneParams.setImageUrl(imageUrl);
                }else{
                    qzoneParams.setImagePath(imageUrl);
                }
                Logger2.log(TAG,imageUrl);
            }
            qzoneParams.setSiteUrl(app.getString(R.string.share_lorreno_homepage));
        }
        setShareListener(qzone, callback);
        qzone.SSOSetting(true);
        qzone.share(qzoneParams);
    }

    /**
     * For the image type, the text is three resource strings joined and the image comes from the
     * local path in content. Other types build a text body around content.
     */
    public static void shareSinaWeibo(Context context, int type, String content, String imageUrl, String title, ShareCallback callback) {
        Context app = context.getApplicationContext();
        Platform sinaWeibo = ShareSDK.getPlatform(app.getString(R.string.share_sinaweibo));
        ShareParams weiboParams = new Platform.ShareParams();
        if (type == SHARE_TYPE_IMAGE) {
            String weiboContent = app.getString(R.string.share_image_title)
                    + app.getString(R.string.string_piece_fullpoint)
                    + app.getString(R.string.share_video_content_to_weibo);
            weiboParams.setText(weiboContent);
            weiboParams.setImagePath(content);
        } else {
            // title is reassigned per type. Live broadcast prepends its resource prefix to the
            // caller's title, and the ad type keeps the caller's title when it is not empty.
            if (type == SHARE_TYPE_LIVE) {
                title = app.getString(R.string.live_share_watch_my_share_live);
                weiboParams.setTitle(title);
            } else if (type == SHARE_TYPE_LIVE_BROCAST) {
                title = app.getString(R.string.discovery_share_live_broadcast_title) + title;
                weiboParams.setTitle(title);
            } else if (type == SHARE_TYPE_VIDEO) {
                title = app.getString(R.string.share_video_title);
                weiboParams.setTitle(title);
            } else if (type == SHARE_TYPE_ADS) {
                if (!TextUtils.isEmpty(title)){
                    weiboParams.setTitle(title);
                } else {
                    title = app.getString(R.string.share_ads4lechange);
                    weiboParams.setTitle(title);
                }
            } else {
                title = null;
            }
            // The body is title, the line-separator resource, content, and the trailing name
            // resource. For example, title T and link u give T + separator + u + suffix.
            String weiboContent = title + app.getString(R.string.string_piece_println) + content + app.getString(R.string.share_lorreno_weibo_name);
            weiboParams.setText(weiboContent);
            // An empty imageUrl uses the remote default cover URL; an http value is sent as a URL;
            // anything else, such as a cache path, is sent as a local file.
            if(TextUtils.isEmpty(imageUrl)){
                weiboParams.setImageUrl(mShareCoverUrl);
            }else{
                if(imageUrl.startsWith(app.getString(R.string.string_piece_http_header))){
                    weiboParams.setImageUrl(imageUrl);
                }else{
                    weiboParams.setImagePath(imageUrl);
                }
                Logger2.log(TAG, imageUrl);
            }
        }
        setShareListener(sinaWeibo, callback);
        sinaWeibo.SSOSetting(true);
        sinaWeibo.share(weiboParams);
    }

    /**
     * The image type sends the picture at the local path content with a fixed caption. Every other
     * type sends a webpage whose URL is content.
     */
    public static void shareWeChatMoments(Context context, int type, String content, String imageUrl, String title, ShareCallback callback) {
        Context app = context.getApplicationContext();
        Platform wechatMoments = ShareSDK.getPlatform(app.getString(R.string.share_wechatmoments));
        ShareParams wechatParams = new Platform.ShareParams();
        if (type == SHARE_TYPE_IMAGE) {
            wechatParams.setShareType(Platform.SHARE_IMAGE);
            wechatParams.setText(app.getString(R.string.share_image_title));
            wechatParams.setImagePath(content);
        } else {
            if (type == SHARE_TYPE_LIVE) {
                wechatParams.setTitle(app.getString(R.string.live_share_watch_my_share_live));
            } else if (type == SHARE_TYPE_LIVE_BROCAST) {
                wechatParams.setTitle(app.getString(R.string.discovery_share_live_broadcast_title) + title);
            } else if (type == SHARE_TYPE_VIDEO) {
                wechatParams.setTitle(app.getString(R.string.share_video_title));
            } else if (type == SHARE_TYPE_ADS) {
                if (!TextUtils.isEmpty(title)){
                    wechatParams.setTitle(title);
                } else {
                    wechatParams.setTitle(app.getString(R.string.share_ads4lechange));
                }
            }
            // The webpage type and URL are set for all non-image types, including ones that
            // matched no title branch above.
            wechatParams.setShareType(Platform.SHARE_WEBPAGE);
            wechatParams.setUrl(content);
            if(TextUtils.isEmpty(imageUrl)){
                wechatParams.setImageUrl(mShareCoverUrl);
            }else{
                // Only the http prefix is checked here, so an https value would be treated as a
                // local path.
                if(imageUrl.startsWith(app.getString(R.string.string_piece_http_header))){
                    wechatParams.setImageUrl(imageUrl);
                }else{
                    wechatParams.setImagePath(imageUrl);
                }
                Logger2.log(TAG, imageUrl);
            }
        }
        setShareListener(wechatMoments, callback);
        wechatMoments.share(wechatParams);
    }

    /**
     * Chooses among three modes: snapshot-button text, a local image from the path in content, or
     * a webpage with content as its URL, a title, a description and a thumbnail.
     */
    public static void shareWeChat(Context context, int type, String content, String imageUrl, String title, ShareCallback callback) {
        Context app = context.getApplicationContext();
        Platform wechat = ShareSDK.getPlatform(app.getString(R.string.share_wechat));
        ShareParams wechatParams = new Platform.ShareParams();
        if (type == SHARE_TYPE_SNAPKEY) { // 抓拍按钮分享
            wechatParams.setShareType(Platform.SHARE_TEXT);
            String txt = app.getString(R.string.dev_manager_snapkey_share_one) + content + app.getString(R.string.dev_manager_snapkey_share_two);
            wechatParams.setText(txt);
        } else {
            if (type == SHARE_TYPE_IMAGE) {
                wechatParams.setShareType(Platform.SHARE_IMAGE);
                wechatParams.setImagePath(content);
            } else {
                if (type == SHARE_TYPE_LIVE) {
                    wechatParams.setTitle(app.getString(R.string.live_share_watch_my_share_live));
                } else if (type == SHARE_TYPE_LIVE_BROCAST) {
                    wechatParams.setTitle(app.getString(R.string.discovery_share_live_broadcast_title) + title);
                } else if (type == SHARE_TYPE_VIDEO) {
                    wechatParams.setTitle(app.getString(R.string.share_video_title));
                } else if (type == SHARE_TYPE_ADS) {
                    if (!TextUtils.isEmpty(title)){
                        wechatParams.setTitle(title);
                    } else {
                        wechatParams.setTitle(app.getString(R.string.share_ads4lechange));
                    }
                }
                // The description text differs only for live broadcast; all other webpage types
                // reuse the video description.
                if (type == SHARE_TYPE_LIVE_BROCAST) {
                    wechatParams.setText(app.getString(R.string.discovery_share_live_broadcast_text));
                } else {
                    wechatParams.setText(app.getString(R.string.share_video_content));
                }
                wechatParams.setUrl(content);
                wechatParams.setShareType(Platform.SHARE_WEBPAGE);
                // The bitmap decoded during share takes priority. It is non-null only when the
                // cached cover exceeded the pixel threshold; otherwise the remote URL or the local
                // path is used.
                if (mBitmap != null) {
                    wechatParams.setImageData(mBitmap);
                } else {
                    if(TextUtils.isEmpty(imageUrl)){
                        wechatParams.setImageUrl(mShareCoverUrl);
                    }else{
                        // Unlike the other platforms, both http and https prefixes are sent as
                        // URLs here.
                        if(imageUrl.startsWith(app.getString(R.string.string_piece_http_header))
                                ||imageUrl.startsWith(app.getString(R.string.string_piece_https))){
                            wechatParams.setImageUrl(imageUrl);
                        }else{
                            wechatParams.setImagePath(imageUrl);
                        }
                        Logger2.log(TAG, imageUrl);
                    }

                }

            }
        }
        // The listener is attached before share so its handlers can recycle mBitmap once the
        // outcome arrives.
        setShareListener(wechat, callback);
        wechat.share(wechatParams);
    }

}
