package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen metrics, unit conversion, full-screen and orientation switches, soft keyboard.
 */
public class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenDensity(Context context) {
        return getDensity(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2sp(Context context, float px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (px / dm.scaledDensity + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        return px2sp(context, px);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void enterFullScreen(Activity activity) {
        setFullScreen(activity);
    }

    public static void exitFullScreen(Activity activity) {
        cancelFullScreen(activity);
    }

    public static void quitFullScreen(Activity activity) {
        cancelFullScreen(activity);
    }

    public static void hideStatusBar(Activity activity) {
        setFullScreen(activity);
    }

    public static void showStatusBar(Activity activity) {
        cancelFullScreen(activity);
    }

    /** Keeps the window laid out as it is while content moves: the status bar stays as set. */
    public static void keepLayout(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Keeps the screen on while this window shows. */
    public static void setupScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftKeyboard(activity);
    }
}
