package com.mm.android.usermodule.helper;

import android.text.TextUtils;

/**
 * Packs the bind/unbind/change flow into one int "USER_VERIFICATION_TYPE": bit 30 (1073741824)
 * is the account kind (clear = phone, set = email), the low bits the step: 2 bind, 3 verify bind
 * (rebind), 4 unbind, 5 change, 6 verify the current account before a change.
 */
public class VerificationHelper {
    public static final int KIND_EMAIL = 1073741824;

    private static final int STATE_BIND = 2;
    private static final int STATE_REBIND = 3;
    private static final int STATE_UNBIND = 4;
    private static final int STATE_CHANGE = 5;

    public static int buildAction(int kind, int step) {
        return kind | step;
    }

    public static int encodeType(int kind, int step) {
        return buildAction(kind, step);
    }

    public static int getVerificationType(int kind, int step) {
        return buildAction(kind, step);
    }

    /** The step of a packed type, without the kind bit. */
    public static int getVerificationType(int type) {
        return type & ~KIND_EMAIL;
    }

    public static int decodeStep(int type) {
        return getVerificationType(type);
    }

    /** 0 for a phone account, KIND_EMAIL for an email account. */
    public static int getAccountType(int type) {
        return type & KIND_EMAIL;
    }

    public static int decodeKind(int type) {
        return getAccountType(type);
    }

    /** The same step for the other kind of account (phone and email swapped). */
    public static int toAlternateType(int type) {
        return type ^ KIND_EMAIL;
    }

    /**
     * No phone: bind (2), or verify bind (3) when an email already stands for the account. A
     * phone is set: change (5); a phone is never unbound.
     */
    public static int getPhoneBindState(String phone, String email) {
        if (TextUtils.isEmpty(phone)) {
            return TextUtils.isEmpty(email) ? STATE_BIND : STATE_REBIND;
        }
        return STATE_CHANGE;
    }

    /**
     * No email: bind (2), or verify bind (3) when a phone already stands for the account. An
     * email is set: unbind (4) when the account logs in by phone (loginType 0) and has a phone,
     * else change (5).
     */
    public static int getEmailBindState(String email, String phone, int loginType) {
        if (TextUtils.isEmpty(email)) {
            return TextUtils.isEmpty(phone) ? STATE_BIND : STATE_REBIND;
        }
        if (loginType == 0 && !TextUtils.isEmpty(phone)) {
            return STATE_UNBIND;
        }
        return STATE_CHANGE;
    }
}
