package com.mm.android.playmodule.downloadmanager.scheduler;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.unifiedapimodule.common.CloudRecordDownloadService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The record download service of the play module, over {@link ProcessDownloadManager}. Looked up by
 * this exact route path. Before init there is no manager: nothing is downloading, every record can
 * be downloaded, and no task is built or queued.
 */
@Route(path = "/playModule/provider/CloudRecordDownloadProvider")
public class CloudRecordDownloadProvider implements CloudRecordDownloadService {

    @Override
    public void init(Context context) {
        ProcessDownloadManager.initInstance(context.getApplicationContext());
    }

    /**
     * Stops every download, marks the unfinished ones failed and drops the manager; the task list
     * is kept.
     */
    @Override
    public void uninit() {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager != null) {
            manager.destroy();
        }
    }

    @Override
    public void release() {
        uninit();
    }

    /**
     * A record that is already queued or downloading can't be downloaded again.
     */
    @Override
    public boolean isDownloadable(RecordFile recordFile) {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        return manager == null || !manager.isEntityActive(recordFile);
    }

    /**
     * Builds a task for each record and queues those whose file isn't downloaded yet; the records
     * are stored under the device's folder. Returns the tasks already downloaded.
     */
    @Override
    public List<DownloadTask> buildDownloadList(ArrayList<RecordFile> files, String deviceId, String deviceName) {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager == null) {
            return new LinkedList<DownloadTask>();
        }
        return manager.createDownloadTasks(files, deviceId, deviceName);
    }

    /**
     * The queued or running tasks of the given records.
     */
    @Override
    public List<DownloadTask> convertToDownloadItems(List<RecordFile> files) {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager == null) {
            return new LinkedList<DownloadTask>();
        }
        return manager.findTasksFor(files);
    }

    @Override
    public void addDownloadTask(DownloadTask task) {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager != null) {
            manager.queueTask(task);
        }
    }

    @Override
    public void addDownloadTasks(List<DownloadTask> tasks) {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager != null) {
            manager.enqueueTasks(tasks);
        }
    }

    /**
     * The running or queued task of the record with this file id, or null (also for an id that is
     * not a number).
     */
    @Override
    public DownloadTask getDownloadTask(String fileId) {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager == null) {
            return null;
        }
        try {
            return manager.findTaskById(Long.parseLong(fileId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void cancelTask(DownloadTask task) {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager != null) {
            manager.cancelTask(task);
        }
    }

    /**
     * Stops every download (as on logout); the task list is kept, unfinished tasks marked failed.
     */
    @Override
    public void cancelAllTasks() {
        uninit();
    }

    /**
     * Deletes every download and empties the stored task list.
     */
    @Override
    public void clearTasks() {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        if (manager != null) {
            manager.release();
        }
    }

    @Override
    public boolean isDownloading() {
        ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
        return manager != null && manager.hasActiveTasks();
    }
}
