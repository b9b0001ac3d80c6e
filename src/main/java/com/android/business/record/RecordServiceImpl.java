/*
 * Implements record queries by delegating to the BusinessProvider obtained in start(), so start()
 * must run before any query. The file-search methods first copy their arguments into shared fields
 * and set the storage source: device local, private cloud or public cloud. They then call the
 * provider with stream type 1 and 30. These fields persist between calls without synchronisation,
 * so they describe whichever search set them last.
 */
package com.android.business.record;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.DeviceEvent;
import com.android.business.model.MessageQuery;
import com.android.business.model.ShareInfo;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.RecordFile.QueryType;

import java.util.ArrayList;
import java.util.List;

public class RecordServiceImpl extends BusinessModule implements RecordService
{
    private int streamType = 1; // 流类型
    private String channelId; // 通道id
    private String deviceId = null;
    /**
     * Set only by queryCloudRecordFiles, yet also passed by queryRecordFiles. A device-local
     * search therefore carries the storage id of the latest cloud search, or null if none has run.
     */
    private String storageId = null;    // 存储设备id
    private QueryType recordType = QueryType.All;
    private RecordFile.StorageType sourceType; // 录像存储来源
    private BusinessProvider recordManager;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Paging cursor: -1 means no page has been read yet. queryPagedRecordFiles resets it and then
     * advances it.
     */
    private long lastFileId = -1;

    public RecordServiceImpl(BusinessContext owner)
    {
        super(owner);
    }

    /**
     * 获取录像分享信息
     *
     * @param recordId 录像id
     * @return ShareInfo 录像分享信息
     * @throws BusinessException
     */
    public ShareInfo getRecordInfo(long recordId) throws BusinessException
    {
        return recordManager.getHandle(recordId);
    }

    /**
     * 获取录像相对路径
     *
     * @param sourceId 设备id
     */
    public String getRecordPath(String sourceId) throws BusinessException
    {
        // The record path is the provider's private-cloud list result for the device; RecordLoader
        // treats an empty value as having no private cloud.
        return recordManager.getPrivateCloudList(sourceId);
    }

    @Override
    public List<DeviceEvent> queryRecordSummaries(String deviceId, String path, long beginTime, long endTime,
            long lastResultId) throws BusinessException
    {
        // Both times are divided by 1000 with integer division before the call, e.g. 1,699,999
        // becomes 1699. The end time is passed after lastResultId, not beside the begin time.
        return recordManager.listEvents(100, path, MessageQuery.ReadFilter.All, beginTime/1000, lastResultId, endTime/1000, deviceId);
    }

    /**
     * 查询指定时间段是否有录像
     *
     * @param deviceId  录像关联的设备标识
     * @param path      录像相对路径
     * @param beginTime 查询开始时间
     * @param endTime   查询结束时间
     * @return boolean[] 录像在查询时间段的录像情况，true表示有，false表示没有
     * @throws BusinessException
     */
    public boolean[] queryDayStates(String deviceId, String path, int beginTime,
            int endTime) throws BusinessException
    {
        // Passes path before deviceId, reversing this method's parameter order.
        return recordManager.queryRecordBitmap(path, deviceId, beginTime, endTime);
    }

    /**
     * 查询录像文件
     * @param deviceId    设备id
     * @param channelId   通道id
     * @param beginTime   查询开始时间
     * @param endTime     查询结束时间
     * @param recordType  录像类型

     * @return 录像文件列表
     * @throws BusinessException
     */
    public List<RecordFile> queryRecordFiles(String deviceId, String channelId, long beginTime, long endTime,
                                             QueryType recordType) throws BusinessException {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.recordType = recordType;
        // Marks the source as device-local; queryCloudRecordFiles and queryPagedRecordFiles use
        // private cloud and public cloud instead.
        sourceType = RecordFile.StorageType.DeviceLocal;
        startTime = beginTime;
        this.endTime = endTime;
        return recordManager.searchMediaByFilter(deviceId, channelId, storageId, beginTime, endTime, recordType, sourceType, streamType, 30);
    }


    /**
     * 查询云存储上的录像
     * @param deviceId 设备id
     * @param channelId 通道id
     * @param storageId 存储设备id
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @param recordType 录像类型
     * @return 录像文件列表
     * @throws BusinessException
     */
    public List<RecordFile> queryCloudRecordFiles(String deviceId, String channelId, String storageId, long beginTime, long endTime,
            QueryType recordType) throws BusinessException {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.storageId = storageId;
        this.recordType = recordType;
        sourceType = RecordFile.StorageType.PrivateCloud;
        startTime = beginTime;
        this.endTime = endTime;
        return recordManager.searchMediaByFilter(deviceId, channelId, storageId, beginTime, endTime, recordType, sourceType, streamType, 30);
    }

    @Override
    public boolean deleteRecordFiles(List<Long> fileIds, String deviceId, final String channelId,
            QueryType recordType) throws BusinessException
    {
        // Only device and channel are recorded here; recordType, sourceType and the time window
        // keep the values from the last search.
        this.deviceId = deviceId;
        this.channelId = channelId;
        return recordManager.deleteCloudRecord(fileIds, deviceId, channelId, recordType);
    }

    @Override
    public boolean start() {
        // The provider is set only here. Every query dereferences it, so calls made before start()
        // throw NullPointerException.
        recordManager = BusinessProviderHolder.getInstance();
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }


    @Override
    public List<RecordFile> queryPagedRecordFiles(String deviceId, String channelId, long beginTime, long endTime,
                                            QueryType recordType) throws BusinessException
    {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.recordType = recordType;
        sourceType = RecordFile.StorageType.PublicCloud;
        startTime = beginTime;
        this.endTime = endTime;
        // Each call restarts the cursor at -1 before searching, so no cursor state carries over
        // between calls.
        lastFileId = -1;

        ArrayList<RecordFile> result = recordManager.searchMedia(deviceId, channelId, beginTime, endTime, recordType, 30, lastFileId);
        // After a non-empty page, the cursor moves past its last file: a last end time of 50,000
        // sets startTime to 51,000, and lastFileId takes that file's getSize() value. A null or
        // empty result leaves lastFileId at -1 and startTime at beginTime.
        if (null != result && result.size() > 0) {
            RecordFile lastInfo = result.get(result.size() - 1);
            startTime = lastInfo.getEndTime() + 1000;
            lastFileId = lastInfo.getSize();
        }

        return result;
    }
}
