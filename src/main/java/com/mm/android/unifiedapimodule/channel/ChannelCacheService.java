/*
 * Gives read access to cached channels of type T, by alarm channel key, by device and channel id,
 * or as a full list. It also gives a DeviceState by device and channel index, and the alarm query
 * of a device.
 */
package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.message.DeviceAlarmQuery;

import java.util.List;

/**
 * Four of the five lookups declare CommonException; findChannelMessage does not. findChannelItem
 * returns DeviceState whatever T is.
 */
public interface ChannelCacheService<T> extends BaseService {

    /** 根据告警通道key获取缓存通道
     * @param channelKey channelKey
     */
    T getChannelByKey(String channelKey) throws CommonException;
    /** 根据告警通道设备，通道号获取缓存通道
     * @param deviceId deviceId
     * @param channelId channelId
     */
    T getChannelByKeyPair(String deviceId, String channelId) throws CommonException;
    /** 获取所有通道信息
     */
    List<T> getAllChannels() throws CommonException;
    /** 获取指定通道
     */
    DeviceState findChannelItem(String deviceId, int channelIndex) throws CommonException;
    /** 获取通道消息
     */
    DeviceAlarmQuery findChannelMessage(String deviceId, boolean isApAlarm);
}
