package com.mm.android.unifiedapimodule.transfer;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseApi;
import com.mm.android.mobilecommon.entity.StorageInfo;

/**
 * Cloud backup transfers. Every method returns nothing, so each result, progress or failure can
 * only be read from the messages sent to the given Handler.
 */
public interface TransferApi extends BaseApi {

    /**
     * 云备份的上传
     * @param fileName 文件路径
     * @param sn 设备SN
     * @param time 录像时间
     * @param storageMode 存储模式
     * @param handler 回调
     */
    void startUpload(String fileName, String sn, long time, StorageInfo.StorageMode storageMode, Handler handler);

    /**
     * 云备份的下载
     * @param handler 回调
     */
    void startDownload(String serialNumber, String remoteName, Handler handler);

    /**
     * 云备份专用的上传
     * @param uniqueKey 主key
     * @param sn  设备SN
     * @param handler 回调
     */
    void startSync(String uniqueKey, String sn, boolean notify, StorageInfo.StorageMode storageMode, Handler handler);
    /**
     * 暂停下载
     */
    void cancelDownload(String uniqueKey, String sn, Handler handler);

}
