// Stand-in for the device protocol helper (native, not rebuilt here): picture keys and picture
// decryption are not available.
package com.dh.mm.android.client;

public final class ProtocolHelper {

    /** The answer of PicDecrypt when the picture could not be decrypted. */
    private static final int DECRYPT_FAILED = -1;

    private ProtocolHelper() {
    }

    /** The picture key derived from a device's code; the stand-in hands the code back as it is. */
    public static String GetPicKey(String code) {
        return code;
    }

    /** Decrypts inPath into outPath with key; 0 on success. The stand-in always fails. */
    public static int PicDecrypt(String outPath, String inPath, String key) {
        return DECRYPT_FAILED;
    }
}
