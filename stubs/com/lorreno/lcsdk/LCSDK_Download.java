// Stand-in for the LC device SDK's record download (not served by any registry). The real SDK
// pulls a device or cloud record over its own stream protocol; this stand-in fetches a cloud record
// over HTTP from the cloud server the app is set to (system property business.server.host), at the
// record's path, into the temporary path, reporting progress and the end on the main thread. A
// record it can't fetch fails.
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LCSDK_Download {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile LCSDK_DownloadListener listener;
    private static volatile int timeOutSeconds = 30;
    private static final Map<Integer, Thread> RUNNING = new ConcurrentHashMap<Integer, Thread>();

    public static void setListener(LCSDK_DownloadListener l) {
        listener = l;
    }

    public static void setTimeOut(int seconds) {
        timeOutSeconds = seconds;
    }

    /**
     * Starts downloading the record at downloadUrl (its cloud path) into tempPath; index names the
     * download in the listener's reports and in stopDownload. False when there is nothing to fetch.
     */
    public boolean startDownload(final int index, String deviceSn, long taskId, String key, String savePath,
                                 final String downloadUrl, int streamType, final String tempPath, boolean encrypted,
                                 String description) {
        final LCSDK_DownloadListener l = listener;
        final String host = System.getProperty("business.server.host");
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(host)) {
            report(l, index, -1);
            return false;
        }
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(l, index, new URL(host + "/" + downloadUrl), new File(tempPath));
                    report(l, index, 0);
                } catch (IOException e) {
                    report(l, index, -1);
                } finally {
                    RUNNING.remove(index);
                }
            }
        });
        RUNNING.put(index, fetch);
        fetch.start();
        return true;
    }

    private static void fetch(LCSDK_DownloadListener l, int index, URL url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeOutSeconds * 1000);
        connection.setReadTimeout(timeOutSeconds * 1000);
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        target.getParentFile().mkdirs();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("stopped");
                }
                out.write(buffer, 0, n);
                report(l, index, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /** On the main thread: n bytes more (n > 0), the end (0) or a failure (-1). */
    private static void report(final LCSDK_DownloadListener l, final int index, final long n) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (n > 0) {
                    l.onDownloadProgress(index, n);
                } else if (n == 0) {
                    l.onDownloadFinished(index);
                } else {
                    l.onDownloadFailed(index);
                }
            }
        });
    }

    public void stopDownload(int index) {
        Thread fetch = RUNNING.remove(index);
        if (fetch != null) {
            fetch.interrupt();
        }
    }
}
