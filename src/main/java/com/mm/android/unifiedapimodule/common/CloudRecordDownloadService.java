package com.mm.android.unifiedapimodule.common;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of cloud records. init(Context) starts the download service and uninit stops it;
 * the task calls work on the tasks it holds.
 */
public interface CloudRecordDownloadService extends BaseService {

    void uninit();

    /**
     * 生成下载任务并开始下载，deviceName为空时用设备序列号
     */
    List<DownloadTask> buildDownloadList(ArrayList<RecordFile> files, String deviceId, String deviceName);

    /**
     * 添加下载任务，返回新建的任务
     */
    List<DownloadTask> addDownloadTask(List<RecordFile> files, String deviceId, String name);

    /**
     * 转换为下载任务
     */
    List<DownloadTask> convertToDownloadItems(List<RecordFile> files);

    /**
     * 添加下载任务，已有的同一录像任务被替换
     */
    void addDownloadTasks(List<DownloadTask> tasks);

    /**
     * 录像对应的正在下载的任务
     */
    List<DownloadTask> getRunningTasks(List<RecordFile> files);

    /**
     * 按文件ID查找任务，没有时为null
     */
    DownloadTask getDownloadTask(String fileId);

    /**
     * 录像是否已有下载任务
     */
    boolean hasDownloadTask(RecordFile recordFile);

    /**
     * 是否有正在下载的任务
     */
    boolean hasRunningTask();

    void cancelTask(DownloadTask task);

    void cancelAllTasks();

    /**
     * 清除下载列表
     */
    void clearTasks();
}
