package com.mm.android.lc.adddevice.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.lc.adddevice.Utils4AddDevice;
import com.mm.android.lc.common.App;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Helpers of the add-device steps: help links and tips, the help call, images, the box rule (one
 * box per account) and what follows a successful add.
 */
public class AddDeviceUtils {

    /** Serial typed by hand on the scan screen, kept until a device is added. */
    private static final String TYPED_SN_KEY = "userinputsncode";

    private AddDeviceUtils() {
    }

    // ----- help texts and links -----

    /**
     * Writes the prefix text (none when prefixRes is 0) followed by the link text; only the link
     * is clickable and a tap reaches listener.
     */
    public static void setLinkText(int prefixRes, int linkRes, final View.OnClickListener listener, TextView textView) {
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        SpannableStringBuilder text = new SpannableStringBuilder(prefixRes == 0 ? "" : context.getString(prefixRes));
        int start = text.length();
        text.append(context.getString(linkRes));
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void bindHelpText(int prefixRes, int linkRes, View.OnClickListener listener, TextView textView) {
        setLinkText(prefixRes, linkRes, listener, textView);
    }

    public static void setClickableText(int prefixRes, int linkRes, View.OnClickListener listener, TextView textView) {
        setLinkText(prefixRes, linkRes, listener, textView);
    }

    public static void setClickableTip(int prefixRes, int linkRes, View.OnClickListener listener, TextView textView) {
        setLinkText(prefixRes, linkRes, listener, textView);
    }

    /** The tip with the help phone number filled in. */
    public static String formatErrorTip(int tipRes, int numberRes) {
        Context context = App.getAppContext();
        return context.getString(tipRes, context.getString(numberRes));
    }

    public static String buildErrorTip(int tipRes, int numberRes) {
        return formatErrorTip(tipRes, numberRes);
    }

    public static String getTipText(int tipRes, int numberRes) {
        return formatErrorTip(tipRes, numberRes);
    }

    /** Opens the dialer with the help number; nothing happens where no dialer exists. */
    public static void call(int numberRes, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(numberRes)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ----- images -----

    public static DisplayImageOptions getImageOptions() {
        return DisplayOptions.getDefaultOptions();
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return getImageOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return getImageOptions();
    }

    // ----- box -----

    public static boolean isBoxType(String deviceType) {
        return !TextUtils.isEmpty(deviceType) && Utils4AddDevice.isDeviceTypeBox(deviceType);
    }

    public static boolean isBoxDevice(String model) {
        return isBoxType(model);
    }

    /** Whether the account already holds a box; a failed count counts as none. */
    public static boolean isBoxBound() {
        try {
            return DeviceModuleProxy.getInstance().getDeviceCountByType(DeviceInfo.DeviceType.BOX) != 0;
        } catch (BusinessException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Another box can't be added while the account holds one. */
    public static boolean isBoxNotAvailable() {
        return isBoxBound();
    }

    // ----- after an add -----

    /**
     * A device was added: the serial typed by hand is forgotten and the device list is told to
     * reload.
     */
    public static void notifyDeviceAdded() {
        clearAddDeviceCache();
        SendBroadcastActionUtil.sendAddSuccessBoardcast();
    }

    public static void onAddSucceeded() {
        notifyDeviceAdded();
    }

    public static void resetAddState() {
        notifyDeviceAdded();
    }

    /** Forgets the serial typed by hand on the scan screen. */
    public static void clearAddDeviceCache() {
        PreferenceHelper.getInstance(App.getAppContext()).putString(TYPED_SN_KEY, "");
    }
}
