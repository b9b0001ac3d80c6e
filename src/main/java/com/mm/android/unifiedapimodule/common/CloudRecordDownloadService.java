package com.mm.android.unifiedapimodule.common;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of cloud records. init(Context) starts the download service and uninit stops it;
 * buildDownloadList takes an ArrayList plus a device id and name, while convertToDownloadItems
 * takes any List with no device info. isDownloadable checks a single RecordFile.
 */
public interface CloudRecordDownloadService extends BaseService {

    void uninit();

    /**
     * 查询可下载录像
     */
    boolean isDownloadable(RecordFile recordFile);

    /**
     * 生成下载任务
     */
    List<DownloadTask> buildDownloadList(ArrayList<RecordFile> files, String deviceId, String deviceName);

    /**
     * 录像对应的下载任务
     */
    List<DownloadTask> convertToDownloadItems(List<RecordFile> files);

    /**
     * 添加下载任务
     */
    void addDownloadTask(DownloadTask task);

    /**
     * 添加下载任务
     */
    void addDownloadTasks(List<DownloadTask> tasks);

    /**
     * 按文件ID查找任务，没有时为null
     */
    DownloadTask getDownloadTask(String fileId);

    /**
     * 是否正在下载
     */
    boolean isDownloading();

    void cancelTask(DownloadTask task);

    void cancelAllTasks();

    /**
     * 清除下载列表
     */
    void clearTasks();
}
