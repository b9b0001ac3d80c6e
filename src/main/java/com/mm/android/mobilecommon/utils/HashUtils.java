/*
 * Hashes the UTF-8 bytes of the text with MD5 and spells each of the 16 digest bytes as two hex
 * digits.
 */
package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text as 32 upper-case hex digits. A null text hashes as "".
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask turns a negative byte such as -1 into 255, so it prints as FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms; this rethrows unchecked so callers
            // need no try.
            throw new IllegalStateException(e);
        }
    }
}
