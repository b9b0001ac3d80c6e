package com.mm.android.lc.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;

/**
 * Settings rows and plain views: enabling a row with its sub text, selecting and showing several
 * views at once.
 */
public class LayoutUtils {

    /** Enables or disables a settings row (a disabled row is dimmed) and its sub text (may be null). */
    public static void setItemEnabled(boolean enabled, View layout, TextView sub) {
        UIUtils.setDevDetailItemEnable(enabled, layout, sub);
    }

    public static void updateItemLayout(boolean enabled, View layout, TextView sub) {
        setItemEnabled(enabled, layout, sub);
    }

    public static void adjustLayout(boolean enabled, View layout, TextView sub) {
        setItemEnabled(enabled, layout, sub);
    }

    public static void setEnabled(boolean enabled, View layout, TextView sub) {
        setItemEnabled(enabled, layout, sub);
    }

    public static void setViewEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        setViewEnabled(enabled, views);
    }

    public static void setViewsSelected(boolean selected, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setSelected(selected);
            }
        }
    }

    public static void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
