/*
 * Creates Universal Image Loader file decoders, either from an encryption key and type or from a
 * device id.
 */
package com.mm.android.unifiedapimodule.common;

import com.mm.android.mobilecommon.base.BaseService;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public interface DecodeService extends BaseService{
    FileImageDecoder createSecureImageDecoder(String encKey, String encType);
    FileImageDecoder createImageDecoder(String devId);
}
