package com.android.business.download;

import java.util.List;

/**
 * Observer of a download list: told when the set of tasks changes, when one task changes, and
 * when the list is locked for loading (no edits allowed) or unlocked.
 */
public interface DownloadTaskObserver<T> {
    void onTasksChanged(List<T> tasks);

    void onTaskChanged(T task);

    void onLoadingStateChanged(boolean isLocked);
}
