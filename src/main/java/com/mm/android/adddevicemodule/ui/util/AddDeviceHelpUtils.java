package com.mm.android.adddevicemodule.ui.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Helpers of the add-device steps: help texts and links, the help page, image options, input
 * filters, scanned-code fields, box rules and device cache keys.
 */
public class AddDeviceHelpUtils {

    /** The box model; only one box may be bound to an account. */
    private static final String BOX_MODEL = "G10";

    /** Channel part of a device's cache key: a device is cached under "sn$4". */
    private static final int DEVICE_KEY_TYPE = 4;

    /** Key (after the host) under which the server's add-device help page address is stored. */
    private static final String HELP_PAGE_KEY = "$lcadddevicehelp";

    /** What may stand around a field of a scanned code. */
    private static final String FIELD_TRIM = ",\uFF0C;{}\"' \t\r\n";

    private AddDeviceHelpUtils() {
    }

    // ----- help texts and links -----

    /**
     * Writes the prefix text (none when prefixRes is 0) followed by the link text into textView;
     * only the link text is clickable and a tap reaches listener.
     */
    public static void setLinkText(int prefixRes, int linkRes, View.OnClickListener listener, TextView textView) {
        if (textView == null) {
            return;
        }
        String prefix = prefixRes == 0 ? "" : textView.getContext().getString(prefixRes);
        setLinkText(prefix, textView.getContext().getString(linkRes), listener, textView);
    }

    public static void setClickableText(int prefixRes, int linkRes, View.OnClickListener listener, TextView textView) {
        setLinkText(prefixRes, linkRes, listener, textView);
    }

    /** Same as setLinkText with the help phone number as the link. */
    public static void setupHelpButton(int prefixRes, int numberRes, View.OnClickListener listener, TextView textView) {
        setLinkText(prefixRes, numberRes, listener, textView);
    }

    /** Same as setLinkText with a link text given as text; an empty link leaves the view as it is. */
    public static void setupHelpText(int prefixRes, String linkText, View.OnClickListener listener, TextView textView) {
        if (textView == null || TextUtils.isEmpty(linkText)) {
            return;
        }
        String prefix = prefixRes == 0 ? "" : textView.getContext().getString(prefixRes);
        setLinkText(prefix, linkText, listener, textView);
    }

    private static void setLinkText(String prefix, String link, final View.OnClickListener listener, TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder(prefix);
        int start = text.length();
        text.append(link);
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

    /** The tip with the help phone number filled in. */
    public static String getErrorTip(Context context, int tipRes, int numberRes) {
        return context.getString(tipRes, context.getString(numberRes));
    }

    public static String buildTipMessage(Context context, int tipRes, int numberRes) {
        return getErrorTip(context, tipRes, numberRes);
    }

    public static String getHelpMessage(Context context, int tipRes, int numberRes) {
        return getErrorTip(context, tipRes, numberRes);
    }

    /**
     * The add-device help page of the server at host, as the server published it (stored under
     * "host$lcadddevicehelp" like the other public pages); "" when none is stored.
     */
    public static String getHelpUrl(String host) {
        String url = PreferenceHelper.getInstance(ServiceLocator.getInstance().getContext()).getString(host + HELP_PAGE_KEY);
        return url == null ? "" : url;
    }

    public static String buildHelpUrl(String host) {
        return getHelpUrl(host);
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

    // ----- input -----

    /** Drops the characters a Wi-Fi password may not hold. */
    public static String filterPassword(String text) {
        return ListUtils.filterPasswordInput(text);
    }

    /** Drops the characters a registration (valid) code may not hold. */
    public static String filterRegCode(String text) {
        return ListUtils.filterSpecialChars(text);
    }

    /**
     * A field cut out of a scanned code, without the separators, braces, quotes and blanks around
     * it: " ABC," gives "ABC".
     */
    public static String decodeText(String text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && FIELD_TRIM.indexOf(text.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && FIELD_TRIM.indexOf(text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text.substring(start, end);
    }

    public static String decodeValue(String text) {
        return decodeText(text);
    }

    // ----- models -----

    /** The TP1 family (and its CE-C/TK1 kin), whose reset guide is the power one. */
    public static boolean isSpecialModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        return model.startsWith("CE-C") || model.endsWith("TP1") || model.endsWith("TK1");
    }

    /** True for the box model, in any case. */
    public static boolean isBox(String model) {
        return !TextUtils.isEmpty(model) && model.equalsIgnoreCase(BOX_MODEL);
    }

    public static boolean isBoxDevice(String model) {
        return isBox(model);
    }

    /** Whether the account already holds a box; a failed count counts as none. */
    public static boolean isBoxExisted() {
        try {
            return ProviderManager.getDeviceCacheProvider().getDeviceCountByType(DeviceInfo.ProductModel.BOX) > 0;
        } catch (BusinessException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isBoxUnavailable() {
        return isBoxExisted();
    }

    /** A box can't be added while the account already holds one. */
    public static boolean isBoxNotAvailable(String model) {
        return isBox(model) && isBoxExisted();
    }

    // ----- network -----

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    // ----- device cache keys -----

    /** The key the device cache holds the device with serial sn under. */
    public static String toDeviceKey(String sn) {
        return DeviceDataConverter.buildUuid(sn, String.valueOf(DEVICE_KEY_TYPE));
    }

    public static String toDeviceId(String sn) {
        return toDeviceKey(sn);
    }

    public static String getDeviceKey(String sn) {
        return toDeviceKey(sn);
    }
}
