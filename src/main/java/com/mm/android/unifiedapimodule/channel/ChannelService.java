package com.mm.android.unifiedapimodule.channel;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.Coordinate;
import com.mm.android.mobilecommon.entity.PtzControl;
import com.mm.android.mobilecommon.entity.DeviceState;

/**
 * Every call returns void and takes a Handler, so any result reaches the caller only through that
 * Handler. Channels are addressed by their uuid, with the channel index where the live share needs
 * it.
 */
public interface ChannelService<T extends DeviceState> extends BaseService {

    /**
     * 关闭直播分享：结束时间为0 (an int literal picks this overload)
     */
    void setLiveShareEndTime(String channelUuid, int channelIndex, int endTime, Handler mHandler);

    /**
     * 开启直播分享至结束时间
     */
    void setLiveShareEndTime(String channelUuid, int channelIndex, long endTime, Handler mHandler);

    /**
     * 更新直播分享的结束时间
     */
    void createLiveShareWithEndTime(String channelUuid, String code, int channelIndex, long endTime, Handler mHandler);

    /**
     * 查询直播分享
     */
    void queryLiveShare(String channelUuid, int channelIndex, Handler mHandler);

    /**
     * 全景图：开始、进度、取消、地址
     */
    void startBuildPanorama(String channelUuid, String token, Handler mHandler);

    void queryBuildProgress(String channelUuid, Handler mHandler);

    void cancelBuildPanorama(String channelUuid, Handler mHandler);

    void getPanoramaUrl(String channelUuid, Handler mHandler);

    /**
     * 转到全景图上的点
     */
    void sendPanoramaCoordinate(String channelUuid, Coordinate coordinate, Handler mHandler);

    void controlPtz(String channelUuid, PtzControl control, Handler mHandler);

    void unbindChannel(String deviceId, String channelId, Handler mHandler);

    void disableChannel(String deviceAlarmId, Handler mHandler);
}
