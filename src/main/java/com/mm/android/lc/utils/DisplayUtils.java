package com.mm.android.lc.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mm.android.mobilecommon.utils.ScreenUtils;

/**
 * Sizes of dialogs relative to the screen.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    /** Alert dialogs in portrait: 80% of the screen width. */
    public static int getPortraitDialogWidth(Context context) {
        return shortSide(context) * 4 / 5;
    }

    /** Alert dialogs in landscape: as wide as in portrait, so they do not stretch. */
    public static int getLandscapeDialogWidth(Context context) {
        return shortSide(context) * 4 / 5;
    }

    public static int getPortraitWidth(Context context) {
        return getPortraitDialogWidth(context);
    }

    public static int getLandscapeWidth(Context context) {
        return getLandscapeDialogWidth(context);
    }

    /** The remote-control dialog: 90% of the short side of the screen. */
    public static int getRemoterDialogWidth(Context context) {
        return shortSide(context) * 9 / 10;
    }

    private static int shortSide(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
