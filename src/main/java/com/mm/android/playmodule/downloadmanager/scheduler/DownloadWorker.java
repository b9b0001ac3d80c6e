package com.mm.android.playmodule.downloadmanager.scheduler;

/**
 * Runs one download task: start it, stop it (the task fails and can be resumed) or delete it (the
 * task is aborted).
 */
public interface DownloadWorker {
    void start();

    void stop();

    void delete();
}
