// Stand-in for a hook of the locally modified image loader the app was built with (the served
// universal-image-loader 1.9.3 lacks it): turns a downloaded image file into the file to decode
// (e.g. decrypts an encrypted picture), or hands the same file back.
package com.nostra13.universalimageloader.core.decode;

import java.io.File;

public interface FileImageDecoder {

    File fileImageDecode(File imageFile);
}
