/*
 * Runs record queries against the "record" service by wrapping each call in a BackgroundTask bound
 * to a Handler. Results are posted to that Handler as messages, with the list or value as obj. The
 * singleton keeps only a weak reference to the service and looks it up again from ServiceLocator
 * whenever that reference has been cleared. The two fallback queries chain several lookups in
 * order: channel cache, share-permission bits, then the searches. queryRecordFilesWithFallback
 * tries public-cloud paging, then private cloud, then device-local. queryRecordFilesFromCloud
 * starts at private cloud. Both end with an empty message 4 after posting the result.
 */
package com.android.business.record;

import android.os.Handler;
import android.text.TextUtils;

import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelConstants;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceEvent;
import com.android.business.model.ShareInfo;
import com.android.business.provider.ChannelCacheProvider;
import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.RecordFile.QueryType;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordLoader {

    /**
     * Weak, so the loader does not keep the service alive; volatile, so the checks in getService
     * see a fully assigned reference.
     */
    private volatile WeakReference<RecordService> serviceRef;

    /**
     * Volatile, so the double-checked creation in getInstance publishes one fully constructed
     * instance to all threads.
     */
    private static volatile RecordLoader instance = null;

    private RecordLoader() {

    }

    public static RecordLoader getInstance() {
        if (instance == null) {
            synchronized (RecordLoader.class) {
                if (instance == null) {
                    instance = new RecordLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the service lazily. The first call builds the weak reference under the class lock.
     * If the referent has since been collected, a fresh lookup replaces the reference.
     */
    private RecordService getService() {
        if (serviceRef == null) {
            synchronized (RecordLoader.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<>((RecordService) ServiceLocator.getService("record"));
                }
            }
        }

        // A cleared referent, or a null returned by the first lookup, triggers a second lookup
        // here.
        RecordService service = serviceRef.get();
        if (service == null) {
            synchronized (RecordLoader.class) {
                service = (RecordService) ServiceLocator.getService("record");
                serviceRef = new WeakReference<>(service);
            }
        }
        return service;
    }

    public void queryRecordInfo(final long recordId, final Handler handler) {

        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The ShareInfo is posted as message 1 even when it is null.
                ShareInfo info = getService().getRecordInfo(recordId);
                handler.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    public void queryDayStates(final String deviceId, final int beginTime, final int endTime, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                String sourceId = getService().getRecordPath(deviceId);
                // An empty record path aborts with error 5002 before the day-state query is made.
                if (TextUtils.isEmpty(sourceId)) {
                    throw new BusinessException(5002);
                }
                boolean[] result = getService().queryDayStates(deviceId, sourceId, beginTime, endTime);
                // A null bitmap posts nothing, so the handler gets no message 1 in that case.
                if (result != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /***
     * 查询录像事件信息
     * @param deviceId 设备id
     * @param path 录像相对路径
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @param lastResultId 上次查询的最后一条结果id
     * @param callback 结果回调
     */
    public void queryRecordSummaries(final String deviceId, final String path, final long beginTime, final long endTime,
            final long lastResultId, final ResultCallback callback) {

        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<DeviceEvent> result = getService().queryRecordSummaries(deviceId, path, beginTime, endTime, lastResultId);
                // Only a ResultCallback was passed in, so the task's getHandler() is used for
                // delivery; when it returns null, the result is dropped.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * 查询录像文件
     */

    public void queryRecordFiles(final String deviceId, final String channelId, final long beginTime, final long endTime,
                                 final QueryType recordType, final Handler handler) {

        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The list is posted as message 3, the same code the other file queries use.
                List<RecordFile> result = getService().queryRecordFiles(deviceId, channelId, beginTime, endTime, recordType);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(3, result).sendToTarget();
                }
            }
        };
    }


    /**
     * 删除录像文件
     */
    public void deleteRecordFiles(final List<Long> selectRecords, final String deviceId, final String channelId,
            final QueryType recordType, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the boolean outcome of the delete as message 1.
                boolean result = getService().deleteRecordFiles(selectRecords, deviceId, channelId, recordType);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 查询云存储上的录像文件
     *
     * @param channelId 通道id
     */
    public void queryRecordFilesByStorage(final String deviceId, final String channelId, final long beginTime, final long endTime,
            final QueryType recordType, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // With no record path there is nothing to search on private cloud, so the handler
                // gets empty message 2 instead of a list.
                String sourceId = getService().getRecordPath(deviceId);
                List<RecordFile> result = null;
                Handler handler = getHandler();
                if (!TextUtils.isEmpty(sourceId)) {
                    result = getService().queryCloudRecordFiles(deviceId, channelId, sourceId, beginTime, endTime, recordType);
                    if (handler != null) {
                        handler.obtainMessage(3, result).sendToTarget();
                    }

                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        };
    }

    /**
     * 查询录像文件 多次查询的实现
     */
    public void loadPagedRecordFiles(final String deviceId, final String channelId, final long beginTime, final long endTime,
                                     final QueryType recordType, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Each call resets the service's paging cursor to -1 before searching.
                List<RecordFile> result = getService().queryPagedRecordFiles(deviceId, channelId,
                        beginTime, endTime, recordType);
                final Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(3, result).sendToTarget();
                }
            }
        };
    }


    /***
     * 先按通道分享权限判断能力并分页查询录像，结果为空时再依次查询私有云录像和设备本地录像
     *
     * @param deviceId 设备id
     * @param channelId 通道id
     * @param startTime 查询开始时间
     * @param endTime 查询结束时间
     * @param recordType 录像类型
     * @param callback 结果回调
     * @throws BusinessException
     */
    public void queryRecordFilesWithFallback(final String deviceId, final String channelId, final long startTime, final long endTime,
            final QueryType recordType, final Handler callback) throws BusinessException {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                ChannelInfo2 channel = null;
                // A cache exception posts message 2 with 3016 and leaves channel null. A null
                // channel posts 2 with 3016 and ends the task without message 3 or 4.
                ChannelCacheProvider mCacheProvider = ProviderManager.getChannelCacheProvider();

                try {
                    channel = mCacheProvider.getChannelById(deviceId, channelId);
                } catch (Exception e) {
                    if(null != callback){
                        callback.obtainMessage(2, 3016).sendToTarget();
                    }
                }
                if(channel == null){
                    if(null != callback){
                        callback.obtainMessage(2, 3016).sendToTarget();
                    }
                    return;
                }
                // Channels that are not shared keep all three capabilities true.
                boolean isDeviceSupportRecord = true;
                boolean isDeviceSupportCloudRecord = true;
                boolean isDeviceOnline = true;

                // Bits of the share functions word: bit 6 enables record, bit 3 cloud record, bit
                // 5 online. For example, functions 72 (bits 6 and 3) gives record and cloud true
                // but online false, so paging runs and the private-cloud and device-local searches
                // are skipped.
                if (channel.isShared()) { // 分享的通道按分享权限位判断能力
                    int functions = (Integer) channel.getExtra(ChannelConstants.ShareField.ShareFunctions.name());
                    isDeviceSupportRecord = (functions & 1 << 6) != 0;
                    isDeviceSupportCloudRecord = (functions & 1 << 3) != 0;
                    isDeviceOnline = (functions & 1 << 5) != 0;
                }

                List<RecordFile> result = null;
                // With neither record capability, public-cloud paging is skipped and result stays
                // null, which leads straight to the later searches.
                if (isDeviceSupportCloudRecord || isDeviceSupportRecord) {
                    result = getService().queryPagedRecordFiles(deviceId, channelId, startTime, endTime, recordType);
                } else {
                    result = null;
                }

                if (result == null || result.isEmpty()) {
                    // The channel is fetched a second time. Unlike the first lookup, a failure
                    // here is thrown from doWork as BusinessException 3016 rather than posted as
                    // message 2.
                    ChannelInfo2 channelInfo2 = null;
                    try {
                        channelInfo2 = mCacheProvider.getChannelById(deviceId , channelId);
                    } catch (Exception e) {
                        throw new BusinessException(3016);
                    }
                    if(channelInfo2 == null) {
                        throw new BusinessException(3016);
                    }
                    // The later searches run only when the online bit is set, which is always the
                    // case for channels that are not shared.
                    if (isDeviceOnline) {
                        String sourceId = "";
                        // A failed path lookup is ignored. sourceId stays empty, so the
                        // private-cloud search is skipped and the device-local search runs.
                        try {
                            sourceId = getService().getRecordPath(deviceId);
                        } catch (BusinessException e) {
                        }

                        if (!TextUtils.isEmpty(sourceId)) {
                            result = getService().queryCloudRecordFiles(deviceId, channelId, sourceId, startTime, endTime, recordType);
                        }

                        // The device-local search is the last resort when private cloud yields
                        // nothing.
                        if (result == null || result.isEmpty()) {
                            result = getService().queryRecordFiles(deviceId, channelId, startTime, endTime, recordType);
                        }
                    }
                }

                // The result is posted as message 3 even if it is null or empty, and empty message
                // 4 then follows for each search that reaches this point.
                if (callback != null) {
                    callback.obtainMessage(3, result).sendToTarget();
                }
                if(callback != null){
                    callback.sendEmptyMessage(4);
                }
            }
        };
    }

    /**
     * Applies the same channel checks as queryRecordFilesWithFallback but skips public-cloud
     * paging. It goes straight to the private-cloud search, then the device-local one, and posts
     * messages 3 and 4.
     */
    public void queryRecordFilesFromCloud(final String deviceId, final String channelId, final long startTime,
            final long endTime, final QueryType recordType, final Handler callback) throws BusinessException {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                ChannelInfo2 channel = null;
                ChannelCacheProvider mCacheProvider = ProviderManager.getChannelCacheProvider();

                try {
                    channel = mCacheProvider.getChannelById(deviceId, channelId);
                } catch (Exception e) {
                    if (null != callback) {
                        callback.obtainMessage(2, 3016).sendToTarget();
                    }
                }
                if (channel == null) {
                    if (null != callback) {
                        callback.obtainMessage(2, 3016).sendToTarget();
                    }
                    return;
                }
                boolean isDeviceSupportCloudRecord = true;

                // For shared channels, bit 5 alone decides whether any search runs. For example,
                // functions 8 (bit 3 only) clears it, so result stays null and message 3 carries
                // null.
                if (channel.isShared()) {
                    int functions = (Integer) channel.getExtra(ChannelConstants.ShareField.ShareFunctions.name());
                    isDeviceSupportCloudRecord = (functions & 1 << 5) != 0;
                }

                List<RecordFile> result = null;
                // The channel is looked up a second time, and a failure is thrown as 3016 rather
                // than posted.
                ChannelInfo2 channelInfo2 = null;
                try {
                    channelInfo2 = mCacheProvider.getChannelById(deviceId, channelId);
                } catch (Exception e) {
                    throw new BusinessException(3016);
                }
                if (channelInfo2 == null) {
                    throw new BusinessException(3016);
                }
                if (isDeviceSupportCloudRecord) {
                    String sourceId = "";
                    try {
                        sourceId = getService().getRecordPath(deviceId);
                    } catch (BusinessException e) {
                    }
                    // An empty path skips the private-cloud search, and an empty private-cloud
                    // result falls back to the device-local search.
                    if (!TextUtils.isEmpty(sourceId)) {
                        result = getService().queryCloudRecordFiles(deviceId, channelId, sourceId, startTime,
                                endTime, recordType);
                    }

                    if (result == null || result.isEmpty()) {
                        result = getService().queryRecordFiles(deviceId, channelId, startTime, endTime, recordType);
                    }
                }

                if (callback != null) {
                    callback.obtainMessage(3, result).sendToTarget();
                }
                if (callback != null) {
                    callback.sendEmptyMessage(4);
                }
            }
        };
    }
}
