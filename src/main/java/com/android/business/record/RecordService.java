package com.android.business.record;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceEvent;
import com.android.business.model.ShareInfo;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.RecordFile.QueryType;

import java.util.List;

/**
 * 录像服务
 * 用于获取录像查询回放等相关请求，目前支持设备云录、私有云回看和本地缓存回看
 */
public interface RecordService
{
    /**
     * 获取录像分享信息
     *
     * @param recordId 录像id
     * @return ShareInfo 录像分享信息
     * @throws BusinessException
     */
    public ShareInfo getRecordInfo(long recordId) throws BusinessException;

	/**
	 * 获取录像相对路径
	 * @param deviceId 设备id
     * @throws BusinessException
     */
    public String getRecordPath(String deviceId) throws BusinessException;

	/**
	 * 查询录像事件信息
	 * @param deviceId 设备id
	 * @param path 录像相对路径
	 * @param beginTime 查询开始时间
	 * @param endTime 查询结束时间
	 * @param lastResultId 上次查询的最后一条结果id
	 * @throws BusinessException
     */
	public List<DeviceEvent> queryRecordSummaries(String deviceId, String path, long beginTime, long endTime, long lastResultId) throws BusinessException;

    /**
     * 查询指定时间段是否有录像
     *
     * @param deviceId 录像关联设备标识
     * @param path 录像相对路径
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @return boolean[] 录像在查询时间段的录像情况，true表示有，false表示没有
     * @throws BusinessException
     */
    public boolean[] queryDayStates(String deviceId, String path, int beginTime, int endTime) throws BusinessException;

    /**
     * 查询录像文件
     * @param deviceId 设备id
     * @param channelId 通道id
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @param recordType 录像类型
     * @return 录像文件列表
     * @throws BusinessException
     */
    public List<RecordFile> queryRecordFiles(String deviceId, String channelId, long beginTime, long endTime, QueryType recordType) throws BusinessException;

    /**
     * 查询云存储上的录像文件
     * @param deviceId 设备id
     * @param channelId 通道id
     * @param storageId 云存储设备id
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @param recordType 录像类型
     * @return 录像文件列表
     * @throws BusinessException
     */
    public List<RecordFile> queryCloudRecordFiles(String deviceId, String channelId, String storageId, long beginTime,
            long endTime, QueryType recordType) throws BusinessException;

    /**
     * 删除录像文件
     * @param fileIds 需要删除的录像文件id列表
     * @param deviceId 设备id
     * @param channelId 通道id
     * @param recordType 录像类型
     * @return 是否删除成功
     * @throws BusinessException
     */
    public boolean deleteRecordFiles(List<Long> fileIds, String deviceId, String channelId, QueryType recordType) throws BusinessException;


    /**
     * 分页查询录像文件
     * @param deviceId 设备id
     * @param channelId 通道id
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @param recordType 录像类型
     * @return 录像文件列表
     * @throws BusinessException
     */
    public List<RecordFile> queryPagedRecordFiles(String deviceId, String channelId, long beginTime, long endTime,
                                                  QueryType recordType) throws BusinessException;

}
