package com.mm.android.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;

/**
 * View helpers of the screens: click debouncing, enabling and showing groups of views, margins,
 * full screen, and the rights a shared device grants.
 */
public class UIUtils {
    private static final long DOUBLE_CLICK_INTERVAL = 800;
    private static final float DISABLED_ALPHA = 0.5f;

    private static long lastClickTime;

    /**
     * True when the last accepted click was less than 800 ms ago; otherwise the click is accepted.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DOUBLE_CLICK_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (0 < diff && diff < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Whether the user may use the given right (a bit of the share rights mask) on the device. The
     * owner has every right; a user the device was shared to has the rights of its functions mask.
     */
    public static boolean hasAbility(DeviceInfo device, int ability) {
        return device != null && hasAbility(device.getShareRole(), device.getFunctions(), ability);
    }

    public static boolean hasAbility(ChannelInfo2 channel, int ability) {
        return channel != null && hasAbility(channel.getShareRole(), channel.getFunctions(), ability);
    }

    private static boolean hasAbility(DeviceInfo.ShareRole role, String functions, int ability) {
        if (role != DeviceInfo.ShareRole.Authoritied) {
            return true;
        }
        if (TextUtils.isEmpty(functions)) {
            return false;
        }
        try {
            return (Integer.parseInt(functions.trim()) & ability) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Enables a device detail row and its value text together; a disabled row is dimmed.
     */
    public static void setDevDetailItemEnable(boolean enabled, View item, View subView) {
        if (item != null) {
            setEnabledSub(enabled, item);
            item.setAlpha(enabled ? 1f : DISABLED_ALPHA);
        }
        if (subView != null) {
            subView.setEnabled(enabled);
        }
    }

    public static void setSelected(boolean selected, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setSelected(selected);
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        setSelected(selected, group.getChildAt(i));
                    }
                }
            }
        }
    }

    public static void setEnabled(boolean enabled, View view) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setViewEnabled(boolean enabled, View view) {
        setEnabled(enabled, view);
    }

    /**
     * Enables or disables the views and everything inside them.
     */
    public static void setEnabledSub(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        setEnabledSub(enabled, group.getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Like setEnabledSub, and a disabled view is also dimmed.
     */
    public static void setEnabledEX(boolean enabled, View view) {
        if (view != null) {
            setEnabledSub(enabled, view);
            view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
        }
    }

    public static void setEnableWithAlphaChanged(View view, boolean enabled) {
        setEnabledEX(enabled, view);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Gives views[i] the visibility visibilities[i].
     */
    public static void setViewsVisibility(View[] views, int[] visibilities) {
        for (int i = 0; i < views.length && i < visibilities.length; i++) {
            setViewVisibility(views[i], visibilities[i]);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void quitFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Turns off copy and cut on the text field (for passwords): no selection menu, no long press.
     */
    public static void UnCopyAble(EditText editText) {
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
