/*
 * String helpers for an Android UI layer. A pair of AES-CBC routines turns a password into a
 * Base64 token and back, using a key derived from a caller-supplied seed; both must get the same
 * seed to round-trip, and any failure yields an empty string instead of an exception. The rest
 * filter Wi-Fi passwords, length-limited EditText names and special substrings, choose a display
 * name and add a missing URL scheme.
 */
package com.mm.android.commonlib.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.mobilecommon.utils.ListUtils;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {
    /**
     * Reverses getRTSPAuthPassword: Base64-decodes, decrypts and returns the plaintext, or "" if
     * decoding or decryption throws.
     */
    public static String decodeRTSPAuthString(String authString, String keySeed) {
        // AES key is derived from the hashed, upper-cased seed plus a fixed salt
        byte[] keyBytes = HashUtils.hash(new String(keySeed).toUpperCase() + "PLACEHOLDER_KEY_SALT").toLowerCase().getBytes();
        byte[] ivBytes = new String("0a52uuEvqlOLc5TO").getBytes();
        byte[] result = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE; the IV has to match the one used when encrypting.
            cipher.init(2, secretKeySpec, new IvParameterSpec(ivBytes));
            result = cipher.doFinal(Base64Utils.decode(authString + "\n"));
        } catch (Exception e) {
        }
        if (result == null) {
            authString = "";
        } else {
            authString = new String(result);
        }
        return authString;
    }

    /**
     * Returns the first non-empty value among preferred, secondary and fallback, so ("a", "",
     * null) gives "a"; fallback comes back even when it is null or empty.
     */
    public static String getShowname(String fallback, String secondary, String preferred) {
        return (preferred == null || "".equals(preferred)) ? (secondary == null || "".equals(secondary)) ? fallback : secondary : preferred;
    }

    public static String getRTSPAuthPassword(String password, String keySeed) {
        // AES key is derived from the hashed, upper-cased seed plus a fixed salt
        byte[] keyBytes = HashUtils.hash(new String(keySeed).toUpperCase() + "PLACEHOLDER_KEY_SALT").toLowerCase().getBytes();
        byte[] ivBytes = new String("0a52uuEvqlOLc5TO").getBytes();
        byte[] result = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKeySpec, new IvParameterSpec(ivBytes));
            result = cipher.doFinal(password.getBytes());
        } catch (Exception e) {
        }
        if (result == null) {
            password = "";
        } else {
            password = Base64Utils.encode(result);
        }
        // When the Base64 text ends in a newline, every newline is removed so the token fits on
        // one line.
        if (!password.endsWith("\n")) {
            return password;
        }
        return password.replace("\n", "");
    }

    /**
     * Drops characters in U+2E80–U+A4CF, U+F900–U+FAFF and U+FE30–U+FE4F. Each hit removes all
     * copies of that character and rescans from the start; null or "" is returned unchanged.
     */
    public static String wifiPwdFilter(String password) {
        if (!TextUtils.isEmpty(password)) {
            for (int i = 0; i < password.length(); i++) {
                String ch = password.substring(i, i + 1);
                if (ch.matches("[\u2e80-\ua4cf]") || ch.matches("[\uf900-\ufaff]")) {
                    return wifiPwdFilter(password.replace(ch, ""));
                }
                if (ch.matches("[\ufe30-\ufe4f]")) {
                    return wifiPwdFilter(password.replace(ch, ""));
                }
            }
        }
        return password;
    }

    /**
     * Keeps the EditText within maxLength as measured by ListUtils.getCharLength, trying to hold
     * the cursor in place; text must not be null.
     */
    public static void filterNameString(int previousLength, String text, EditText editText, int maxLength) {
        String current = text;
        int removed = previousLength - current.length();
        int selectionStart = editText.getSelectionStart();
        boolean tooLong = false;
        // The caller has already shortened the text by removed characters, so it is written back
        // and the cursor moves left by the same amount.
        if (removed > 0 && !current.equals(editText.getText().toString())) {
            editText.setText(current);
            if (selectionStart - removed >= 0 && selectionStart - removed <= current.length()) {
                editText.setSelection(selectionStart - removed);
                selectionStart -= removed;
            }
        }
        if (ListUtils.getCharLength((CharSequence) current) > maxLength) {
            tooLong = true;
        }
        // Drop characters before the cursor (or from the end) until the text fits
        while (ListUtils.getCharLength((CharSequence) current) > maxLength && current.length() > 0) {
            // Text "abcd" with the cursor at 2 becomes "acd" with the cursor at 1; a cursor at 0
            // or out of range trims the last character instead.
            if (selectionStart > 0 && selectionStart <= current.length()) {
                current = current.substring(0, selectionStart - 1) + current.substring(selectionStart, current.length());
            } else {
                current = current.substring(0, current.length() - 1);
            }
            selectionStart--;
        }
        // The field is rewritten only when trimming happened.
        if (tooLong) {
            editText.setText(current);
            if (selectionStart >= 0 && selectionStart <= current.length()) {
                editText.setSelection(selectionStart);
            }
        }
    }

    /**
     * Stops at the first entry that text contains and removes all its matches, treating it as a
     * regular expression; later entries are not applied.
     */
    public static String replaceSpecial(String text, List<String> specials) {
        for (String special : specials) {
            if (text.contains(special)) {
                return text.replaceAll(special, "");
            }
        }
        return text;
    }

    public static String checkURL(String url) {
        return (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) ? url : "http://" + url;
    }
}
