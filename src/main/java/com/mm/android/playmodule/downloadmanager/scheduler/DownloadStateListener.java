package com.mm.android.playmodule.downloadmanager.scheduler;

/**
 * What {@link ProcessDownloadManager} tells the listeners of one task. Calls may come from any
 * thread.
 */
public interface DownloadStateListener {
    /** Bytes done of the total; status is the worker's convert status (-1 when none). */
    void onProgress(long current, long total, int status);

    void onFinished();

    /** An SDK error code, e.g. 11 when the download key (device password) is wrong. */
    void onError(int errorCode);

    void onFailed();

    /** The task was cancelled and removed. */
    void onAborted();

    /** The task (re)started from zero. */
    void onReset();
}
