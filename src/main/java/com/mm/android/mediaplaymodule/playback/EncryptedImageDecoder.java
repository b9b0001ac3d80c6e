/*
 * Decrypts cached image files for Universal Image Loader: fileImageDecode checks a four-byte
 * header and, on a match, has decryptFile write a sibling file with a ".dh" suffix through the
 * LCSDK crypter. The default key is tried first and the second key only after a key error; the
 * optional callback hears which key worked or the key error. Files without the header, or that
 * fail, are returned as they were.
 */
package com.mm.android.mediaplaymodule.playback;

import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.KeyUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EncryptedImageDecoder implements FileImageDecoder {

    /**
     * Second key, tried only after defaultKey fails with a key error; null from the one-argument
     * constructor, so then only defaultKey is used.
     */
    private String key = null;
    private String defaultKey;
    /**
     * Optional; when null the notify methods do nothing.
     */
    private DecodeCallback callback;

    public interface DecodeCallback {
        void onError(int errorCode);

        void onSuccess(String private_p);
    }
    public EncryptedImageDecoder(String private_p) {
        this.defaultKey = private_p;
    }

    public EncryptedImageDecoder(String public_p, String private_p) {
        this.key = public_p;
        this.defaultKey = private_p;
    }

    public EncryptedImageDecoder(String public_p, String private_p, DecodeCallback callback) {
        this.key = public_p;
        this.defaultKey = private_p;
        this.callback = callback;
    }

    /**
     * Reads the whole input and decrypts into a buffer of the same size; if the crypter reports
     * the buffer too small, retries once with double the size. The output file is written only on
     * success, the last return code is passed back, and an IOException maps to
     * DECRYPT_INTERNER_ERROR.
     */
    private int decryptFile(String out_filename, String in_filename, long inFileLength, String decryptKey) {
        byte[] in_data;
        int size;
        ensureCryptRule();
        int []out_size;
        byte[] out_buf;
        try {
            in_data = FileUtils.readFile(in_filename);
            size = in_data.length;
            out_buf = new byte[size];
            out_size = new int[]{size, 0};

            int ret = LCSDK_Crypter.decryptDataWithoutHead(in_data, (int) inFileLength, KeyUtils.encodeKey(decryptKey), out_buf, out_size);
            if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
                FileUtils.writeFile(out_filename, out_buf);
            } else if (ret == LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                size *= 2;
                out_buf = new byte[size];
                out_size = new int[]{size, 0};
                ret = LCSDK_Crypter.decryptDataWithoutHead(in_data, (int) inFileLength, KeyUtils.encodeKey(decryptKey), out_buf, out_size);
                if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
                    FileUtils.writeFile(out_filename, out_buf);
                }
            }
            return ret;
        } catch (IOException e) {
            return LCSDK_Crypter.DECRYPT_INTERNER_ERROR;
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static String normalizePath(String imagePath) {
        return imagePath;
    }

    private void notifyError(int errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    private void notifySuccess(String decodedKey) {
        if (callback != null) {
            callback.onSuccess(decodedKey);
        }
    }

    /**
     * Per instance, so each decoder sets the crypter rule once, on its first decryptFile call.
     */
    volatile boolean cryptRuleSet = false;

    void ensureCryptRule() {
        if (!cryptRuleSet) {
            LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_LORRENO);
            cryptRuleSet = true;
        }
    }

    @Override
    public File fileImageDecode(File imageFile) {
        if (imageFile == null) return imageFile;
        byte[] head = new byte[4];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(imageFile);
            fileInputStream.read(head);
            // header magic of an encrypted image
            if (LittleEndianReader.readLittleEndianInt(head) == 1447118916) {
                // Closed here before decryption reads the file again; the close in finally then
                // does nothing, as closing a closed FileInputStream has no effect.
                fileInputStream.close();
                File decodeImageFile = new File(imageFile.getAbsolutePath() + ".dh");
                // 创建解密文件
                if (!decodeImageFile.exists()) {
                    decodeImageFile.createNewFile();
                }
                // defaultKey first; on success the encrypted original is deleted and the decrypted
                // file is returned in its place.
                int ret = decryptFile(decodeImageFile.getAbsolutePath(), imageFile.getAbsolutePath(), imageFile.length(), defaultKey);
                if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
                    LogHelper.debug("DHFileImageDecode", "onSuccess defaultkey");
                    notifySuccess(defaultKey);
                    imageFile.delete();
                    imageFile = decodeImageFile;
                } else if (ret == LCSDK_Crypter.DECRYPT_KEY_ERROR) {
                    // The second key is tried only if it is non-empty and differs from defaultKey.
                    // Error codes other than a key error end with no callback and the original
                    // file returned.
                    if (!TextUtils.isEmpty(key) && !key.equals(defaultKey)) {
                        //使用密码解码回调
                        ret = decryptFile(decodeImageFile.getAbsolutePath(), imageFile.getAbsolutePath(), imageFile.length(), key);
                        if (ret == LCSDK_Crypter.DECRYPT_SUCCESS) {
                            LogHelper.debug("DHFileImageDecode", "onSuccess key");
                            notifySuccess(key);
                            imageFile.delete();
                            imageFile = decodeImageFile;
                        } else if (ret == LCSDK_Crypter.DECRYPT_KEY_ERROR) {
                            LogHelper.debug("DHFileImageDecode", "onError key");
                            notifyError(ret);
                        }
                    } else {
                        LogHelper.debug("DHFileImageDecode", "onError defaultkey");
                        notifyError(ret);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ee) {
            ee.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        // Either the decrypted file or, on no header match, failure or exception, the original.
        return imageFile;
    }

    static class LittleEndianReader {
        /**
         * 把bytes[]这个解析成一个int值
         *
         * @param bs bytes数组
         */
        public static int readLittleEndianInt(byte[] bs) {
            // Example: bytes 01 02 03 04 give 0x04030201. Null or fewer than four bytes give 0.
            int offset = 0;
            int value = 0;
            if (bs == null || bs.length < 4) {
                return value;
            }
            for (int n = 0; n < 4; n++) {
                // The shifted bytes never overlap, so += acts as OR; a top byte of 0x80 or more
                // makes the result negative.
                value += (bs[offset + n] & 0xff) << (8 * (n));
            }
            return (value);
        }
    }
}
