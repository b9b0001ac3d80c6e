/*
 * Declares the channel-level contract: finding channels and their owning device, renaming and
 * background images, sharing, storage strategies and record plans, and building live, talk and
 * playback addresses. It also covers PTZ and panoramic scan control, SD card state, alarm and
 * remind plans, and public live sessions. Most methods address a channel by uuid, while some take
 * a device id, a device uuid plus channel index, or a channel id instead. Every method except
 * getChannelInfoListByState declares BusinessException, so callers must handle that failure for
 * all the others.
 */
package com.android.business.device;

import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelPTZInfo;
import com.android.business.entity.ChannelPanoPTZInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.PublicLiveInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.ShareInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.exception.BusinessException;

import java.util.List;

public interface IChannelModule {

    List<ChannelInfo> getChannelInfoList(String uuid) throws BusinessException;

    ChannelInfo getChannelInfo(String uuid) throws BusinessException;

    /**
     * Resolves a channel from its device's uuid and its index on that device, as an alternative to
     * the channel uuid.
     */
    ChannelInfo getChannelInfoByIndex(String deviceUuid, int channelIndex) throws BusinessException;

    /**
     * Goes the other way, from a channel uuid to the device that owns it.
     */
    DeviceInfo getDeviceInfoByChannelUUID(String channelUuid) throws BusinessException;

    boolean setChannelName(String uuid, String name) throws BusinessException;
    
    /**
     * The image is passed as a raw byte array.
     */
    boolean setChannelBackgroudImg(String uuid, byte[] data) throws BusinessException;

    List<ChannelInfo> getAllChannelInfoList() throws BusinessException;

    /**
     * The only method here without a checked BusinessException, so callers need no handler for it.
     */
    List<ChannelInfo> getChannelInfoListByState(ChannelInfo.ChannelState state);
    
    /**
     * Read side of the overturn flag that setOverturn writes for the same uuid.
     */
    boolean isOverturn(String uuid) throws BusinessException;
    
    boolean setOverturn(String uuid, boolean overturn) throws BusinessException;

    
    /*
    * 获取设备分享列表
    * */
    List<ShareInfo> getDeviceShare(String uuid) throws BusinessException;
    /*
    * 删除共享设备
    * */
    boolean deleteSharedDevice(String uuid) throws BusinessException;

    /* 
    * 获取设备存储策略列表
    * */
    List<StrategiesElement> getStorageStrategyList(String uuid, int strategy) throws BusinessException;
    /*  
    * 查询设备/通道当前存储策略 
    * */
    StorageStrategyInfo getStorageStrategy(String uuid) throws BusinessException;
    /* 
    * 设置设备/通道当前存储策略
    * */
    boolean setStorageStrategy(String uuid, long strategy) throws BusinessException;
    /* 
    * 取消设备/通道存储策略
    * */
    boolean cancleStorageStrategy(String uuid) throws BusinessException;
    
    /*
     * 获取设备/通道存储策略计划表
     * */
     List<RecordPlanInfo> getRecordPlan(String uuid) throws BusinessException;

    /*
     * 获取设备分享用户列表 
     * */
     List<ShareInfo> getShareUserList(String uuid) throws BusinessException;
            
    /*
     * 设置设备分享用户列表
     * */
	boolean setShareDevice(String uuid, List<ShareInfo> userInfos) throws BusinessException;

	/**
	 * 分享设备
	 * **/
	int shareDevice(String uuid, List<String> userList) throws BusinessException;

	/**
	 * This overload has no stream type; the one below adds a ChannelInfo.StreamType and otherwise
	 * takes the same channel uuid and two ints.
	 */
	String getRealPlayAddress(String channelUuid, int type, int subType) throws BusinessException;

	String getRealPlayAddress(String channelUuid, int type, int subType, ChannelInfo.StreamType streamType)
			throws BusinessException;

	/**
	 * Talk addresses follow the same pattern: one form without and one with a stream type.
	 */
	String getTalkPlayAddress(String channelUuid, int type) throws BusinessException;

	String getTalkPlayAddress(String channelUuid, int type, ChannelInfo.StreamType streamType) throws BusinessException;

	/**
	 * Playback by file takes a session id and an int position. The time-range form below takes
	 * start and end times as longs, plus a position and a stream type.
	 */
	String getRecordPlayAddressByFilename(String channelUuid, String sessionId, int position)
			throws BusinessException;

	String getRecordPlayAddressByTime(String channelUuid, String sessionId, long startTime, long endTime, int position,
			ChannelInfo.StreamType streamType) throws BusinessException;

	/**
	 * Keyed by device id rather than channel uuid. It takes the codec name, then width, height,
	 * frame rate and bit rate as ints.
	 */
	boolean setVideoEncoding(String deviceId, String compressionName, int width, int height, int frameRate, int bitRate)
			throws BusinessException;

	boolean controlPtz(String uuid, ChannelPTZInfo ptzInfo) throws BusinessException;

	/**
	 * Starting, stopping, reading progress as an int and getting the picture URL are separate
	 * calls on one uuid.
	 */
	boolean startPanoScan(String uuid) throws BusinessException;

	boolean stopPanoScan(String uuid) throws BusinessException;

	boolean panoLocationToPtz(String uuid, ChannelPanoPTZInfo ptzInfo) throws BusinessException;

	int getPanoScanProgress(String uuid) throws BusinessException;

	String getPanoPictureUrl(String uuid) throws BusinessException;

	/**
	 * Takes no id, unlike the SD card calls below, which take a channel uuid.
	 */
	boolean hasSDCardError() throws BusinessException;

    void setSdcardStatus(String channelUuid, ChannelInfo.SdcardStatus status)
            throws BusinessException;

    ChannelInfo.FormatSdcardResult recoverSdcard(String channelUuid) throws BusinessException;

    /**
     * Remind plans are keyed by device id and alarm plan configs by channel id. Alarm configs have
     * both a refresh and a get, and both kinds have a submit that returns a boolean.
     */
    List<RemindPlanInfo> refreshRemindPlan(final String deviceId) throws BusinessException;

    List<AlarmPlanConfigInfo> refreshAlarmPlanConfig(final String channelId)
            throws BusinessException;

    List<AlarmPlanConfigInfo> getAlarmPlanConfig(final String channelId)
            throws BusinessException;

   boolean submitAlarmPlanConfig(final String channelId,
             final List<AlarmPlanConfigInfo> configList) throws BusinessException;

  boolean submitRemindPlan(final String deviceId, final List<RemindPlanInfo> planInfos)
            throws BusinessException;

  boolean setRemindPlanStatus(final String deviceId, boolean status) throws BusinessException;
    
  boolean isDefaultRemindSetting(String deviceId) throws BusinessException;

	/**
	 * The effect is a plain int id in both directions, set and get.
	 */
	boolean setAlarmEffect(final String channelId, final int effectId) throws BusinessException;
	
	int getAlarmEffect(final String channelId) throws BusinessException;
	
	PublicLiveInfo getPublicLive(String channelId) throws BusinessException;

	/**
	 * Opening, updating and closing a public live each return a PublicLiveInfo. Updating and
	 * fetching the stream also need a live id besides the channel id.
	 */
	PublicLiveInfo setPublicLive(String channelId, int durationSeconds) throws BusinessException;

	PublicLiveInfo updatePublicLive(String channelId, String liveId, int durationSeconds) throws BusinessException;

	PublicLiveInfo closePublicLive(String channelId) throws BusinessException;

	PublicLiveInfo getPublicLiveStream(String channelId, String liveId) throws BusinessException;
}
