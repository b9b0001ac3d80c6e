package com.mm.android.mobilecommon.utils;

import java.io.UnsupportedEncodingException;

import android.text.TextUtils;
import android.util.Base64;

import com.mm.android.mobilecommon.entity.IdentifiedItem;

import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Text rules for names and passwords typed by the user, and small list/text helpers.
 * Length: an ASCII character counts 1 and any other character 2 (so a name limit of 20 allows
 * 20 Latin or 10 Chinese characters). Names keep letters, digits, Chinese characters, '-', '_'
 * and '@'. Passwords keep letters, digits and the symbols !#$%()*+,-./<=>?@[\]^_`{|}~.
 */
public class ListUtils {
    private static final Pattern NAME_INVALID = Pattern.compile("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5_@]");
    private static final Pattern PASSWORD_INVALID = Pattern.compile("[^a-zA-Z0-9!#$%()*+,\\-./<=>?@\\[\\\\\\]^_`{|}~]");
    /** RTSP passwords go into a URL: letters, digits and the URL-safe marks -_.!~*() only. */
    private static final Pattern RTSP_PASSWORD_INVALID = Pattern.compile("[^a-zA-Z0-9\\-_.!~*()]");
    private static final Pattern SN_INVALID = Pattern.compile("[^a-zA-Z0-9]");

    // ----- length -----

    public static int getTextLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public static int getTextLength(String text) {
        return getTextLength((CharSequence) text);
    }

    public static int getCharLength(CharSequence text) {
        return getTextLength(text);
    }

    public static int getCharCount(CharSequence text) {
        return getTextLength(text);
    }

    public static int countUnits(CharSequence text) {
        return getTextLength(text);
    }

    public static int getDisplayLength(String text) {
        return getTextLength(text);
    }

    public static int byteLength(String text) {
        return getTextLength(text);
    }

    // ----- names -----

    public static String filterInvalidChars(String text) {
        return text == null ? null : NAME_INVALID.matcher(text).replaceAll("");
    }

    public static String filterSpecialChars(String text) {
        return filterInvalidChars(text);
    }

    public static String filterInput(String text) {
        return filterInvalidChars(text);
    }

    public static String filterText(String text) {
        return filterInvalidChars(text);
    }

    public static String getValidName(String text) {
        return filterInvalidChars(text);
    }

    /** Keeps letters and digits only, as device serial numbers have. */
    public static String sanitize(String text) {
        return text == null ? null : SN_INVALID.matcher(text).replaceAll("");
    }

    // ----- passwords -----

    public static String filterPasswordInput(String text) {
        return text == null ? null : PASSWORD_INVALID.matcher(text).replaceAll("");
    }

    public static String getValidPassword(String text) {
        return filterPasswordInput(text);
    }

    public static String getValidRtspPassword(String text) {
        return text == null ? null : RTSP_PASSWORD_INVALID.matcher(text).replaceAll("");
    }

    /** Non-empty and made only of password characters. */
    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && !PASSWORD_INVALID.matcher(password).find();
    }

    public static boolean isValidPwd(String password) {
        return isValidPassword(password);
    }

    public static boolean isLegalPassword(String password) {
        return isValidPassword(password);
    }

    /** Password characters only, mixing at least two of: letters, digits, symbols. */
    public static boolean isPasswordStrong(String password) {
        if (!isValidPassword(password)) {
            return false;
        }
        int[] types = countCharTypes(password);
        int kinds = (types[0] + types[1] > 0 ? 1 : 0) + (types[2] > 0 ? 1 : 0) + (types[3] > 0 ? 1 : 0);
        return kinds >= 2;
    }

    public static boolean isPasswordValid(String password) {
        return isPasswordStrong(password);
    }

    /** Counts of {lower-case letters, upper-case letters, digits, other characters}. */
    public static int[] countCharTypes(String text) {
        int[] counts = new int[4];
        if (text == null) {
            return counts;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 'a' && c <= 'z') {
                counts[0]++;
            } else if (c >= 'A' && c <= 'Z') {
                counts[1]++;
            } else if (c >= '0' && c <= '9') {
                counts[2]++;
            } else {
                counts[3]++;
            }
        }
        return counts;
    }

    // ----- contact addresses -----

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** The address with its name part masked, as StringUtils.formatEmailAddress does it. */
    public static String formatEmail(String email) {
        return StringUtils.formatEmailAddress(email);
    }

    /** The number with its middle masked, as StringUtils.formatPhoneNumber does it. */
    public static String formatPhone(String phone) {
        return StringUtils.formatPhoneNumber(phone);
    }

    // ----- lists and stored text -----

    public static boolean contains(String item, List<String> list) {
        return list != null && list.contains(item);
    }

    /** Whether an item of the list (collection points and the like) has the given name. */
    public static boolean containsName(String name, List<? extends IdentifiedItem> items) {
        if (items == null) {
            return false;
        }
        for (IdentifiedItem item : items) {
            if (item != null && TextUtils.equals(name, item.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Text kept as Base64 of its UTF-8 bytes. */
    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static String decode(String encoded) throws UnsupportedEncodingException {
        return encoded == null ? null : new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
    }
}
