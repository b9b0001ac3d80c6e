/*
 * Declares the operations that the app asks of a remote platform: accounts, devices and channels,
 * alarm and system messages, sharing, friends, fittings, recordings, Wi-Fi, live streams and
 * third-party accounts. The only concrete type here is the nested ResultGetDeviceList holder.
 * Every method declares BusinessException, so failures reach callers as that exception. The many
 * boolean and void returns carry only success or no result. Channel ids are a String in some
 * methods and an int in others, so check the signature before passing one.
 */
package com.android.business.platformservice;

import com.android.business.entity.AdvertMessageInfo;
import com.android.business.entity.AdvertisingInfo;
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.AlarmPlanInfo;
import com.android.business.entity.AppVersionInfo;
import com.android.business.entity.ChannelAlarmMessageInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelPTZInfo;
import com.android.business.entity.ChatServerInfo;
import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.FriendClientInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.FriendRequestInfo;
import com.android.business.entity.GrowupHistoryInfo;
import com.android.business.entity.GrowupSnapsInfo;
import com.android.business.entity.MessageInfo;
import com.android.business.entity.PublicLiveInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.SceneDefInfo;
import com.android.business.entity.SceneInfo;
import com.android.business.entity.SceneModeInfo;
import com.android.business.entity.ScenePlanInfo;
import com.android.business.entity.ShareFileDescInfo;
import com.android.business.entity.ShareFileInfo;
import com.android.business.entity.ShareInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.entity.SystemMessageInfo;
import com.android.business.entity.ThirdAccountInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.UploadRecordInfo;
import com.android.business.entity.UploadTokenInfo;
import com.android.business.entity.UserInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.MoveSensorFitting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no state and gives no call order. Implementations decide how each request reaches the
 * platform.
 */
public interface IPlatformService {
    /**
     * Returned by getDeviceList and queryDeviceList. Both fields start as null, so readers must
     * check each one before use.
     */
    public static class ResultGetDeviceList {
        /**
         * 设备列表
         */
        public List<DeviceInfo> devList = null;

        /**
         * 通道列表
         */
        public Map<String, List<ChannelInfo>> chnlList = null;
    }

    /**
     * Reports as a boolean whether the given account is known. Errors are thrown rather than
     * returned as false.
     */
    public boolean isExist(String account) throws BusinessException;

    /**
     * 发送验证码
     * @param account
     * @return
     * @throws BusinessException
     */
    public boolean getValidCode(String account) throws BusinessException;

    /**
     * 注册
     * @param account
     * @param password
     * @param nickname
     * @param inviteCode
     * @param validCode
     * @return
     * @throws BusinessException
     */
    public boolean registered(String account, String password,
                              String nickname, String inviteCode, String validCode) throws BusinessException;

    /**
     * Returns the signed-in user's UserInfo for the account and password.
     */
    public UserInfo login(String account, String password) throws BusinessException;

    /**
     * Ends the session; the boolean reports the platform's answer.
     */
    public boolean logout() throws BusinessException;

    /**
     * Needs the account, the new password and a validation code, in that order.
     */
    public boolean resetPassword(String account, String password, String validateCode) throws BusinessException;

    /**
     * Returns the current user's profile and takes no user id argument.
     */
    public UserInfo getUserInfo() throws BusinessException;

    /**
     * Takes the raw image bytes and returns a String result for the updated icon.
     */
    public String updateUserIcon(byte[] data) throws BusinessException;

    /**
     * Old password first, then new. Both are Strings, so swapping them still compiles.
     */
    public boolean updatePassword(String oldPassword, String newPassword) throws BusinessException;

    public boolean updateNickName(String nickName) throws BusinessException;

    /**
     * Returns the current user's power consumption statistics without any filter argument.
     */
    public UserPowerConsumptionInfo getUserPowerConsumptionStatistics() throws BusinessException;
    
    /**
     * Returns an UploadTokenInfo and takes no arguments.
     */
    public UploadTokenInfo getUploadToken() throws BusinessException;

    /**
     * @throws BusinessException
     * @return result
     * @brief 分页获取客户端登录信息
     */
    public List<ClientLoginInfo> getClientLoginInfo(int index) throws BusinessException;

    /**
     * 获取设备列表
     * @throws BusinessException
     */
    ResultGetDeviceList getDeviceList() throws BusinessException;

    /**
     * @throws BusinessException
     * @return result
     * @brief 获取设备信息
     */
    DeviceInfo getDeviceInfo(String deviceUUID, String authCode) throws BusinessException;

    /**
     * @param deviceUUID   需要添加的设备UUID
     * @param randomCode   设备动态码
     * @return result
     * @brief 添加设备
     */
    boolean addDevice(String deviceUUID, String randomCode) throws BusinessException;

    /**
     * @param gofore
     * @param deviceUUID   设备UUID
     * @return result
     * @brief 删除设备
     */
    boolean delDevice(boolean gofore, String deviceUUID) throws BusinessException;

    /**
     * Sends a PTZ command, described by a ChannelPTZInfo, to one channel of a device.
     */
    boolean controlPTZ(String devId, String channelId, ChannelPTZInfo infoInfo) throws BusinessException;

    boolean setName(String devId, String channelId, String newName) throws BusinessException;

    /**
     * The getter returns a boolean state that setSubscribeMessageState below changes.
     */
    boolean getSubscribeMessageState() throws BusinessException;

    boolean setSubscribeMessageState(boolean isSubcribe) throws BusinessException;

    /**
     * index is a long and count an int, followed by the start and end bounds as longs. Four
     * adjacent numbers means a wrong order still compiles.
     */
    List<GrowupSnapsInfo> getGrowupSnapsInfo(String devId, String channelId, long index, int count, long start, long end) throws BusinessException;

    /**
     * The setter below takes its int value first, before devId and channelId, unlike this getter's
     * order.
     */
    int getAlarmEffect(String devId, String channelId) throws BusinessException;

    void setAlarmEffect(int r, String devId, String channelId) throws BusinessException;

    /**
     * Reads the scene plan into a single SceneModeInfo, while setScenePlan writes a list of
     * ScenePlanInfo.
     */
    SceneModeInfo getScenePlan() throws BusinessException;

    boolean setScenePlan(List<ScenePlanInfo> scenePlanInfos) throws BusinessException;

    /**
     * Takes a SceneInfo.SceneMode to pick which definitions to return.
     */
    List<SceneDefInfo> getSceneDef(String devId, String channelId, SceneInfo.SceneMode mode) throws BusinessException;

    boolean setScenenDef(List<SceneDefInfo> sceneDefInfo) throws BusinessException;

    /**
     * Remind, alarm and record plans each use a device id plus a channel id. Only record plans
     * have no setter here.
     */
    boolean setRemindPlan(String devId, String channelId, List<RemindPlanInfo> remindPlanInfos) throws BusinessException;

    List<RemindPlanInfo> getRemindPlan(String devId, String channelId) throws BusinessException;

    boolean switchMode(SceneInfo.SceneMode mode) throws BusinessException;

    boolean setAlarmPlan(String devId, String channelId, List<AlarmPlanInfo> planInfo) throws BusinessException;

    List<AlarmPlanInfo> getAlarmPlan(String devId, String channelId) throws BusinessException;

    List<RecordPlanInfo> getRecordPlan(String devId, String channelId) throws BusinessException;

    /**
     * Unlike the record queries, the time bounds here are Strings.
     */
    List<Integer> getAlarmStatistics(String devId, String channelId, List<AlarmMessageInfo.AlarmMessageType> types, String start, String end) throws BusinessException;

    /**
     * Takes a user id, device id, a message id as a long, a read type and a count, and returns
     * AlarmMessageInfo entries.
     */
    List<AlarmMessageInfo> getAlarmMessages(String userId, String devId, long msgId, MessageInfo.ReadType readType, int count) throws BusinessException;

    /**
     * Deletion and marking take the same parameters: user, device, message ids and read type.
     */
    boolean delAlarmMessages(String userId, String devId, List<Long> msgID, MessageInfo.ReadType readType) throws BusinessException;

    boolean markAlarmMessages(String userId, String devId, List<Long> msgID, MessageInfo.ReadType readType) throws BusinessException;

    /**
     * Returns an int count with no filter arguments.
     */
    int getUnreadAlarmMessageNumber() throws BusinessException;

    /**
     * The PublicLiveInfo calls take the channel as an int. setPublicLive also takes an int type.
     */
    PublicLiveInfo setPublicLive(String devId, int channal, int type) throws BusinessException;

    PublicLiveInfo closePublicLive(String devId, int channal) throws BusinessException;

    /**
     * The first argument here is a user id, not a device id as in the other live calls.
     */
    PublicLiveInfo updatePublicLive(String userId, int channalId) throws BusinessException;

    PublicLiveInfo getPublicLive(String deviceId, int channalId) throws BusinessException;

    /**
     * Like getPublicLive, but also takes a types String.
     */
    PublicLiveInfo getPublicLiveStream(String deviceId, int channalId, String types) throws BusinessException;

    /**
     * Returns a FormatSdcardResult from ChannelInfo, not a boolean.
     */
    ChannelInfo.FormatSdcardResult recoverSdcard(String devId, int channalId) throws BusinessException;

    boolean aliasNickName(String userId, String nickName) throws BusinessException;

    /**
     * id, fps, bitRate and iFrameInterval are adjacent ints, so passing them in the wrong order still
     * compiles.
     */
    boolean setVideoEncoding(String uuid, String channelId, String resolution, int id, int fps,
                             int bitRate, int iFrameInterval) throws BusinessException;

    /**
     * Returns the current user's friends with no paging arguments.
     */
    List<FriendInfo> getFriendList() throws BusinessException;

    /**
     * Takes the message id as a String and returns a long.
     */
    long savePublicRecode(String messageId) throws BusinessException;

    /**
     * Recording is published by user id, and an overload also takes a stream id. publicCloudRecord
     * follows the same pattern.
     */
    String publicRecord(long userId, String streamId) throws BusinessException;

    String publicRecord(long userId) throws BusinessException;

    String publicCloudRecord(long userId) throws BusinessException;

    String publicCloudRecord(long userId, String streamId) throws BusinessException;

    String getPublicCloudUrl(long userId) throws BusinessException;

    /**
     * Deletes upload records selected by a long date value.
     */
    boolean delUploadRecord(long date) throws BusinessException;

    /**
     * rows caps how many UploadRecordInfo entries come back for the user.
     */
    List<UploadRecordInfo> getRecordList(long userId, int rows) throws BusinessException;

    boolean feedback(String content, String ContactInfo) throws BusinessException;

    DeviceModelInfo getDeviceModelInfo(String version) throws BusinessException;

    String getGrowupVideoUrl(long userId) throws BusinessException;

    String getPublicGrowupVideoUrl(long userId) throws BusinessException;

    /**
     * Returns entity-package ShareInfo items, a different type from the model ShareInfo that
     * MessageModuleProxy reads. It is typed as ArrayList, while getDeviceShare returns a List.
     */
    ArrayList<ShareInfo> getShareUserList(String devId, int channelNum) throws BusinessException;

    List<ShareInfo> getDeviceShare(String devId, int channelNum) throws BusinessException;

    /**
     * Void return, so success is shown only by the absence of a BusinessException.
     */
    void setShareDevice(String devId, int channelNum, List<ShareInfo> shareInfos) throws BusinessException;

    /**
     * The frame parameter getter and setter take a user id and an int channel.
     */
    boolean getFrameParameters(String userId, int channalId) throws BusinessException;

    boolean setFrameParameters(String userId, int channalId, boolean isOpen) throws BusinessException;

    boolean addFriend(String friendId) throws BusinessException;

    boolean acceptFriend(String friendId) throws BusinessException;

    /**
     * Pages friend requests by a last seen id and a page size, filtered by FriendRequestInfo.Mode.
     */
    List<FriendRequestInfo> getFriendRequest(long lastId, int pageSize, FriendRequestInfo.Mode mode) throws BusinessException;

    /**
     * Returns the clients registered for one friend id.
     */
    List<FriendClientInfo> getFriendClient(String friendId) throws BusinessException;

    boolean wakeUpFriend(String friendId) throws BusinessException;

    boolean inviteFriend(String friendId) throws BusinessException;

    boolean delFriend(String friendId) throws BusinessException;

    AdvertisingInfo getAdvertising() throws BusinessException;

    GrowupHistoryInfo getGrowupHistory(String devId, String channelId) throws BusinessException;

    /**
     * The boolean flag switches between checking for the user and checking for a friend.
     */
    boolean checkDevcieBind(String devId, boolean isFriendCheck) throws BusinessException;

    /**
     * Takes a String, an int length and a byte array, and returns a String.
     */
    String setBackgroundImg(String data, int length, byte[] d) throws BusinessException;

    /**
     * All four arguments are Strings, so their order is not checked by the compiler.
     */
    boolean rename(String friendId, String fileName, String type, String mode) throws BusinessException;

    /**
     * contacts lists the recipients beside the named friend.
     */
    boolean sendShareFile(String friendId, String fileName, String uuid, String type,
                          List<String> contacts) throws BusinessException;

    ShareFileDescInfo getShareFile(long id) throws BusinessException;

    /**
     * Pages shared files by a long time value and an int count.
     */
    List<ShareFileInfo> getShareFileList(long time, int count) throws BusinessException;

    /**
     * This method and setWifiEnable return nothing, so only an exception signals failure.
     */
    void deleteSharedDevice(String deviceId, int channel) throws BusinessException;

    void setWifiEnable(String deviceId, boolean enable) throws BusinessException;

    /**
     * 获取支持的所有Wifi
     * @return WifiInfo
     * @throws BusinessException
     */
    ArrayList<WifiInfo> getWifiList(String deviceId) throws BusinessException;

    /**
     * 获取已连接的Wifi
     * @return
     * @throws BusinessException
     */
    WifiInfo getConnectedWifi(String deviceId) throws BusinessException;

    /**
     * 获取模组状态
     * @throws BusinessException
     */
    List<FittingInfo> getFittingList() throws BusinessException;

    /**
     * 切换插座的状态
     * @param enable      插座状态
     * @param devId       模组所绑定的设备ID
     * @param fittingId   插座ID
     * @param channalId   通道ID
     * @throws BusinessException
     */
    boolean switchJack(FittingInfo.State enable, String devId, String channalId, String fittingId) throws BusinessException;

    /**
     * 获取插座功率和耗电量
     * @return FittingPower
     * @throws BusinessException
     */
    List<FittingPowerInfo> getFittingPowerList() throws BusinessException;

    /**
     * 获取热水器实时功率
     * @param devId       设备ID
     * @param fittingId   插座ID
     * @throws BusinessException
     */
    double queryRealPower(String devId, String fittingId) throws BusinessException;

    /**
     * 获取插座剩余电量
     * @param devId       设备ID
     * @param waterHeaterId   插座ID
     * @return int
     * @throws BusinessException
     */
    int queryBatteryPower(String devId, String waterHeaterId) throws BusinessException;

    /**
     * Returns a FittingInfo.Consumption value for the given device and fitting ids.
     */
    FittingInfo.Consumption queryJackConsumption(String devId, String waterHeaterId) throws BusinessException;

    /**
     * 设置插座定价表
     * @param devId       设备ID
     * @param waterHeaterId   插座ID
     * @param fittingPlanInfos  插座定价表
     * @return boolean
     * @throws BusinessException
     */
    boolean setFittingPlanInfo(String devId, String waterHeaterId, List<FittingPlanInfo> fittingPlanInfos) throws BusinessException;

    /**
     * 获取插座定价表
     * @param devId       设备ID
     * @param waterHeaterId   插座ID
     * @return List<FittingPlan>
     * @throws BusinessException
     */
    List<FittingPlanInfo> getFittingPlanInfo(String devId, String waterHeaterId) throws BusinessException;

    /**
     * 添加插座
     * @param devId       设备ID
     * @param channalId   通道ID
     * @param fittingId   插座ID
     * @return FittingInfo
     * @throws BusinessException
     */
    FittingInfo addFitting(String devId, String channalId, String fittingId) throws BusinessException;

    /**
     * 删除插座
     * @param devId       设备ID
     * @param channalId   通道ID
     * @param fittingId   插座ID
     * @return boolean
     * @throws BusinessException
     */
    boolean delFitting(String devId, String channalId, String fittingId) throws BusinessException;

    /**
     * 延迟按钮
     * @param devId       设备ID
     * @param channalId   通道ID
     * @param enable      是否开启
     * @param offTime     延迟时间
     * @return boolean
     * @throws BusinessException
     */
    boolean countDownJack(String devId, String channalId, FittingInfo.State enable, long offTime) throws BusinessException;

    /**
     * 取消延迟按钮
     * @param devId       设备ID
     * @param channalId   通道ID
     * @return boolean
     * @throws BusinessException
     */
    boolean unCountDownJack(String devId, String channalId) throws BusinessException;

    /**
     * 订阅模组状态
     * @param devId       设备ID
     * @param channalId   通道ID
     * @param subTime     订阅时长
     * @return boolean
     * @throws BusinessException
     */
    boolean subscribeFitting(String devId, String channalId, int subTime) throws BusinessException;

    /**
     * 取消订阅模组状态
     * @param devId       设备ID
     * @param channalId   通道ID
     * @return boolean
     * @throws BusinessException
     */
    boolean unSubscribeFitting(String devId, String channalId) throws BusinessException;

    /**
     * 获取已订阅的模组列表
     * @param devId       设备ID
     * @param channalId   通道ID
     * @return List<FittingInfo>
     * @throws BusinessException
     */
    List<FittingInfo> getSubcribeFittingList(String devId, String channalId) throws BusinessException;

    /**
     * Returns an UpgradeInfo for a device that upgrade(devId, uri) acts on.
     */
    UpgradeInfo getUpgradeProgress(String devId) throws BusinessException;

    void upgrade(String devId, String uri) throws BusinessException;

    /**
     * Pages device records by startIndex and pageSize within a start and end time range, filtered
     * by event type and record type.
     */
    ArrayList<RecordInfo> queryRecord(String devId, String chnlId, long startTime, long endTime, RecordInfo.RecordEventType recordType, RecordInfo.RecordType type, int startIndex, int pageSize) throws BusinessException;

    /**
     * The cloud variant takes no RecordInfo.RecordType argument.
     */
    ArrayList<RecordInfo> queryCloudRecord(String devId, String chnlId, long startTime, long endTime, RecordInfo.RecordEventType recordType, int startIndex, int pageSize) throws BusinessException;

    /**
     * Returns a boolean array for the given year and month. The cloud variant below has the same
     * shape.
     */
    boolean[] queryRecordMask(String devId, String chnlId, int year, int month) throws BusinessException;

    boolean[] queryCloudRecordMask(String devId, String chnlId, int year, int month) throws BusinessException;

    VersionInfo getDeviceUpgradeVersion(String devId) throws BusinessException;

    /**
     * Returns scan progress as an int. startPanoScan and stopPanoScan each return a boolean.
     */
    int getPanoScanProgress(String devId) throws BusinessException;

    boolean startPanoScan(String devId) throws BusinessException;

    boolean stopPanoScan(String devId) throws BusinessException;

    /**
     * Returns a String URL for the panorama picture of a device.
     */
    String getPanoPictureUrl(String devId) throws BusinessException;

    /**
     * Moves the camera by an azimuth and elevation given as ints.
     */
    boolean panoLocationToPtz(String devId, int azimuth, int elevation) throws BusinessException;

    /**
     * Reads the light state as a String, while setBreathingLight writes it as a boolean.
     */
    String getBreathingLight(String devId) throws BusinessException;

    boolean setBreathingLight(String devId, boolean isOpen) throws BusinessException;

    /**
     * This overload takes an int type. The other overload below takes a time range and a
     * sourceType instead.
     */
    String getRecordPlayAddress(String devId, String chanId, int type) throws BusinessException;

    /**
     * storeCase is an int here, but setStorageStrategy takes it as a long.
     */
    List<StrategiesElement> getStorageStrategyList(int storeCase) throws BusinessException;
    /**
     * 获取设备存储策略
     * @param devId    设备ID
     * @param channelId   通道id
     * @return StorageStrategyInfo
     * @throws BusinessException
     */
    StorageStrategyInfo getStorageStrategy(String devId, String channelId) throws BusinessException;
    /**
     * 设置设备存储策略
     * @param storeCase  存储策略值
     * @param devId    设备ID
     * @param channelId   通道id
     * @return boolean
     * @throws BusinessException
     */
    boolean setStorageStrategy(long storeCase, String devId, String channelId) throws BusinessException;

    /**
     * Returns the same holder as getDeviceList, for the listed device ids only. The boolean asks
     * whether channel lists are also wanted.
     */
    ResultGetDeviceList queryDeviceList(ArrayList<String> devList, boolean isNeedChannelList) throws BusinessException;

    /**
     * Changes the account's phone number and needs a validation code.
     */
    boolean updatePhone(String account, String validateCode, String newPhone) throws BusinessException;

    /**
     * Checks a validation code for an account without changing anything.
     */
    boolean verifyValidCode(String account, String validateCode) throws BusinessException;

    /**
     * 设置mov传感器模式
     * @param devId       设备ID
     * @param channalId   通道ID
     * @param mode   人体感应模式
     * @return boolean
     * @throws BusinessException
     */
    boolean setModeSensorMode(String devId, String channalId, MoveSensorFitting.AlarmMode mode) throws BusinessException;

    /**
     * 获取mov传感器模式
     * @param devId       设备ID
     * @param channalId   通道ID
     * @return MoveSensorFitting.AlarmMode
     * @throws BusinessException
     */
    MoveSensorFitting.AlarmMode getMoveSensorMode(String devId, String channalId) throws BusinessException;

    /**
     * Returns ChatServerInfo. checkDeviceOnline and getOnlineDeviceInfo take a chat server id
     * together with a device serial id.
     */
    ChatServerInfo getChatServerInfo() throws BusinessException;

    /**
     * Returns channel alarm messages and takes no arguments.
     */
    List<ChannelAlarmMessageInfo> getChnAlarmMessage() throws BusinessException;

    AppVersionInfo getAppVersionInfo() throws BusinessException;

    /**
     * The alarm plan config pair works per device id and channel id, writing a list of
     * AlarmPlanConfigInfo.
     */
    List<AlarmPlanConfigInfo> getAlarmPlanConfig(String devId, String chnId) throws BusinessException;

    boolean setAlarmPlanConfig(String  devId, String chnId, List<AlarmPlanConfigInfo> alarmPlanConfigInfo) throws BusinessException;

    /**
     * Takes five String arguments whose order the compiler does not check.
     */
    boolean recordDeviceLog(String userId, String devId, String devModel, String type, String reason) throws BusinessException;

    /**
     * streamType and liveTime are both ints, so passing them in the wrong order still compiles.
     */
    String getRealVideoPlayAddress(String deviceId, String channelId, int streamType, int liveTime) throws BusinessException;

    /**
     * Returns a talk address for a device, using an int baseTimeout.
     */
    String getTalkPlayAddress(String deviceId, int baseTimeout) throws BusinessException;

    /**
     * Validation returns a UserInfo. Binding and unbinding return booleans.
     */
    UserInfo validateThirdAccount(ThirdAccountInfo account) throws BusinessException;

    boolean bingThirdAccount(ThirdAccountInfo account) throws BusinessException;

    boolean unBingThirdAccount(ThirdAccountInfo account) throws BusinessException;

    /**
     * Returns a DeviceInfo.ConnectWifiResult, not a boolean.
     */
    DeviceInfo.ConnectWifiResult configWifi(String deviceId, WifiInfo info) throws BusinessException;

    boolean checkDeviceOnline(String chatServerId, String deviceSerialId) throws BusinessException;

    DeviceInfo getOnlineDeviceInfo(String chatServerId, String deviceSerialId) throws BusinessException;

    List<ThirdAccountInfo> getThirdAccountList() throws BusinessException;

    /**
     * Takes start and end times as longs and a sourceType int.
     */
    String getRecordPlayAddress(String deviceId, String channelId, long startTime, long endTime, int sourceType) throws BusinessException;

    /**
     * Returns a String, not a boolean, despite the "is" prefix.
     */
    String isPrivateCloudAbility(String deviceId) throws BusinessException;

    AdvertMessageInfo getAdvertMessage() throws BusinessException;

    /**
     * Takes a long messageID and an int dataCount.
     */
    List<SystemMessageInfo> getSystemMessages(long messageID, int dataCount) throws BusinessException;

    /**
     * Picks the splash content by SplashInfo.ClientType.
     */
    SplashInfo getSplashInfo(SplashInfo.ClientType type) throws BusinessException;
}
