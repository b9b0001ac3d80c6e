package com.mm.android.playmodule.downloadmanager.scheduler;

/**
 * Told by the download list whether it is empty; the list may repeat the same value.
 */
public interface DownloadListObserver {
    void onEmptyStateChanged(boolean empty);
}
