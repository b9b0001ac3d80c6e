// Stand-in for the per-request file decoding of the locally modified image loader the app was built
// with (the served universal-image-loader 1.9.3 has no displayImage(..., FileImageDecoder)): own
// code over the served loader's own hooks. A request carries its FileImageDecoder in its display
// options (options(...)), and the loader, configured with FileImageDecoding.Decoder as its image
// decoder, hands each downloaded or cached image file to that FileImageDecoder (e.g. to decrypt it)
// before decoding the file it gets back.
package com.nostra13.universalimageloader.core.decode;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileImageDecoding {

    private FileImageDecoding() {
    }

    /** The given options (or defaults) with decoder attached to the request. */
    public static DisplayImageOptions options(DisplayImageOptions options, FileImageDecoder decoder) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (options != null) {
            builder.cloneFrom(options);
        }
        return builder.extraForDownloader(decoder).build();
    }

    /**
     * The image decoder to configure the loader with (ImageLoaderConfiguration.Builder.imageDecoder).
     * A file image whose request carries a FileImageDecoder is decoded from the file that decoder
     * returns; the decoder runs once per decode, although the stream is opened more than once.
     */
    public static class Decoder extends BaseImageDecoder {

        private final ThreadLocal<File> decodedFile = new ThreadLocal<>();

        public Decoder(boolean loggingEnabled) {
            super(loggingEnabled);
        }

        @Override
        public android.graphics.Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
            decodedFile.remove();
            try {
                return super.decode(decodingInfo);
            } finally {
                decodedFile.remove();
            }
        }

        @Override
        protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
            Object extra = decodingInfo.getExtraForDownloader();
            String uri = decodingInfo.getImageUri();
            if (extra instanceof FileImageDecoder && ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.FILE) {
                File file = decodedFile.get();
                if (file == null) {
                    file = ((FileImageDecoder) extra).fileImageDecode(new File(ImageDownloader.Scheme.FILE.crop(uri)));
                    decodedFile.set(file);
                }
                if (file != null) {
                    return new FileInputStream(file);
                }
            }
            return super.getImageStream(decodingInfo);
        }
    }
}
