// Stand-in for the disk cache name of the locally modified image loader the app was built with: the
// served universal-image-loader 1.9.5 names the same cache LruDiskCache. Configure the image loader
// with this class wherever code casts its disk cache to LruDiscCache.
package com.nostra13.universalimageloader.cache.disc.impl.ext;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.io.IOException;

public class LruDiscCache extends LruDiskCache {

    public LruDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, long cacheMaxSize) throws IOException {
        super(cacheDir, fileNameGenerator, cacheMaxSize);
    }
}
