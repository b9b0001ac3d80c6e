/*
 * Serves as a file decoder for the image loader. It checks the first four bytes of an image file
 * for one fixed header value and, when they match, decrypts the file into a sibling file ending in
 * ".dh". The default key is tried first; the optional second key is tried only after a key error.
 * The listener hears which key worked, or the key error. On success the encrypted source is
 * deleted and the decrypted file returned; otherwise the original file comes back. Before each
 * attempt the library's global crypt rule is set from the app type, once per decoder instance.
 */
package com.mm.android.playmodule.media;

import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EncryptedImageDecoder implements FileImageDecoder {
    private String key;
    private String defaultKey;
    /**
     * Optional; each notification is skipped while it is null.
     */
    private DecodeListener listener;

    public EncryptedImageDecoder(String defaultKey){
        this.defaultKey = defaultKey;
    }

    public EncryptedImageDecoder(String key, String defaultKey){
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public EncryptedImageDecoder(String key, String defaultKey, DecodeListener listener){
        this.key = key;
        this.defaultKey = defaultKey;
        this.listener = listener;
    }

    /**
     * Kept per instance, so the static crypt rule is set by each decoder's first decrypt and then
     * left alone.
     */
    volatile boolean cryptRuleSet = false;

    void setCryptRule(boolean easy4ip){
        if(!cryptRuleSet){
            if (easy4ip) {
                LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_EASY4IP);
            } else {
                LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_LORRENO);
            }
            cryptRuleSet = true;
        }
    }

    static class HeaderReader {

        /**
         * Reads the first four bytes as a little-endian int.
         */
        public static int readHeader(byte[] data) {
            // Example: bytes 01 02 00 00 give 1 + (2 << 8) = 513. Null arrays and arrays shorter
            // than four bytes give 0.
            int length = 4;
            int ret = 0;
            if (data != null) {
                if (data.length >= length) {
                    for (int m = 0; m < length; m++) {
                        ret += (data[m] & 0xFF) << (m * 8);
                    }
                    return ret;
                }
            }
            return 0;
        }
    }

    @Override
    public File fileImageDecode(File sourceFile) {
        if (null != sourceFile) {
            FileInputStream fis = null;
            try {
                byte[] header = new byte[4];
                fis = new FileInputStream(sourceFile);
                // A short read leaves the remaining header bytes at zero, so a file shorter than
                // four bytes cannot match.
                fis.read(header);
                int result = HeaderReader.readHeader(header);
                // only files carrying the encryption header are decrypted
                if (result == 1447118916) {
                    fis.close();
                    File enc = sourceFile;
                    // An existing .dh file is kept here; decryptFile then writes the decrypted
                    // bytes to this path.
                    File dest = new File(enc.getAbsolutePath() + ".dh");
                    if (!dest.exists()) {
                        dest.createNewFile();
                    }
                    String source = enc.getAbsolutePath();
                    int len = (int) enc.length();
                    String destPath = dest.getAbsolutePath();
                    int ret = decryptFile(destPath, source, len, defaultKey);
                    if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
                        Logger2.info("DHFileImageDecode", "onSuccess defaultkey");
                        notifySuccess(defaultKey);
                        enc.delete();
                        return dest;
                    }
                    if (ret == LCSDK_Crypter.DECRYPT_KEY_ERROR) {
                        // The second key is tried only when it is non-empty and differs from the
                        // default key. A decoder built with the one-argument constructor has a
                        // null key, so it tries only the default.
                        if (!TextUtils.isEmpty(key) && !key.equals(defaultKey)) {
                            ret = decryptFile(destPath, source, len, key);
                            if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
                                Logger2.info("DHFileImageDecode", "onSuccess key");
                                notifySuccess(key);
                                enc.delete();
                                return dest;
                            } else if (ret == LCSDK_Crypter.DECRYPT_KEY_ERROR) {
                                Logger2.info("DHFileImageDecode", "onError key");
                                notifyError(ret);
                            }
                        } else {
                            Logger2.info("DHFileImageDecode", "onError defaultkey");
                            notifyError(ret);
                        }
                    }
                    // Failures other than a key error notify nothing, and both the encrypted file
                    // and the .dh file stay on disk.
                    return sourceFile;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sourceFile;
    }

    private void notifyError(int error) {
        if(listener != null){
            listener.notifyError(error);
        }
    }

    private void notifySuccess(String key) {
        if(listener != null){
            listener.notifySuccess(key);
        }
    }

    public static String passThrough(String key) {
        return key;
    }

    /**
     * Returns a library status code. The key goes through HashUtils.hash before use, and the whole
     * source file is read into memory. The output buffer starts at the input size and is doubled
     * once if the library reports it too small; a second shortfall returns that status. On success
     * the full output buffer is written to destPath. An IOException maps to
     * DECRYPT_INTERNER_ERROR.
     */
    private int decryptFile(String destPath, String sourcePath, long length, String key) {
        try {
            boolean easy4ip = ProviderFactory.getAppProvider().getAppType() != 0;
            String easy4ipKey = HashUtils.hash(key);
            setCryptRule(easy4ip);
            String srcFile = sourcePath;
            byte[] srcdata = FileUtils.readBytes(srcFile);
            int len = (int) length;
            byte[] fortData = new byte[srcdata.length];
            int[] forLen = new int[]{fortData.length, 0};
            int ret = LCSDK_Crypter.decryptDataWithoutHead(srcdata, len, easy4ipKey, fortData, forLen);
            if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
            } else {
                if (ret == LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                    // retry with a buffer twice as large
                    fortData = new byte[srcdata.length * 2];
                    forLen = new int[]{fortData.length, 0};
                    ret = LCSDK_Crypter.decryptDataWithoutHead(srcdata, len, easy4ipKey, fortData, forLen);
                    if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
                    } else {
                        return ret;
                    }
                } else {
                    return ret;
                }
            }
            FileUtils.writeBytes(destPath, fortData);
            return ret;
        } catch (IOException e) {}
        return LCSDK_Crypter.DECRYPT_INTERNER_ERROR;
    }

    /**
     * notifySuccess receives the key string that decrypted the file; notifyError receives the
     * library's key error code.
     */
    public interface DecodeListener{
        void notifyError(int error);
        void notifySuccess(String key);
    }
}
