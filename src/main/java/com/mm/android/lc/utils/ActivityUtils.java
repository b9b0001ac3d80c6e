package com.mm.android.lc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.business.entity.ChannelInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.common.LCConfiguration;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;

import java.io.File;
import android.content.Intent;
import com.android.business.facade.AppPrefs;
import com.mm.android.commonlib.utils.LocalFileManager;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen, input and file helpers of the app's screens. It extends Utils, so the helpers there
 * (isFastDoubleClick, setFullScreen, quitFullScreen, renameFile...) are reached by this name too.
 */
public class ActivityUtils extends Utils {

    /** Measures the screen once, as LCConfiguration.init does. */
    public static void init(Activity activity) {
        LCConfiguration.init(activity);
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static boolean isFastClick(long interval) {
        return isFastDoubleClick(interval);
    }

    /** Full screen that also draws under the system bars; exitFullScreen undoes both. */
    public static void enterFullScreen(Activity activity) {
        setFullScreen(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void exitFullScreen(Activity activity) {
        quitFullScreen(activity);
    }

    public static void hideSoftInput(Activity activity) {
        closeInputMethod(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        closeInputMethod(activity);
    }

    /** Keeps letters, digits, CJK characters, '-', '_' and '@' (device names). */
    public static String filterInvalidChars(String text) {
        return strDeviceNameFilter(text);
    }

    /** Same character set as filterInvalidChars, for local file names. */
    public static String filterIllegalChars(String text) {
        return strFilter(text);
    }

    /** Keeps ASCII letters and digits only, e.g. "a1-b2 " gives "a1b2" (validation codes). */
    public static String filterSpecialChars(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[^a-zA-Z0-9]", "");
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return scaleImage(bitmap, scale);
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * A channel of the user's own device allows everything. A shared channel allows what its
     * share rights (ability bits) hold, e.g. 8 playback, 32 local record, 64 cloud record, 128
     * control.
     */
    public static boolean hasAuthority(ChannelInfo channel, int flag) {
        return channel != null && (!channel.isShare() || (channel.getAbility() & flag) != 0);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    public static int px2sp(Context context, float px) {
        return ScreenUtils.px2sp(context, px);
    }

    /** Sets the margins in pixels when the view's layout params have margins; else nothing. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** The app's picture folder on external storage, created when missing. */
    public static String getImagePath() {
        String path = getMediaSavePath();
        new File(path).mkdirs();
        return path;
    }

    /** A scratch folder inside the picture folder, created when missing. */
    public static String getTempDir() {
        String path = getMediaSavePath() + "/temp";
        new File(path).mkdirs();
        return path;
    }

    /** Mainland mobile numbers, optionally with a "+code" prefix, e.g. "13912345678". */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && ScheduleUtils.isValidPhoneNumber(phone);
    }

    /** Tells the user, before a reload, when the phone has no network. */
    public static void updateNetworkStatus(Activity activity) {
        if (activity != null && !isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.common_tip_net_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A friend-change broadcast that only announces a friend request (AppPrefs.isFriendAddMessage);
     * the friend lists reload for the other friend changes only.
     */
    public static boolean isSelfAction(Intent intent) {
        return AppPrefs.isFriendAddMessage(intent);
    }

    /**
     * A new video file path in the user's video folder, named date_source_title.mp4 (source "L"
     * for local, "C" for cloud). The folders are created; the file is not.
     */
    public static String getMediaFilePath(String title, String source) {
        String path = LocalFileManager.getUserVideoDir() + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + "_" + source + "_" + title + LocalFileManager.VIDEO_END;
        LocalFileManager.createFilePath(null, path);
        return path;
    }

    /**
     * The ShareUtil share type of a record from the given source ("C" cloud, "L" local): a record
     * of either source is shared as a video.
     */
    public static int buildShareType(String source) {
        return ShareUtil.SHARE_TYPE_VIDEO;
    }
}
