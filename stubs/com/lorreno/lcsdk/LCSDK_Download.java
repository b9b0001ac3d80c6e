// Stand-in for the LC device SDK's record download (not served by any registry). The real SDK
// pulls a device or cloud record over its own stream protocol; this stand-in reaches no device or
// cloud: every download it is asked for reports failure on the main thread, and stop ends nothing.
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Looper;

public class LCSDK_Download {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile LCSDK_DownloadListener listener;
    private static volatile int timeOutSeconds = 30;

    public static void setListener(LCSDK_DownloadListener l) {
        listener = l;
    }

    public static void setTimeOut(int seconds) {
        timeOutSeconds = seconds;
    }

    /**
     * Starts downloading the record into savePath; index names the download in the listener's
     * reports and in stopDownload.
     */
    public boolean startDownload(final int index, String deviceSn, long taskId, String key, String savePath,
                                 String downloadUrl, int streamType, String tempPath, boolean encrypted, String description) {
        final LCSDK_DownloadListener l = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onDownloadFailed(index);
                }
            }
        });
        return false;
    }

    public void stopDownload(int index) {
    }
}
