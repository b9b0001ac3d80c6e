package com.mm.android.mobilecommon.utils;

import android.util.Base64;
import android.widget.EditText;

import java.nio.charset.Charset;

/**
 * Device secrets: encrypt/decrypt with a key are AESUtils. The one-argument encrypt is the account
 * password digest that sign-in sends (HashUtils.hash); the one-argument decrypt reads a value the
 * server sends Base64-encoded.
 */
public class SecretKeyUtils extends AESUtils {

    public static String encrypt(String password) {
        return HashUtils.hash(password);
    }

    public static String decrypt(String encoded) {
        if (encoded == null || encoded.length() == 0) {
            return encoded;
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            Logger2.error("SecretKeyUtils", "not Base64: " + encoded);
            return "";
        }
    }

    /**
     * Keeps the edit within maxLength measured units: when the measured length is over the limit,
     * characters are dropped from the end until it fits, and the cursor goes to the end.
     * charCount is the plain character count of the text, measuredLength its measured length.
     */
    public static void limitInputLength(int charCount, int measuredLength, EditText editText, int maxLength) {
        if (measuredLength <= maxLength) {
            return;
        }
        String text = editText.getText().toString();
        while (text.length() > 0 && ListUtils.getTextLength(text) > maxLength) {
            text = text.substring(0, text.length() - 1);
        }
        editText.setText(text);
        editText.setSelection(text.length());
    }
}
