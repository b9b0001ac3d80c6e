package com.android.business.record;

import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

/**
 * 录像查询接口
 *
 */

public interface IRecordModule {

    /**
     * 一次最多查询到的记录个数
     */
    int MAX_ONCE_FIND_RECORD_COUNT = 15;

    /**
     * 查询指定二级域录像记录蒙版
     * 此接口同步管用，上下文不保证一致，谨慎使用
     *
     * @param chnlUuid
     *            通道uuid
     * @param year
     *            指定年
     * @param month
     *            指定月 从1到12
     * @return 蒙版数据，长度等于指定年月的天数
     */
    boolean[] QueryMask(String chnlUuid, int year, int month)
            throws BusinessException;

    /**
     * 清空查询到的所有录像
     *
     * @throws BusinessException
     */
    void clear() throws BusinessException;

    /**
     * 获取当前查询到的所有录像记录
     *
     * @return
     */
    List<RecordInfo> getAllRecord() throws BusinessException;

    /**
     * 获取公有云录像回放地址
     *
     * @param recordId
     *            公有云录像ID
     * @return
     * @throws BusinessException
     */
    String getPublicCloudUrl(long recordId) throws BusinessException;

    /**
     * 根据uuid获得录像记录
     *
     * @param uuid
     *            录像的uuid
     * @return
     * @throws BusinessException
     */
    RecordInfo getRecord(String uuid) throws BusinessException;

    /**
     * 查询设备通道录像
     * 此接口同步管用，上下文不保证一致，谨慎使用
     *
     * @param chnlUuid
     *            通道Uuid
     * @param startTime
     *            查询录像记录开始时间(UTC)
     * @param endTime
     *            查询录像结束时间(UTC)
     * @param eventType
     *            录像类型,参见RecordInfo.RecordEventType
     * @return 录像详细信息列表
     */
    List<RecordInfo> query(String chnlUuid, long startTime, long endTime,
            RecordInfo.RecordEventType eventType) throws BusinessException;

    /**
     * 设备本地录像查询结果下一页
     * 此接口同步管用，上下文不保证一致，谨慎使用
     */
    List<RecordInfo> queryNext() throws BusinessException;

    /**
     * 查询公有云录像
     * 此接口同步管用，上下文不保证一致，谨慎使用
     *
     * @param chnlUuid
     *            通道uuid
     * @param startTime
     *            录像查询开始时间，UTC
     * @param endTime
     *            录像结束时间，UTC
     * @param eventType
     *            录像类型，参见RecordInfo.RecordEventType
     * @return
     * @throws BusinessException
     */
    List<RecordInfo> queryPlublicCloud(String chnlUuid, long startTime,
            long endTime, RecordInfo.RecordEventType eventType)
            throws BusinessException;

    /**
     * 查询私有云录像
     * 此接口同步管用，上下文不保证一致，谨慎使用
     *
     * @param chnlUuid
     *            通道Uuid
     * @param privateCloudId
     *            私有云id
     * @param startTime
     *            查询录像记录开始时间(UTC)
     * @param endTime
     *            查询录像结束时间(UTC)
     * @param eventType
     *            录像类型,参见RecordInfo.RecordEventType
     * @return 录像详细信息列表
     * @throws BusinessException
     */
    List<RecordInfo> queryPrivateCloud(String chnlUuid,
            String privateCloudId, long startTime, long endTime,
            RecordInfo.RecordEventType eventType) throws BusinessException;

    /**
     * 查询私有云标识
     * 此接口同步管用，上下文不保证一致，谨慎使用
     *
     * @param chnlUuid
     *            通道uuid
     * @return 私有云id，如果未找到指定二级设备或者本设备未绑定私有云，则返回空字符串
     * @throws BusinessException
     */
    String queryPrivateCloudId(String chnlUuid) throws BusinessException;

    /**
     * 查询指定二级域私有云录像记录蒙版
     *
     * @param chnlUuid
     *            二级域通道uuid
     * @param privateCloudId 私有云标识，通过queryPrivateCloudId接口获得
     * @param year
     *            指定年
     * @param month
     *            指定月 从1到12
     * @return 蒙版数据，长度等于指定年月的天数
     * @throws BusinessException
     */
    boolean[] queryPrivateCloudMask(String chnlUuid,
            String privateCloudId, int year, int month)
            throws BusinessException;

    /**
     * 设备私有云录像查询结果下一页
     * 此接口同步管用，上下文不保证一致，谨慎使用
     *
     * @return 新查询到的录像列表
     */
    List<RecordInfo> queryPrivateCloundNext() throws BusinessException;

    /**
     * 查询指定设备通道公有云录像记录蒙版
     *
     * @param chnlUuid
     *            通道uuid
     * @param year
     *            指定年
     * @param month
     *            指定月 从1-12
     * @return 蒙版数据，长度等于指定年月份的天数
     * @throws BusinessException
     */
    boolean[] queryPublicCloudMask(String chnlUuid, int year, int month)
            throws BusinessException;

    /**
     * 公有云录像查询结果下一页
     *
     * @return
     * @throws BusinessException
     */
    List<RecordInfo> queryPublicCloundNext() throws BusinessException;

}
