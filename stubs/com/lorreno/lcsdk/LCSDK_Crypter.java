// Stand-in for the LC SDK's native crypt library (the device cipher for pictures and stream keys;
// not served by any registry): it decrypts nothing, so callers take their failure paths.
package com.lorreno.lcsdk;

/**
 * Decryption of device-encrypted data (pictures, stream keys): decryption answers
 * DECRYPT_INTERNER_ERROR and a secret key comes back empty.
 */
public class LCSDK_Crypter {

    public static final int DECRYPT_SUCCESS = 0;
    public static final int DECRYPT_KEY_ERROR = 1;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = 2;
    public static final int DECRYPT_INTERNER_ERROR = 3;

    /** Which device family's rule the data follows. */
    public enum cryptRule {
        RULE_EASY4IP, RULE_LORRENO
    }

    public static void setCryptRule(cryptRule cryptRule) {
    }

    /**
     * Decrypts inLen bytes of in (no header) with key into out; outLen[0] holds out's capacity on
     * entry and outLen[1] the decrypted length on success.
     */
    public static int decryptDataWithoutHead(byte[] in, int inLen, String key, byte[] out, int[] outLen) {
        if (outLen != null && outLen.length > 1) {
            outLen[1] = 0;
        }
        return DECRYPT_INTERNER_ERROR;
    }

    /**
     * Computes the secret key of a device id into key; keyLen[0] holds key's capacity on entry and
     * the key's length on return (0: no key).
     */
    public static void computeSecretKey(String cid, byte[] key, int[] keyLen) {
        keyLen[0] = 0;
    }
}
