/*
 * Runs one DownloadTask through the LCSDK_Download SDK and reports its life cycle to a
 * ManagerCallback. start schedules a StallWatchdog on a Timer shared by all workers, then starts
 * the SDK download. SDK events arrive in SdkDownloadListener, which updates the task's status,
 * byte count and progress and forwards them to the manager. The watchdog and the listener share
 * the hasProgress flag. stop and delete set the stopped flag, after which start does nothing; the
 * failure callbacks set it too, because they call stop.
 */
package com.mm.android.playmodule.downloadmanager.scheduler;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_Download;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.media.DownloadPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ProcessDownloadWorker implements DownloadWorker {

    private ProcessDownloadWorker.ManagerCallback<DownloadTask> manager;

    private Handler handler;

    /**
     * Set by SdkDownloadListener.onProgress for any positive increment and cleared by each
     * watchdog tick, so it records whether bytes arrived during the last 30-second window.
     */
    private boolean hasProgress = false;

    private DownloadTask task;

    private LCSDK_Download sdkDownload;

    /**
     * Once true, start does nothing, and nothing resets it, so a stopped or deleted worker cannot
     * be restarted.
     */
    private boolean stopped = false;

    /**
     * Static, so one Timer thread serves the watchdogs of every worker; it is created lazily here
     * and in start, because cancelWatchdog may have discarded it.
     */
    private static Timer sharedTimer;

    public ProcessDownloadWorker(ProcessDownloadWorker.ManagerCallback<DownloadTask> manager, DownloadTask t, Handler handler) {
        this.manager = manager;
        this.task = t;
        this.handler = handler;
        if (sharedTimer == null) {
            sharedTimer = new Timer();
        }
    }

    protected void onDownloadDone() {
        Logger2.log("LCProcessDownloadWorker", "downloadDone:" + task.getTaskName());
        if (manager != null) {
            task.setStatusCode(1);
            manager.onFinished(task);
        }
    }

    /**
     * Creates the directories for the task's owner before handing the SDK the save path. The
     * manager gets onStarted right after the start call is issued, without waiting for any SDK
     * event.
     */
    private void startSdkDownload(final long taskId, final String key) {
        DownloadPaths.mkdirsRecursive((File) null, task.getOwner());
        getSdkDownload().startDownload(task.getRetryCount(), task.getUrl(), taskId, key, task.getSavePath(), task.getDownloadUrl(), 5, task.getOwner(), true, task.getDescriptionText());
        if (manager != null) {
            manager.onStarted(task);
        }
    }

    /**
     * Timer.cancel drops every pending watchdog of every worker, not only this one's; the next
     * start builds a fresh Timer.
     */
    public static void cancelWatchdog() {
        if (sharedTimer != null) {
            sharedTimer.cancel();
            sharedTimer = null;
        }
    }

    protected void notifyStopped() {
        if (manager != null) {
            manager.onStopped(task);
        }
    }

    @Override
    public void start() {
        if (!stopped) {
            StallWatchdog watchdog = new StallWatchdog(this);
            if (sharedTimer == null) {
                sharedTimer = new Timer();
            }
            // First check after 30 seconds, then every 30 seconds; scheduling before the download
            // starts means a download that never reports progress is still caught.
            sharedTimer.schedule(watchdog, (long) 1000 * 30, (long) 1000 * 30);
            startSdkDownload(task.getTaskId(), task.sdkKey);
        }
    }

    /**
     * Stops a worker that made no progress between two ticks, and holds it weakly so a pending
     * timer task does not keep it alive. Example: bytes at 10 s set hasProgress, the 30 s tick
     * clears it, and if no bytes arrive before the 60 s tick the worker is stopped.
     */
    static class StallWatchdog extends TimerTask {

        WeakReference<ProcessDownloadWorker> owner;

        public StallWatchdog(ProcessDownloadWorker w) {
            owner = new WeakReference<ProcessDownloadWorker>(w);
        }

        @Override
        public void run() {
            ProcessDownloadWorker worker = owner.get();
            if (worker != null) {
                int sCode = worker.task.getStatusCode();
                // Only status 2 and 0 are watched; any other status, such as 1 set on completion
                // or 3 set on failure or delete, ends the watchdog.
                if (sCode != 2 && sCode != 0) {
                    cancel();
                    return;
                }
                if (!worker.hasProgress) {
                    worker.stop();
                    cancel();
                } else {
                    worker.hasProgress = false;
                }
            } else {
                cancel();
            }
        }
    }

    @Override
    public void stop() {
        // The SDK stop is posted to the handler's thread while the manager is told at once, so
        // onStopped can run before the SDK has actually stopped.
        stopped = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSdkDownload().stopDownload(task.getRetryCount());
            }
        });
        notifyStopped();
    }

    @Override
    public void delete() {
        stopped = true;
        task.setStatusCode(3);
        // Unlike stop, the SDK is stopped synchronously on the calling thread, and the manager
        // gets onDeleted rather than onStopped.
        getSdkDownload().stopDownload(task.getRetryCount());
        if (manager != null) {
            Logger2.log("LCProcessDownloadWorker", "CallBack To manager delete");
            manager.onDeleted(task);
        }
    }

    /**
     * LCSDK_Download Listener：
     */

    class SdkDownloadListener extends DownloadListenerAdapter {
        // on error
        @Override
        public void onFail() {
            Logger2.log("LCProcessDownloadWorker", "DownloadFail:" + task.getTaskName());
            if (manager != null) {
                task.setStatusCode(3);
                stop();
            }
        }

        // on download key error
        @Override
        public void onKeyError() {
            if (manager != null) {
                Logger2.log("LCProcessDownloadWorker", "DownLoadKeyError:" + task.getTaskName());
                task.setStatusCode(3);
                // Priority 11 marks the task as needing a key; DownloadFragment.retryTask checks
                // it and asks for a password before restarting.
                task.setPriority(11);
                manager.onError(task, 11);
                stop();
            }
        }

        // on progressing
        @Override
        public void onProgress(long increment) {
            // Zero or negative increments are ignored entirely and do not count as progress for
            // the watchdog.
            if (increment > 0) {
                hasProgress = true;
            } else {
                return;
            }
            if (manager != null && task.getStatusCode() != 3) {
                long updadeTime = task.getUpdateTime();
                task.setUpdateTime(updadeTime + increment);
                task.setStatusCode(0);
                // UpdateTime accumulates the increments and CreateTime serves as the total.
                // Example: with CreateTime 1000, an increment of 300 raises UpdateTime from 200 to
                // 500, progress becomes 0.5, and the manager gets (500, 1000).
                task.setProgress((float) ((double) task.getUpdateTime() / task.getCreateTime()));
                manager.onProgress(task, task.getUpdateTime(), task.getCreateTime(), -1);
                Logger2.log("LCProcessDownloadWorker", "CallBack To Manager");
            }
        }

        // when download finished
        @Override
        public void onDone() {
            onDownloadDone();
        }
    }

    /**
     * The SDK object is created once, but the timeout and a new SdkDownloadListener are set
     * through static calls on every access, so each start, stop and delete installs this worker's
     * listener again.
     */
    private LCSDK_Download getSdkDownload() {
        if (sdkDownload == null) {
            sdkDownload = new LCSDK_Download();
        }
        LCSDK_Download.setTimeOut(60);
        LCSDK_Download.setListener(new SdkDownloadListener());
        return sdkDownload;
    }

    /**
     * Every call passes the task itself; in this file onError is only called with code 11, from a
     * key error.
     */
    public interface ManagerCallback<T> {

        void onProgress(T g, long curr, long total, int convertStatus);

        void onFinished(T g);

        void onStarted(T g);

        void onStopped(T g);

        void onError(T g, int errCode);

        void onDeleted(T g);
    }

}
