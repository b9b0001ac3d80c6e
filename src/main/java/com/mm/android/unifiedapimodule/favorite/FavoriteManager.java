package com.mm.android.unifiedapimodule.favorite;

import com.mm.android.mobilecommon.base.BaseView;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.ListCallback;

import java.util.List;

/**
 * Holds DownloadTask values. getTasks returns a List and queryTask looks one up by a long.
 */
public interface FavoriteManager extends BaseView{

    DownloadTask queryTask(long id);

    void saveTask(DownloadTask task);

    /**
     * Pairs with removeTaskListener. Both take ListCallback<DownloadTask>, so a listener added
     * here can be removed with the same instance.
     */
    void addTaskListener(ListCallback<DownloadTask> callback);

    void saveTasks(List<DownloadTask> tasks);

    List<DownloadTask> getTasks();

    void deleteTask(DownloadTask task);

    void removeTaskListener(ListCallback<DownloadTask> callback);

    void deleteTasks(List<DownloadTask> tasks);

    void clearTasks();
}
