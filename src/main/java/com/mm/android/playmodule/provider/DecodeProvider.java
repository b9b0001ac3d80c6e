/*
 * Registered under a router path as the DecodeService implementation, it creates
 * EncryptedImageDecoder instances for snapshot files. The secure variant first passes the path
 * through EncryptedImageDecoder.passThrough and adds the password, while init and release do
 * nothing.
 */
package com.mm.android.playmodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.unifiedapimodule.common.DecodeService;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

@Route(path = "/playModule/provider/DecodeProvider")
public class DecodeProvider implements DecodeService {

    @Override
    public void release() {
    }

    @Override
    public FileImageDecoder createImageDecoder(String snapshotPath) {
        return new EncryptedImageDecoder(snapshotPath);
    }

    @Override
    public FileImageDecoder createSecureImageDecoder(String snapshootPath, String encryptPassword) {
        return new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(snapshootPath), encryptPassword);
    }

    @Override
    public void init(Context context) {

    }
}
