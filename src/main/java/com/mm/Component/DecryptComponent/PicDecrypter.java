/*
 * Declares numbered mode constants and exposes a native picture decryption routine from the
 * DecryptComponent library, plus a wrapper that passes the in/out destination length through a
 * scratch array.
 */
package com.mm.Component.DecryptComponent;

public class PicDecrypter {
    public static int modeNone = 0;
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;
    public static int modeFour = 4;
    public static int modeFive = 5;
    public static int modeUnknown = 99;

    static {
        // Runs once when the class is initialised, so the native method resolves before its first
        // call.
        System.loadLibrary("DecryptComponent");
    }

    public static native int decryptPic(byte[] src, int srcLength, String key, byte[] dest, int[] destLength);

    public static int decryptPicWithStatus(byte[] src, int srcLength, String key, byte[] dest, int[] destLength) {
        // Only element 0 is copied in and back out; element 1 of the scratch array is never
        // returned to the caller.
        int[] tempLength = new int[2];
        // destLength must hold at least one element: element 0 carries the length in and out.
        tempLength[0] = destLength[0];
        int ret = decryptPic(src, srcLength, key, dest, tempLength);
        destLength[0] = tempLength[0];
        return ret;
    }
}
