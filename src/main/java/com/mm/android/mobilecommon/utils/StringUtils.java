package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

/**
 * Text helpers for codes and contact addresses.
 */
public class StringUtils {
    /** The code normalize gives for text that is not a number: the generic error. */
    public static final int UNKNOWN_CODE = 1;

    /** The error code in a text, or UNKNOWN_CODE when the text is not a number. */
    public static int normalize(String code) {
        if (TextUtils.isEmpty(code)) {
            return UNKNOWN_CODE;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return UNKNOWN_CODE;
        }
    }

    /** Masks the middle of a phone number: 13812345678 becomes 138****5678. */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Masks the name part of an e-mail address except its first and last character. */
    public static String formatEmailAddress(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 2) {
            return email;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(email.charAt(0));
        for (int i = 1; i < at - 1; i++) {
            sb.append('*');
        }
        sb.append(email.substring(at - 1));
        return sb.toString();
    }
}
