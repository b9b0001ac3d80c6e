// Stand-in for a helper of the Alibaba SDK (not served by any registry): closing streams.
package com.alibaba.sdk.android.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more can be done
            }
        }
    }
}
