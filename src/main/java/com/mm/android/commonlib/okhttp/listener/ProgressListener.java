package com.mm.android.commonlib.okhttp.listener;

/**
 * Told, on the thread doing the transfer, how many bytes of a request or response body have gone
 * through so far, of how many, and whether it is complete.
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
