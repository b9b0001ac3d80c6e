package com.mm.android.unifiedapimodule.channel;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.Coordinate;
import com.mm.android.mobilecommon.entity.PtzControl;
import com.mm.android.mobilecommon.entity.DeviceState;

/**
 * Every call returns void and takes a Handler, so any result reaches the caller only through that
 * Handler. Channels are addressed in two ways: by a single channelKey (updateChannelInfo,
 * updateChannelConfig, deleteChannel), or by deviceId plus a String channelId (bindChannel,
 * unbindChannel). Alarm channels are enabled or disabled by deviceAlarmId alone.
 */
public interface ChannelService<T extends DeviceState> extends BaseService {
    /**
     * 获取通道列表
     * @param deviceId deviceID
     * @param type 请求通道类型
     * @param fromType 从设备或是缓存获取
     */
    void queryChannelPage(String deviceId, int type, int fromType, Handler mHandler);

    /**
     * 指定更新通道
     * @param deviceId deviceID
     * @param channelType 通道状态
     * @param updateTime 更新时间
     */
    void queryChannelByTime(String deviceId, int channelType, long updateTime, Handler mHandler);

    /**
     * 获取指定通道
     */
    void queryChannelByIndex(String deviceId, int startChannelId, Handler mHandler);

    /**
     * 根据设备获取通道
     * @param deviceId deviceId
     */
    void queryChannel(String deviceId, Handler mHandler);

    /**
     * 设置通道坐标
     * @param channelKey 通道KEY
     * @param coordinate 坐标信息
     * @param mHandler callback
     */
    void updateChannelInfo(String channelKey, Coordinate coordinate, Handler mHandler);

    /**
     * 设置PTZ配置
     * @param channelKey 通道KEY
     * @param config 配置
     * @param mHandler callback
     */
    void updateChannelConfig(String channelKey, PtzControl config, Handler mHandler);

    /**
     * 查询设备最近上传信息
     * @param deviceId deviceId
     * @param deviceKey deviceKey
     * @param status 查询状态
     * @param startId starId
     */
    void queryChannelHistory(String deviceId, String deviceKey, int status, long startId, Handler mHandler);

    /**
     * 通道绑定
     * @param deviceId deviceId
     * @param channelId 通道ID
     */
    void bindChannel(String deviceId, String channelId, Handler mHandler);

    /**
     * 删除通道
     * @param channelKey 通道KEY
     * @param mHandler callback
     */
    void deleteChannel(String channelKey, Handler mHandler);

    /**
     * 解绑通道
     * @param deviceId deviceId
     * @param channelId 通道id
     * @param mHandler callback
     */
    void unbindChannel(String deviceId, String channelId, Handler mHandler);

    /**
     * 启用告警通道
     * @param deviceAlarmId deviceAlarmId
     * @param mHandler callback
     */
    void enableChannel(String deviceAlarmId, Handler mHandler);
    /**
     * 无效告警通道
     * @param deviceAlarmId deviceAlarmId
     * @param mHandler callback
     */
    void disableChannel(String deviceAlarmId, Handler mHandler);
}
