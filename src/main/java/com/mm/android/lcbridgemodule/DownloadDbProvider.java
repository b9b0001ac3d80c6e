/*
 * Exposes the download task store through the FavoriteManager interface by forwarding each call to
 * the DownloadManager2 singleton. The calls cover listener registration, single and bulk saves,
 * lookups by id or of all tasks, and deletes. No state is kept here, so the manager alone owns
 * tasks and listeners.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.download.DownloadManager2;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.ListCallback;
import com.mm.android.unifiedapimodule.favorite.FavoriteManager;

import java.util.List;

/**
 * Registered with ARouter at this path, so callers use it through the router.
 */
@Route(path = "/apiModule/provider/DownloadDbProvider")
public class DownloadDbProvider implements FavoriteManager {
    @Override
    public void addTaskListener(ListCallback<DownloadTask> listCallback) {
        DownloadManager2.getInstance().addListener(listCallback);
    }

    @Override
    public void saveTask(DownloadTask downloadTask) {
        DownloadManager2.getInstance().save(downloadTask);
    }

    @Override
    public void saveTasks(List<DownloadTask> list) {
        // A bulk save is one saveAll call, while deleteTasks loops over single deletes.
        DownloadManager2.getInstance().saveAll(list);
    }

    @Override
    public void removeTaskListener(ListCallback<DownloadTask> listCallback) {
        DownloadManager2.getInstance().removeListener(listCallback);
    }

    @Override
    public DownloadTask queryTask(long id) {
        return DownloadManager2.getInstance().findById(id);
    }

    @Override
    public List<DownloadTask> getTasks() {
        return DownloadManager2.getInstance().findAll();
    }

    @Override
    public void deleteTask(DownloadTask downloadTask) {
        DownloadManager2.getInstance().delete(downloadTask);
    }

    @Override
    public void deleteTasks(List<DownloadTask> list) {
        // Deletes one task at a time. An empty list does nothing, and a null list throws
        // NullPointerException before any delete.
        for (DownloadTask downloadTask : list) {
            DownloadManager2.getInstance().delete(downloadTask);
        }
    }

    @Override
    public void clearTasks() {
        // Removes every stored task in one call through clearAll.
        DownloadManager2.getInstance().clearAll();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }
}
