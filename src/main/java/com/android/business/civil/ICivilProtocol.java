package com.android.business.civil;

import com.android.business.exception.BusinessException;
import com.telberen.client.api.civil.chat.AcceptFriend;
import com.telberen.client.api.civil.chat.AddFriend;
import com.telberen.client.api.civil.chat.AliasFriend;
import com.telberen.client.api.civil.chat.DeleteFriend;
import com.telberen.client.api.civil.chat.GetAddFriendMessage;
import com.telberen.client.api.civil.chat.GetChatServer;
import com.telberen.client.api.civil.chat.GetFriendClient;
import com.telberen.client.api.civil.chat.GetFriendList;
import com.telberen.client.api.civil.chat.InviteFriend;
import com.telberen.client.api.civil.chat.IsFriendOnline;
import com.telberen.client.api.civil.chat.WakeupFriendClient;
import com.telberen.client.api.civil.device.BindDevice;
import com.telberen.client.api.civil.device.CheckDeviceBindOrNot;
import com.telberen.client.api.civil.device.DeleteDeviceShare;
import com.telberen.client.api.civil.device.ForceBindDevice;
import com.telberen.client.api.civil.device.ForceUnbindDevice;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetAudioTalkMode;
import com.telberen.client.api.civil.device.GetBindingUserInfo;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceShare;
import com.telberen.client.api.civil.device.GetDeviceStream;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GetPanoPictureUrl;
import com.telberen.client.api.civil.device.GetPanoScanProgress;
import com.telberen.client.api.civil.device.GetPublicLive;
import com.telberen.client.api.civil.device.GetPublicLiveStream;
import com.telberen.client.api.civil.device.ModifyDeviceName;
import com.telberen.client.api.civil.device.PanoLocationToPtz;
import com.telberen.client.api.civil.device.SetAlarmPlanConfig;
import com.telberen.client.api.civil.device.SetDeviceShare;
import com.telberen.client.api.civil.device.SetPublicLive;
import com.telberen.client.api.civil.device.StartPanoScan;
import com.telberen.client.api.civil.device.StopPanoScan;
import com.telberen.client.api.civil.device.UnbindDevice;
import com.telberen.client.api.civil.device.UpdatePublicLive;
import com.telberen.client.api.civil.device.UploadDeviceCoverPicture;
import com.telberen.client.api.civil.message.DeleteAlarmMessage;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetBoxVersionInfo;
import com.telberen.client.api.civil.message.GetChnAlarmMessage;
import com.telberen.client.api.civil.message.GetGrowupHistory;
import com.telberen.client.api.civil.message.GetGrowupSnaps;
import com.telberen.client.api.civil.message.GetGrowupVideo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.GetSystemMessage;
import com.telberen.client.api.civil.message.MarkAlarmMessage;
import com.telberen.client.api.civil.message.PostFeedback;
import com.telberen.client.api.civil.message.SetMessageCallbackUrl;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.misc.RecordDeviceLog;
import com.telberen.client.api.civil.open.GetDevices;
import com.telberen.client.api.civil.open.GetRealplayUrl;
import com.telberen.client.api.civil.scene.GetSceneDef;
import com.telberen.client.api.civil.scene.GetScenePlan;
import com.telberen.client.api.civil.scene.SetSceneDef;
import com.telberen.client.api.civil.scene.SetScenePlan;
import com.telberen.client.api.civil.scene.SwitchScene;
import com.telberen.client.api.civil.share.DeleteUserRecord;
import com.telberen.client.api.civil.share.GetShareFile;
import com.telberen.client.api.civil.share.GetShareFileList;
import com.telberen.client.api.civil.share.GetUserRecordList;
import com.telberen.client.api.civil.share.PublicCloudRecord;
import com.telberen.client.api.civil.share.PublicGrowupVideo;
import com.telberen.client.api.civil.share.PublicUserRecord;
import com.telberen.client.api.civil.share.SaveUserRecord;
import com.telberen.client.api.civil.share.SendShareFile;
import com.telberen.client.api.civil.storage.AddPrivateCloud;
import com.telberen.client.api.civil.storage.DeleteCloudRecord;
import com.telberen.client.api.civil.storage.DeleteCloudRecordBatch;
import com.telberen.client.api.civil.storage.DeletePrivateCloud;
import com.telberen.client.api.civil.storage.GenerateRecordUrlById;
import com.telberen.client.api.civil.storage.GenerateRecordUrlByPath;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.storage.GetStorageStrategyList;
import com.telberen.client.api.civil.storage.QueryCloudRecordBitmap;
import com.telberen.client.api.civil.storage.QueryCloudRecordNum;
import com.telberen.client.api.civil.storage.QueryCloudRecords;
import com.telberen.client.api.civil.storage.SetStorageStrategy;
import com.telberen.client.api.civil.user.AddChildUser;
import com.telberen.client.api.civil.user.AddSubUser;
import com.telberen.client.api.civil.user.AddUser;
import com.telberen.client.api.civil.user.BindThirdpartyAccount;
import com.telberen.client.api.civil.user.ControlChildUser;
import com.telberen.client.api.civil.user.DeleteChildUser;
import com.telberen.client.api.civil.user.DeleteSubUser;
import com.telberen.client.api.civil.user.GetAccessToken;
import com.telberen.client.api.civil.user.GetChildUser;
import com.telberen.client.api.civil.user.GetChildUserDeviceList;
import com.telberen.client.api.civil.user.GetEmergencyContacts;
import com.telberen.client.api.civil.user.GetFunctionList;
import com.telberen.client.api.civil.user.GetLoginInfo;
import com.telberen.client.api.civil.user.GetPushConfig;
import com.telberen.client.api.civil.user.GetSubUser;
import com.telberen.client.api.civil.user.GetThirdpartyAccountList;
import com.telberen.client.api.civil.user.GetUserDps;
import com.telberen.client.api.civil.user.GetUserInfo;
import com.telberen.client.api.civil.user.GetValidCodeToPhone;
import com.telberen.client.api.civil.user.IsUserExists;
import com.telberen.client.api.civil.user.ModifyChildUser;
import com.telberen.client.api.civil.user.ModifyPassword;
import com.telberen.client.api.civil.user.ModifyPhoneNumber;
import com.telberen.client.api.civil.user.ResetPassword;
import com.telberen.client.api.civil.user.SetEmergencyContacts;
import com.telberen.client.api.civil.user.SetPushConfig;
import com.telberen.client.api.civil.user.UnbindThirdpartyAccount;
import com.telberen.client.api.civil.user.UpdateUserIcon;
import com.telberen.client.api.civil.user.UpdateUserNickname;
import com.telberen.client.api.civil.user.UserLogin;
import com.telberen.client.api.civil.user.UserLogout;
import com.telberen.client.api.civil.user.ValidateThirdpartyAccount;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.AddZBDevice;
import com.telberen.client.api.civil.zb.DeleteZBDevice;
import com.telberen.client.api.civil.zb.GetDiscoveredZBDeviceList;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDeviceList;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.RenameZBDevice;
import com.telberen.client.api.civil.zb.SetZBDeviceCountDown;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.ControlPTZ;
import com.telberen.client.api.dms.base.DisableWifi;
import com.telberen.client.api.dms.base.EnableWifi;
import com.telberen.client.api.dms.base.GetAlarmEffect;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.base.GetAlarmPlan;
import com.telberen.client.api.dms.base.GetFrameParameters;
import com.telberen.client.api.dms.base.GetTransferStream;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.QueryRecordNum;
import com.telberen.client.api.dms.base.QueryRecords;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.base.SetAlarmEffect;
import com.telberen.client.api.dms.base.SetAlarmMode;
import com.telberen.client.api.dms.base.SetAlarmPlan;
import com.telberen.client.api.dms.base.SetFrameParameters;
import com.telberen.client.api.dms.base.SetVideoEncoding;
import com.telberen.client.api.dms.base.UpgradeDevice;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.ext.SetBreathingLight;
import com.telberen.client.api.dms.zb.DenyZBDevice;
import com.telberen.client.api.dms.zb.QueryBatteryPower;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;
import com.telberen.client.api.dms.zb.QuerySocketRealPower;
import com.telberen.client.api.dms.zb.SubscribeZBDeviceDiscovery;
import com.telberen.client.api.dms.zb.SwitchZBDevice;
import com.telberen.client.api.dms.zb.UnsubscribeZBDeviceDiscovery;

import java.util.List;

/**
 * Contract for the civil cloud and device calls; each method returns the nested Response type of
 * the request class it is named after and declares BusinessException as its only checked
 * exception.
 */
public interface ICivilProtocol {

    /**
     * 接受好友请求
     *
     * @desc:
     * @param userId
     * @param acceptAll
     */
    AcceptFriend.Response acceptFriend(String userId, boolean acceptAll) throws BusinessException;

    /**
     * 接受好友请求
     *
     * @desc:
     * @param userId
     * @param acceptAll
     * @param timeout (millis)
     */
    AcceptFriend.Response acceptFriend(String userId, boolean acceptAll, int timeout) throws BusinessException;

    /**
     * 添加子账户
     *
     * @desc:添加子账户，需要主账户登录
     * @param childUsers
     */
    AddChildUser.Response addChildUser(List<AddChildUser.RequestData.ChildUsersElement> childUsers) throws BusinessException;

    /**
     * 添加子账户
     *
     * @desc:添加子账户，需要主账户登录
     * @param childUsers
     * @param timeout (millis)
     */
    AddChildUser.Response addChildUser(List<AddChildUser.RequestData.ChildUsersElement> childUsers, int timeout) throws BusinessException;

    /**
     * 加入好友
     *
     * @desc:
     * @param userId
     */
    AddFriend.Response addFriend(String userId) throws BusinessException;

    /**
     * 加入好友
     *
     * @desc:
     * @param userId
     * @param timeout (millis)
     */
    AddFriend.Response addFriend(String userId, int timeout) throws BusinessException;

    /**
     * 添加私有云地址
     *
     * @desc:
     * @param userId
     * @param cloudAddress
     */
    AddPrivateCloud.Response addPrivateCloud(String userId, String cloudAddress) throws BusinessException;

    /**
     * 添加私有云地址
     *
     * @desc:
     * @param userId
     * @param cloudAddress
     * @param timeout (millis)
     */
    AddPrivateCloud.Response addPrivateCloud(String userId, String cloudAddress, int timeout) throws BusinessException;

    /**
     * 添加多个用户到组织中
     *
     * @desc:
     * @param childGroupId
     * @param subUsers
     */
    AddSubUser.Response addSubUser(String childGroupId, List<AddSubUser.RequestData.SubUsersElement> subUsers) throws BusinessException;

    /**
     * 添加多个用户到组织中
     *
     * @desc:
     * @param childGroupId
     * @param subUsers
     * @param timeout (millis)
     */
    AddSubUser.Response addSubUser(String childGroupId, List<AddSubUser.RequestData.SubUsersElement> subUsers, int timeout) throws BusinessException;

    /**
     * 添加新用户
     *
     * @desc:
     * @param account
     * @param password
     * @param platform
     * @param phone
     * @param email
     */
    AddUser.Response addUser(String account, String password, String platform, String phone, String email) throws BusinessException;

    /**
     * 添加新用户
     *
     * @desc:
     * @param account
     * @param password
     * @param platform
     * @param phone
     * @param email
     * @param timeout (millis)
     */
    AddUser.Response addUser(String account, String password, String platform, String phone, String email, int timeout) throws BusinessException;

    /**
     * 添加周边设备
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param zbMac
     */
    AddZBDevice.Response addZBDevice(String deviceId, String channelId, String zbMac) throws BusinessException;

    /**
     * 添加周边设备
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param zbMac
     * @param timeout (millis)
     */
    AddZBDevice.Response addZBDevice(String deviceId, String channelId, String zbMac, int timeout) throws BusinessException;

    /**
     * 好友别名
     *
     * @desc:
     * @param userId
     * @param alias
     */
    AliasFriend.Response aliasFriend(String userId, String alias) throws BusinessException;

    /**
     * 好友别名
     *
     * @desc:
     * @param userId
     * @param alias
     * @param timeout (millis)
     */
    AliasFriend.Response aliasFriend(String userId, String alias, int timeout) throws BusinessException;

    /**
     * 绑定设备
     *
     * @desc:
     * @param gpsInfo
     * @param deviceName
     * @param deviceModel
     */
    BindDevice.Response bindDevice(BindDevice.RequestData.GpsInfo gpsInfo, String deviceName, String deviceModel) throws BusinessException;

    /**
     * 绑定设备
     *
     * @desc:
     * @param gpsInfo
     * @param deviceName
     * @param deviceModel
     * @param timeout (millis)
     */
    BindDevice.Response bindDevice(BindDevice.RequestData.GpsInfo gpsInfo, String deviceName, String deviceModel, int timeout) throws BusinessException;

    /**
     * 绑定第三方账号
     *
     * @desc:
     * @param platformType
     * @param thirdPartId
     * @param accessToken
     * @param nickName
     */
    BindThirdpartyAccount.Response bindThirdpartyAccount(String platformType, String thirdPartId, String accessToken, String nickName) throws BusinessException;

    /**
     * 绑定第三方账号
     *
     * @desc:
     * @param platformType
     * @param thirdPartId
     * @param accessToken
     * @param nickName
     * @param timeout (millis)
     */
    BindThirdpartyAccount.Response bindThirdpartyAccount(String platformType, String thirdPartId, String accessToken, String nickName, int timeout) throws BusinessException;

    /**
     * 判断设备是否绑定
     *
     * @desc:
     * @param deviceId
     */
    CheckDeviceBindOrNot.Response checkDeviceBindOrNot(String deviceId) throws BusinessException;

    /**
     * 判断设备是否绑定
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     */
    CheckDeviceBindOrNot.Response checkDeviceBindOrNot(String deviceId, int timeout) throws BusinessException;

    /**
     * 连接wifi,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param force
     * @param wifiId
     * @param wifiPwd
     * @param encPwd
     */
    ConnectWifi.Response connectWifi(String deviceId, boolean force, String wifiId, String wifiPwd, String encPwd) throws BusinessException;

    /**
     * 连接wifi,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param force
     * @param wifiId
     * @param wifiPwd
     * @param encPwd
     * @param timeout (millis)
     */
    ConnectWifi.Response connectWifi(String deviceId, boolean force, String wifiId, String wifiPwd, String encPwd, int timeout) throws BusinessException;

    /**
     * 更新子用户信息
     *
     * @desc:
     * @param childUsers
     */
    ControlChildUser.Response controlChildUser(List<ControlChildUser.RequestData.ChildUsersElement> childUsers) throws BusinessException;

    /**
     * 更新子用户信息
     *
     * @desc:
     * @param childUsers
     * @param timeout (millis)
     */
    ControlChildUser.Response controlChildUser(List<ControlChildUser.RequestData.ChildUsersElement> childUsers, int timeout) throws BusinessException;

    /**
     * 控制云台,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param action
     * @param step
     * @param stop_step
     * @param overdScan
     * @param session
     */
    ControlPTZ.Response controlPTZ(String deviceId, int channelId, String action, int step, double stop_step, String overdScan, String session) throws BusinessException;

    /**
     * 控制云台,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param action
     * @param step
     * @param stop_step
     * @param overdScan
     * @param session
     * @param timeout (millis)
     */
    ControlPTZ.Response controlPTZ(String deviceId, int channelId, String action, int step, double stop_step, String overdScan, String session, int timeout) throws BusinessException;

    /**
     * 删除告警消息
     *
     * @desc:
     * @param deviceId
     * @param messageIdList
     * @param messageType
     * @param channelId
     */
    DeleteAlarmMessage.Response deleteAlarmMessage(String deviceId, List<Long> messageIdList, int messageType, String channelId) throws BusinessException;

    /**
     * 删除告警消息
     *
     * @desc:
     * @param deviceId
     * @param messageIdList
     * @param messageType
     * @param channelId
     * @param timeout (millis)
     */
    DeleteAlarmMessage.Response deleteAlarmMessage(String deviceId, List<Long> messageIdList, int messageType, String channelId, int timeout) throws BusinessException;

    /**
     * 删除孩子用户
     *
     * @desc:
     * @param userIds
     */
    DeleteChildUser.Response deleteChildUser(List<String> userIds) throws BusinessException;

    /**
     * 删除孩子用户
     *
     * @desc:
     * @param userIds
     * @param timeout (millis)
     */
    DeleteChildUser.Response deleteChildUser(List<String> userIds, int timeout) throws BusinessException;

    /**
     * 删除云记录
     *
     * @desc:
     * @param indexList
     */
    DeleteCloudRecord.Response deleteCloudRecord(List<Long> indexList) throws BusinessException;

    /**
     * 删除云记录
     *
     * @desc:
     * @param indexList
     * @param timeout (millis)
     */
    DeleteCloudRecord.Response deleteCloudRecord(List<Long> indexList, int timeout) throws BusinessException;

    /**
     * @param deviceId
     * @param channelId
     * @param recordType
     * @param date
     * @desc 批量删除指定日期下的所有云记录索引
     */
    DeleteCloudRecordBatch.Response deleteCloudRecordBatch(String deviceId, int channelId, int recordType, String date) throws BusinessException;

    /**
     * @param deviceId
     * @param channelId
     * @param recordType
     * @param date
     * @param timeout    (millis)
     * @desc 批量删除指定日期下的所有云记录索引
     */
    DeleteCloudRecordBatch.Response deleteCloudRecordBatch(String deviceId, int channelId, int recordType, String date, int timeout) throws BusinessException;

    /**
     * 删除共享信息
     *
     * @desc:
     * @param deviceId
     * @param operatorId
     * @param idList
     */
    DeleteDeviceShare.Response deleteDeviceShare(String deviceId, String operatorId, String idList) throws BusinessException;

    /**
     * 删除共享信息
     *
     * @desc:
     * @param deviceId
     * @param operatorId
     * @param idList
     * @param timeout (millis)
     */
    DeleteDeviceShare.Response deleteDeviceShare(String deviceId, String operatorId, String idList, int timeout) throws BusinessException;

    /**
     * 删除好友
     *
     * @desc:删除好友
     * @param userId
     */
    DeleteFriend.Response deleteFriend(String userId) throws BusinessException;

    /**
     * 删除好友
     *
     * @desc:删除好友
     * @param userId
     * @param timeout (millis)
     */
    DeleteFriend.Response deleteFriend(String userId, int timeout) throws BusinessException;

    /**
     * 删除指定私有云地址
     *
     * @desc:
     * @param userId
     * @param cloudAddress
     */
    DeletePrivateCloud.Response deletePrivateCloud(String userId, String cloudAddress) throws BusinessException;

    /**
     * 删除指定私有云地址
     *
     * @desc:
     * @param userId
     * @param cloudAddress
     * @param timeout (millis)
     */
    DeletePrivateCloud.Response deletePrivateCloud(String userId, String cloudAddress, int timeout) throws BusinessException;

    /**
     * 删除多个用户
     *
     * @desc:
     * @param account
     * @param subUsers
     */
    DeleteSubUser.Response deleteSubUser(String account, List<String> subUsers) throws BusinessException;

    /**
     * 删除多个用户
     *
     * @desc:
     * @param account
     * @param subUsers
     * @param timeout (millis)
     */
    DeleteSubUser.Response deleteSubUser(String account, List<String> subUsers, int timeout) throws BusinessException;

    /**
     * 删除用户云录像
     *
     * @desc:
     * @param recordId
     */
    DeleteUserRecord.Response deleteUserRecord(long recordId) throws BusinessException;

    /**
     * 删除用户云录像
     *
     * @desc:
     * @param recordId
     * @param timeout (millis)
     */
    DeleteUserRecord.Response deleteUserRecord(long recordId, int timeout) throws BusinessException;

    /**
     * 删除周边设备
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param zbId
     */
    DeleteZBDevice.Response deleteZBDevice(String deviceId, String zbType, String zbId) throws BusinessException;

    /**
     * 删除周边设备
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param zbId
     * @param timeout (millis)
     */
    DeleteZBDevice.Response deleteZBDevice(String deviceId, String zbType, String zbId, int timeout) throws BusinessException;

    /**
     * 拒绝添加周边设备
     *
     * @desc:
     * @param deviceId
     * @param code
     * @param mac
     */
    DenyZBDevice.Response denyZBDevice(String deviceId, String code, String mac) throws BusinessException;

    /**
     * 拒绝添加周边设备
     *
     * @desc:
     * @param deviceId
     * @param code
     * @param mac
     * @param timeout (millis)
     */
    DenyZBDevice.Response denyZBDevice(String deviceId, String code, String mac, int timeout) throws BusinessException;

    /**
     * 关闭无线AP,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param wifiId
     */
    DisableWifi.Response disableWifi(String deviceId, String wifiId) throws BusinessException;

    /**
     * 关闭无线AP,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param wifiId
     * @param timeout (millis)
     */
    DisableWifi.Response disableWifi(String deviceId, String wifiId, int timeout) throws BusinessException;

    /**
     * 启用无线AP,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param wifiId
     */
    EnableWifi.Response enableWifi(String deviceId, String wifiId) throws BusinessException;

    /**
     * 启用无线AP,此命令无返回值
     *
     * @desc:
     * @param deviceId
     * @param wifiId
     * @param timeout (millis)
     */
    EnableWifi.Response enableWifi(String deviceId, String wifiId, int timeout) throws BusinessException;

    /**
     * 强制绑定设备
     *
     * @desc:
     * @param deviceId
     * @param userId
     */
    ForceBindDevice.Response forceBindDevice(String deviceId, String userId) throws BusinessException;

    /**
     * 强制绑定设备
     *
     * @desc:
     * @param deviceId
     * @param userId
     * @param timeout (millis)
     */
    ForceBindDevice.Response forceBindDevice(String deviceId, String userId, int timeout) throws BusinessException;

    /**
     * 强制解绑设备
     *
     * @desc:
     * @param deviceId
     * @param userId
     */
    ForceUnbindDevice.Response forceUnbindDevice(String deviceId, String userId) throws BusinessException;

    /**
     * 强制解绑设备
     *
     * @desc:
     * @param deviceId
     * @param userId
     * @param timeout (millis)
     */
    ForceUnbindDevice.Response forceUnbindDevice(String deviceId, String userId, int timeout) throws BusinessException;

    /**
     * 获取云回放URL
     *
     * @desc:使用已获取的索引直接获取回放URL
     * @param cloudIndex    云录像索引号
     * @return flvUrl:
     */

    GenerateRecordUrlById.Response generateRecordUrlById(long cloudIndex) throws BusinessException;


    /**
     * 获取云回放URL
     *
     * @desc:使用已获取的索引直接获取回放URL
     * @param cloudIndex    云录像索引号
     * @return flvUrl:音视频流播放地址
     */

    GenerateRecordUrlById.Response generateRecordUrlById(long cloudIndex, int timeout) throws BusinessException;


    /**
     * 获取云回放URL
     *
     * @desc:使用已获取的索引直接获取回放URL
     * @param cloudIndex    云录像索引号
     * @return flvUrl:音视频流播放地址
     */

    GenerateRecordUrlByPath.Response generateRecordUrlByPath(String cloudIndex) throws BusinessException;


    /**
     * 获取云回放URL
     *
     * @desc:使用已获取的索引直接获取回放URL
     * @param cloudIndex    云录像索引号
     * @return flvUrl:音视频流播放地址
     */

    GenerateRecordUrlByPath.Response generateRecordUrlByPath(String cloudIndex, int timeout) throws BusinessException;


    /**
     * 通过app id获取token
     *
     * @desc:
     * @param appid
     * @param timestamp
     * @return token:授权码
     */
    GetAccessToken.Response getAccessToken(String appid, int timestamp) throws BusinessException;

    /**
     * 通过app id获取token
     *
     * @desc:
     * @param appid
     * @param timestamp
     * @param timeout (millis)
     * @return token:授权码
     */
    GetAccessToken.Response getAccessToken(String appid, int timestamp, int timeout) throws BusinessException;

    /**
     * 获取好友请求消息
     *
     * @desc:按id分段拉取
     * @param startId
     * @param length
     * @param count:起始id
     */
    GetAddFriendMessage.Response getAddFriendMessage(int startId, long length, int count) throws BusinessException;

    /**
     * 获取好友请求消息
     *
     * @desc:按id分段拉取
     * @param startId
     * @param length
     * @param count:起始id
     * @param timeout (millis)
     */
    GetAddFriendMessage.Response getAddFriendMessage(int startId, long length, int count, int timeout) throws BusinessException;

    /**
     * 获取广告消息列表
     *
     * @desc:
     * @return adv:推送消息列表
     */
    GetAdvertMessage.Response getAdvertMessage() throws BusinessException;

    /**
     * 获取广告消息列表
     *
     * @desc:
     * @param timeout (millis)
     * @return adv:推送消息列表
     */
    GetAdvertMessage.Response getAdvertMessage(int timeout) throws BusinessException;

    /**
     * 获取告警效果
     *
     * @desc:
     * @param name
     * @param id
     * @return alarmEffect:报警效果（bit0:灯效bit1:语音bit2:FTP bit3:E-mail）
     */
    GetAlarmEffect.Response getAlarmEffect(String name, String id) throws BusinessException;

    /**
     * 获取告警效果
     *
     * @desc:
     * @param name
     * @param id
     * @param timeout (millis)
     * @return alarmEffect:报警效果（bit0:灯效bit1:语音bit2:FTP bit3:E-mail）
     */
    GetAlarmEffect.Response getAlarmEffect(String name, String id, int timeout) throws BusinessException;

    /**
     * 获取报警消息列表
     *
     * @desc:
     * @param type
     * @param deviceId
     * @param channelId
     * @param beginTime
     * @param endTime
     * @param page
     * @return deviceId:结束时间（毫秒）
     */
    GetAlarmMessage.Response getAlarmMessage(int type, String deviceId, int channelId, long beginTime, long endTime, long page, String pageSize) throws BusinessException;

    /**
     * 获取报警消息列表
     *
     * @desc:
     * @param type
     * @param deviceId
     * @param channelId
     * @param beginTime
     * @param endTime
     * @param page
     * @param timeout (millis)
     * @return deviceId:结束时间（毫秒）
     */
    GetAlarmMessage.Response getAlarmMessage(int type, String deviceId, int channelId, long beginTime, long endTime, long page, String pageSize, int timeout) throws BusinessException;

    /**
     * 获取报警模式
     *
     * @desc:
     * @param name
     * @param id
     * @return alarmMode:报警模式（1:手动 2:专家 3:定义）
     */
    GetAlarmMode.Response getAlarmMode(String name, String id) throws BusinessException;

    /**
     * 获取报警模式
     *
     * @desc:
     * @param name
     * @param id
     * @param timeout (millis)
     * @return alarmMode:报警模式（1:手动 2:专家 3:定义）
     */
    GetAlarmMode.Response getAlarmMode(String name, String id, int timeout) throws BusinessException;

    /**
     * 获取告警计划
     *
     * @desc:
     * @param name
     * @param id
     * @return enableTime:所有探测区域的sensitivity值都为0
     */
    GetAlarmPlan.Response getAlarmPlan(String name, String id) throws BusinessException;

    /**
     * 获取告警计划
     *
     * @desc:
     * @param name
     * @param id
     * @param timeout (millis)
     * @return enableTime:所有探测区域的sensitivity值都为0
     */
    GetAlarmPlan.Response getAlarmPlan(String name, String id, int timeout) throws BusinessException;

    /**
     * 获取告警布防计划
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @return planId:计划id
     */
    GetAlarmPlanConfig.Response getAlarmPlanConfig(String deviceId, String channelId) throws BusinessException;

    /**
     * 获取告警布防计划
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param timeout (millis)
     * @return planId:计划id
     */
    GetAlarmPlanConfig.Response getAlarmPlanConfig(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * 统计报警消息
     *
     * @desc:
     * @param type
     * @param deviceId
     * @param channel
     * @param account
     */
    GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode type, String deviceId, List<Integer> channel, String account) throws BusinessException;

    /**
     * 统计报警消息
     *
     * @desc:
     * @param type
     * @param deviceId
     * @param channel
     * @param account
     * @param timeout (millis)
     */
    GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode type, String deviceId, List<Integer> channel, String account, int timeout) throws BusinessException;

    /**
     * 获取启动页面信息
     *
     * @desc:
     * @param bundleId
     */
    GetAppStartupPages.Response getAppStartupPages(String bundleId) throws BusinessException;

    /**
     * 获取启动页面信息
     *
     * @desc:
     * @param bundleId
     * @param timeout (millis)
     */
    GetAppStartupPages.Response getAppStartupPages(String bundleId, int timeout) throws BusinessException;

    /**
     * 获取最新版本信息
     *
     * @desc:
     */
    GetAppVersionInfo.Response getAppVersionInfo() throws BusinessException;

    /**
     * 获取最新版本信息
     *
     * @desc:
     * @param timeout (millis)
     */
    GetAppVersionInfo.Response getAppVersionInfo(int timeout) throws BusinessException;

    /**
     * 获取音频对讲方式
     *
     * @desc:
     * @param deviceId
     * @return audioMode:音频对讲方式
     */
    GetAudioTalkMode.Response getAudioTalkMode(String deviceId) throws BusinessException;

    /**
     * 获取音频对讲方式
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     * @return audioMode:音频对讲方式
     */
    GetAudioTalkMode.Response getAudioTalkMode(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取绑定用户信息
     *
     * @desc:
     * @param deviceId
     * @return createDate:创建毫秒时间
     */
    GetBindingUserInfo.Response getBindingUserInfo(String deviceId) throws BusinessException;

    /**
     * 获取绑定用户信息
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     * @return createDate:创建毫秒时间
     */
    GetBindingUserInfo.Response getBindingUserInfo(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取盒子版本信息
     *
     * @desc:
     * @param deviceType
     * @param model
     */
    GetBoxVersionInfo.Response getBoxVersionInfo(int deviceType, String model) throws BusinessException;

    /**
     * 获取盒子版本信息
     *
     * @desc:
     * @param deviceType
     * @param model
     * @param timeout (millis)
     */
    GetBoxVersionInfo.Response getBoxVersionInfo(int deviceType, String model, int timeout) throws BusinessException;

    /**
     * 获取呼吸灯状态
     *
     * @desc:
     * @param deviceId
     * @param usernameField
     * @return status:呼吸等状态(0- 关  1- 开)
     */
    GetBreathingLight.Response getBreathingLight(String deviceId, String usernameField) throws BusinessException;

    /**
     * 获取呼吸灯状态
     *
     * @desc:
     * @param deviceId
     * @param usernameField
     * @param timeout (millis)
     * @return status:呼吸等状态(0- 关  1- 开)
     */
    GetBreathingLight.Response getBreathingLight(String deviceId, String usernameField, int timeout) throws BusinessException;

    /**
     * 获取聊天服务器地址
     *
     * @desc:
     * @return chataddr:Address of chat server (ip:port).
     */
    GetChatServer.Response getChatServer() throws BusinessException;

    /**
     * 获取聊天服务器地址
     *
     * @desc:
     * @param timeout (millis)
     * @return chataddr:Address of chat server (ip:port).
     */
    GetChatServer.Response getChatServer(int timeout) throws BusinessException;

    /**
     * 获取子用户
     *
     * @desc:获取当前用户的子用户列表
     * @return childGroups:用户所属群org_group,获取群列表时同时获取
     */
    GetChildUser.Response getChildUser() throws BusinessException;

    /**
     * 获取子用户
     *
     * @desc:获取当前用户的子用户列表
     * @param timeout (millis)
     * @return childGroups:用户所属群org_group,获取群列表时同时获取
     */
    GetChildUser.Response getChildUser(int timeout) throws BusinessException;

    /**
     * 获取孩子用户设备列表
     *
     * @desc:
     * @param userId
     * @return allowedPages:分页结果：允许显示的页面列表, 即allowpages字段中提取出来的页编号，逗号分隔
     */
    GetChildUserDeviceList.Response getChildUserDeviceList(String userId) throws BusinessException;

    /**
     * 获取孩子用户设备列表
     *
     * @desc:
     * @param userId
     * @param timeout (millis)
     * @return allowedPages:分页结果：允许显示的页面列表, 即allowpages字段中提取出来的页编号，逗号分隔
     */
    GetChildUserDeviceList.Response getChildUserDeviceList(String userId, int timeout) throws BusinessException;

    /**
     * 获取周边报警消息
     *
     * @desc:
     * @return 无
     */
    GetChnAlarmMessage.Response getChnAlarmMessage() throws BusinessException;


    /**
     * 批量获取设备信息
     *
     * @desc:
     * @param userId
     * @param devIds:设备ID [,分隔]
     * @return db_type:42:ipc 43:nvr
     */
    GetDeviceList.Response getDeviceList(List<String> userId, String devIds) throws BusinessException;

    /**
     * 批量获取设备信息
     *
     * @desc:
     * @param userId
     * @param devIds:设备ID [,分隔]
     * @param timeout (millis)
     * @return db_type:42:ipc 43:nvr
     */
    GetDeviceList.Response getDeviceList(List<String> userId, String devIds, int timeout) throws BusinessException;

    /**
     * 获取设备型号信息
     *
     * @desc:
     * @param deviceId
     */
    GetDeviceModelInfo.Response getDeviceModelInfo(String deviceId) throws BusinessException;


    /**
     * 获取设备型号信息
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     */
    GetDeviceModelInfo.Response getDeviceModelInfo(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取设备信息分享
     *
     * @desc:
     * @param deviceId
     * @param userId
     */
    GetDeviceShare.Response getDeviceShare(String deviceId, String userId) throws BusinessException;


    /**
     * 获取设备信息分享
     *
     * @desc:
     * @param deviceId
     * @param userId
     * @param timeout (millis)
     */
    GetDeviceShare.Response getDeviceShare(String deviceId, String userId, int timeout) throws BusinessException;

    /**
     * 获取设备直播流
     *
     * @desc:
     * @param reqStreamType
     * @param deviceId
     * @param channelId
     * @param transProtocol
     * @param clientType
     * @param accessToken
     * @return authToken:播放验证token
     */
    GetDeviceStream.Response getDeviceStream(int reqStreamType, String deviceId, String channelId, String transProtocol, String clientType, String accessToken) throws BusinessException;


    /**
     * 获取设备直播流
     *
     * @desc:
     * @param reqStreamType
     * @param deviceId
     * @param channelId
     * @param transProtocol
     * @param clientType
     * @param accessToken
     * @param timeout (millis)
     * @return authToken:播放验证token
     */
    GetDeviceStream.Response getDeviceStream(int reqStreamType, String deviceId, String channelId, String transProtocol, String clientType, String accessToken, int timeout) throws BusinessException;

    /**
     * 获取设备升级版本
     *
     * @desc:
     * @param userId
     * @return db_type:42:ipc 43:nvr
     */
    GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> userId) throws BusinessException;


    /**
     * 获取设备升级版本
     *
     * @desc:
     * @param userId
     * @param timeout (millis)
     * @return db_type:42:ipc 43:nvr
     */
    GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> userId, int timeout) throws BusinessException;

    /**
     * 获取设备
     *
     * @desc:
     * @param devId
     */
    GetDevices.Response getDevices(String devId) throws BusinessException;

    /**
     * 获取设备
     *
     * @desc:
     * @param devId
     * @param timeout (millis)
     */
    GetDevices.Response getDevices(String devId, int timeout) throws BusinessException;

    /**
     * 获取已添加周边设备列表
     *
     * @desc:
     * @param deviceId
     * @param zbType
     */
    GetDiscoveredZBDeviceList.Response getDiscoveredZBDeviceList(String deviceId, String zbType) throws BusinessException;

    /**
     * 获取已添加周边设备列表
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param timeout (millis)
     */
    GetDiscoveredZBDeviceList.Response getDiscoveredZBDeviceList(String deviceId, String zbType, int timeout) throws BusinessException;

    /**
     * 获取紧急联系人
     *
     * @desc:
     * @return emergencyContacts:联系人
     */
    GetEmergencyContacts.Response getEmergencyContacts() throws BusinessException;

    /**
     * 获取紧急联系人
     *
     * @desc:
     * @param timeout (millis)
     * @return emergencyContacts:联系人
     */
    GetEmergencyContacts.Response getEmergencyContacts(int timeout) throws BusinessException;

    /**
     * 获取鱼眼展开参数
     *
     * @desc:
     * @param deviceId
     * @param usernameField
     * @return height:展开后图像高度 像素
     */
    GetFrameParameters.Response getFrameParameters(String deviceId, String usernameField) throws BusinessException;

    /**
     * 获取鱼眼展开参数
     *
     * @desc:
     * @param deviceId
     * @param usernameField
     * @param timeout (millis)
     * @return height:展开后图像高度 像素
     */
    GetFrameParameters.Response getFrameParameters(String deviceId, String usernameField, int timeout) throws BusinessException;

    /**
     * 获取好友在线状态与终端信息
     *
     * @desc:获取好友在线状态与终端信息
     * @param userId
     */
    GetFriendClient.Response getFriendClient(String userId) throws BusinessException;

    /**
     * 获取好友在线状态与终端信息
     *
     * @desc:获取好友在线状态与终端信息
     * @param userId
     * @param timeout (millis)
     */
    GetFriendClient.Response getFriendClient(String userId, int timeout) throws BusinessException;

    /**
     * 获取好友
     *
     * @desc:
     */
    GetFriendList.Response getFriendList() throws BusinessException;

    /**
     * 获取好友
     *
     * @desc:
     * @param timeout (millis)
     */
    GetFriendList.Response getFriendList(int timeout) throws BusinessException;

    /**
     * 获取功能列表
     *
     * @desc:分页结果byusertype与allownums必备其中一个
     */
    GetFunctionList.Response getFunctionList() throws BusinessException;

    /**
     * 获取功能列表
     *
     * @desc:分页结果byusertype与allownums必备其中一个
     * @param timeout (millis)
     */
    GetFunctionList.Response getFunctionList(int timeout) throws BusinessException;

    /**
     * 获取宝宝成长记录
     *
     * @desc:POI模块相关
     * @param name
     * @param id
     */
    GetGrowupHistory.Response getGrowupHistory(String name, String id) throws BusinessException;

    /**
     * 获取宝宝成长记录
     *
     * @desc:POI模块相关
     * @param name
     * @param id
     * @param timeout (millis)
     */
    GetGrowupHistory.Response getGrowupHistory(String name, String id, int timeout) throws BusinessException;

    /**
     * 获取宝宝成长抓拍图信息
     *
     * @desc:
     * @param starttime
     * @param endtime
     * @param type
     * @param username
     * @param id
     * @param deveice
     */
    GetGrowupSnaps.Response getGrowupSnaps(long starttime, int endtime, String type, long username, long id, String deveice) throws BusinessException;

    /**
     * 获取宝宝成长抓拍图信息
     *
     * @desc:
     * @param starttime
     * @param endtime
     * @param type
     * @param username
     * @param id
     * @param deveice
     * @param timeout (millis)
     */
    GetGrowupSnaps.Response getGrowupSnaps(long starttime, int endtime, String type, long username, long id, String deveice, int timeout) throws BusinessException;

    /**
     * 获取宝宝成长视频信息
     *
     * @desc:
     * @param recordId
     */
    GetGrowupVideo.Response getGrowupVideo(long recordId) throws BusinessException;

    /**
     * 获取宝宝成长视频信息
     *
     * @desc:
     * @param recordId
     * @param timeout (millis)
     */
    GetGrowupVideo.Response getGrowupVideo(long recordId, int timeout) throws BusinessException;

    /**
     * 获取php服务器登录信息
     *
     * @desc:客户端登录时需要此获取此信息
     * @param devtype
     */
    GetLoginInfo.Response getLoginInfo(int devtype) throws BusinessException;

    /**
     * 获取php服务器登录信息
     *
     * @desc:客户端登录时需要此获取此信息
     * @param devtype
     * @param timeout (millis)
     */
    GetLoginInfo.Response getLoginInfo(int devtype, int timeout) throws BusinessException;

    /**
     * 获取全景图
     *
     * @desc:
     * @param deviceId
     */
    GetPanoPictureUrl.Response getPanoPictureUrl(String deviceId) throws BusinessException;

    /**
     * 获取全景图
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     */
    GetPanoPictureUrl.Response getPanoPictureUrl(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取全景扫描进度
     *
     * @desc:
     * @param deviceId
     */
    GetPanoScanProgress.Response getPanoScanProgress(String deviceId) throws BusinessException;

    /**
     * 获取全景扫描进度
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     */
    GetPanoScanProgress.Response getPanoScanProgress(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取功耗统计
     *
     * @desc:
     */
    GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics() throws BusinessException;

    /**
     * 获取功耗统计
     *
     * @desc:
     * @param timeout (millis)
     */
    GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics(int timeout) throws BusinessException;

    /**
     * 获取私有云地址
     *
     * @desc:
     */
    GetPrivateCloudList.Response getPrivateCloudList() throws BusinessException;

    /**
     * 获取私有云地址
     *
     * @desc:
     * @param timeout (millis)
     */
    GetPrivateCloudList.Response getPrivateCloudList(int timeout) throws BusinessException;

    /**
     * 搜索监控画面
     *
     * @desc:
     * @param searchType
     * @param searchKey
     * @return num:返回数量
     */
    GetPublicLive.Response getPublicLive(String searchType, String searchKey) throws BusinessException;

    /**
     * 搜索监控画面
     *
     * @desc:
     * @param searchType
     * @param searchKey
     * @param timeout (millis)
     * @return num:返回数量
     */
    GetPublicLive.Response getPublicLive(String searchType, String searchKey, int timeout) throws BusinessException;

    /**
     * 获取公共监控URL
     *
     * @desc:
     * @param publicId
     * @param type
     * @param protocol
     */
    GetPublicLiveStream.Response getPublicLiveStream(String publicId, String type, String protocol) throws BusinessException;

    /**
     * 获取公共监控URL
     *
     * @desc:
     * @param publicId
     * @param type
     * @param protocol
     * @param timeout (millis)
     */
    GetPublicLiveStream.Response getPublicLiveStream(String publicId, String type, String protocol, int timeout) throws BusinessException;

    /**
     * 获取个推配置
     *
     * @desc:
     * @param devId
     */
    GetPushConfig.Response getPushConfig(String devId) throws BusinessException;

    /**
     * 获取个推配置
     *
     * @desc:
     * @param devId
     * @param timeout (millis)
     */
    GetPushConfig.Response getPushConfig(String devId, int timeout) throws BusinessException;

    /**
     * 获取直播流
     *
     * @desc:
     * @param reqStreamType
     * @param deviceId
     * @param channelId
     * @param transProtocol
     */
    GetRealplayUrl.Response getRealplayUrl(int reqStreamType, String deviceId, String channelId, String transProtocol) throws BusinessException;

    /**
     * 获取直播流
     *
     * @desc:
     * @param reqStreamType
     * @param deviceId
     * @param channelId
     * @param transProtocol
     * @param timeout (millis)
     */
    GetRealplayUrl.Response getRealplayUrl(int reqStreamType, String deviceId, String channelId, String transProtocol, int timeout) throws BusinessException;

    /**
     * 获取录像计划
     *
     * @desc:
     * @param username
     * @param userpwd
     */
    GetRecordPlan.Response getRecordPlan(String username, String userpwd) throws BusinessException;

    /**
     * 获取录像计划
     *
     * @desc:
     * @param username
     * @param userpwd
     * @param timeout (millis)
     */
    GetRecordPlan.Response getRecordPlan(String username, String userpwd, int timeout) throws BusinessException;

    /**
     * 获取远程提醒配置
     *
     * @desc:
     * @param name
     * @param id
     * @return alarmRemind:告警提醒开关（bit0:PC bit1:手机）
     */
    GetRemindPlan.Response getRemindPlan(String name, String id) throws BusinessException;

    /**
     * 获取远程提醒配置
     *
     * @desc:
     * @param name
     * @param id
     * @param timeout (millis)
     * @return alarmRemind:告警提醒开关（bit0:PC bit1:手机）
     */
    GetRemindPlan.Response getRemindPlan(String name, String id, int timeout) throws BusinessException;

    /**
     * 获取安防模式设定
     *
     * @desc:
     * @param ssid
     * @param mac
     */
    GetSceneDef.Response getSceneDef(String ssid, String mac, String sid) throws BusinessException;

    /**
     * 获取安防模式设定
     *
     * @desc:
     * @param ssid
     * @param mac
     * @param timeout (millis)
     */
    GetSceneDef.Response getSceneDef(String ssid, String mac, String sid, int timeout) throws BusinessException;

    /**
     * 获取模式切换计划
     *
     * @desc:
     */
    GetScenePlan.Response getScenePlan() throws BusinessException;

    /**
     * 获取模式切换计划
     *
     * @desc:
     * @param timeout (millis)
     */
    GetScenePlan.Response getScenePlan(int timeout) throws BusinessException;

    /**
     * 获取单个分享文件
     *
     * @desc:POI模块相关
     * @param username
     */
    GetShareFile.Response getShareFile(long username) throws BusinessException;

    /**
     * 获取单个分享文件
     *
     * @desc:POI模块相关
     * @param username
     * @param timeout (millis)
     */
    GetShareFile.Response getShareFile(long username, int timeout) throws BusinessException;

    /**
     * 获取分享文件列表
     *
     * @desc:POI模块相关
     * @param username
     * @param parentId
     */
    GetShareFileList.Response getShareFileList(long username, int parentId) throws BusinessException;

    /**
     * 获取分享文件列表
     *
     * @desc:POI模块相关
     * @param username
     * @param parentId
     * @param timeout (millis)
     */
    GetShareFileList.Response getShareFileList(long username, int parentId, int timeout) throws BusinessException;

    /**
     * 获取存储策略
     *
     * @desc:POI模块相关
     * @param name
     * @param id
     */
    GetStorageStrategy.Response getStorageStrategy(String name, String id) throws BusinessException;

    /**
     * 获取存储策略
     *
     * @desc:POI模块相关
     * @param name
     * @param id
     * @param timeout (millis)
     */
    GetStorageStrategy.Response getStorageStrategy(String name, String id, int timeout) throws BusinessException;

    /**
     * 获取存储策略库
     *
     * @desc:
     */
    GetStorageStrategyList.Response getStorageStrategyList() throws BusinessException;

    /**
     * 获取存储策略库
     *
     * @desc:
     * @param timeout (millis)
     */
    GetStorageStrategyList.Response getStorageStrategyList(int timeout) throws BusinessException;

    /**
     * 获取用户
     *
     * @desc:
     * @param account
     */
    GetSubUser.Response getSubUser(String account) throws BusinessException;

    /**
     * 获取用户
     *
     * @desc:
     * @param account
     * @param timeout (millis)
     */
    GetSubUser.Response getSubUser(String account, int timeout) throws BusinessException;

    /**
     * 获取系统消息
     *
     * @desc:获取用户屏蔽的历史消息
     * @param startId
     * @param length
     */
    GetSystemMessage.Response getSystemMessage(int startId, long length) throws BusinessException;

    /**
     * 获取系统消息
     *
     * @desc:获取用户屏蔽的历史消息
     * @param startId
     * @param length
     * @param timeout (millis)
     */
    GetSystemMessage.Response getSystemMessage(int startId, long length, int timeout) throws BusinessException;

    /**
     * 获取第三方账号列表
     *
     * @desc:
     */
    GetThirdpartyAccountList.Response getThirdpartyAccountList() throws BusinessException;

    /**
     * 获取第三方账号列表
     *
     * @desc:
     * @param timeout (millis)
     */
    GetThirdpartyAccountList.Response getThirdpartyAccountList(int timeout) throws BusinessException;

    /**
     * 获取设备接收码流
     *
     * @desc:SIP TCP传输方式时, 需要设备主动连接服务器
     * @param deviceId
     * @param channelId
     * @return relationId:可通过relationid查询传输结果
     */
    GetTransferStream.Response getTransferStream(String deviceId, String channelId) throws BusinessException;

    /**
     * 获取设备接收码流
     *
     * @desc:SIP TCP传输方式时, 需要设备主动连接服务器
     * @param deviceId
     * @param channelId
     * @param timeout (millis)
     * @return relationId:可通过relationid查询传输结果
     */
    GetTransferStream.Response getTransferStream(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * 获取设备升级进度
     *
     * @desc:
     * @param deviceId
     * @param versionId
     */
    GetUpgradeProgress.Response getUpgradeProgress(String deviceId, String versionId) throws BusinessException;

    /**
     * 获取设备升级进度
     *
     * @desc:
     * @param deviceId
     * @param versionId
     * @param timeout (millis)
     */
    GetUpgradeProgress.Response getUpgradeProgress(String deviceId, String versionId, int timeout) throws BusinessException;

    /**
     * 获取上传令牌
     *
     * @desc:客户端使用此令牌将视频等文件上传到七牛服务器
     */
    GetUploadToken.Response getUploadToken() throws BusinessException;

    /**
     * 获取上传令牌
     *
     * @desc:客户端使用此令牌将视频等文件上传到七牛服务器
     * @param timeout (millis)
     */
    GetUploadToken.Response getUploadToken(int timeout) throws BusinessException;

    /**
     * 获取扫描IP
     *
     * @desc:
     */
    GetUserDps.Response getUserDps() throws BusinessException;

    /**
     * 获取扫描IP
     *
     * @desc:
     * @param timeout (millis)
     */
    GetUserDps.Response getUserDps(int timeout) throws BusinessException;

    /**
     * 获取用户信息
     *
     * @desc:
     */
    GetUserInfo.Response getUserInfo() throws BusinessException;

    /**
     * 获取用户信息
     *
     * @desc:
     * @param timeout (millis)
     */
    GetUserInfo.Response getUserInfo(int timeout) throws BusinessException;

    /**
     * 获取功耗统计
     *
     * @desc:
     */
    GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics() throws BusinessException;

    /**
     * 获取功耗统计
     *
     * @desc:
     * @param timeout (millis)
     */
    GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics(int timeout) throws BusinessException;

    /**
     * 获取用户录像列表
     *
     * @desc:POI模块相关
     * @param username
     * @param parentId
     */
    GetUserRecordList.Response getUserRecordList(int username, long parentId) throws BusinessException;

    /**
     * 获取用户录像列表
     *
     * @desc:POI模块相关
     * @param username
     * @param parentId
     * @param timeout (millis)
     */
    GetUserRecordList.Response getUserRecordList(int username, long parentId, int timeout) throws BusinessException;

    /**
     * 获取验证码
     *
     * @desc:
     * @param phone
     */
    GetValidCodeToPhone.Response getValidCodeToPhone(String phone) throws BusinessException;

    /**
     * 获取验证码
     *
     * @desc:
     * @param phone
     * @param timeout (millis)
     */
    GetValidCodeToPhone.Response getValidCodeToPhone(String phone, int timeout) throws BusinessException;

    /**
     * 获取无线AP当前信息
     *
     * @desc:
     * @return ssid:The SSID when AP is enabled or the connected wireless AP while AP is disabled.
     */
    GetWifiCurrent.Response getWifiCurrent(String deviceId, String channelId) throws BusinessException;

    /**
     * 获取无线AP当前信息
     *
     * @desc:
     * @param timeout (millis)
     * @return ssid:The SSID when AP is enabled or the connected wireless AP while AP is disabled.
     */
    GetWifiCurrent.Response getWifiCurrent(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * 获取无线AP状态
     *
     * @desc:
     * @return count:The number of wireless AP in process state, while "0" refers to wireless AP off.
     */
    GetWifiStatus.Response getWifiStatus(String deviceId, String channelId) throws BusinessException;

    /**
     * 获取无线AP状态
     *
     * @desc:
     * @param timeout (millis)
     * @return count:The number of wireless AP in process state, while "0" refers to wireless AP off.
     */
    GetWifiStatus.Response getWifiStatus(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * 获取周边设备列表
     *
     * @desc:
     */
    GetZBDeviceList.Response getZBDeviceList() throws BusinessException;

    /**
     * 获取周边设备列表
     *
     * @desc:
     * @param timeout (millis)
     */
    GetZBDeviceList.Response getZBDeviceList(int timeout) throws BusinessException;

    /**
     * 获取周边设备定时计划
     *
     * @desc:
     * @param deviceId
     * @param zbType
     */
    GetZBDevicePlan.Response getZBDevicePlan(String deviceId, String zbType) throws BusinessException;

    /**
     * 获取周边设备定时计划
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param timeout (millis)
     */
    GetZBDevicePlan.Response getZBDevicePlan(String deviceId, String zbType, int timeout) throws BusinessException;

    /**
     * 邀请好友
     *
     * @desc:
     * @param userId
     */
    InviteFriend.Response inviteFriend(String userId) throws BusinessException;

    /**
     * 邀请好友
     *
     * @desc:
     * @param userId
     * @param timeout (millis)
     */
    InviteFriend.Response inviteFriend(String userId, int timeout) throws BusinessException;

    /**
     * 判断好友在线状态
     *
     * @desc:判断好友在线状态
     * @param userId
     */
    IsFriendOnline.Response isFriendOnline(String userId) throws BusinessException;

    /**
     * 判断好友在线状态
     *
     * @desc:判断好友在线状态
     * @param userId
     * @param timeout (millis)
     */
    IsFriendOnline.Response isFriendOnline(String userId, int timeout) throws BusinessException;

    /**
     * 判断用户是否存在
     *
     * @desc:
     * @param account
     */
    IsUserExists.Response isUserExists(String account) throws BusinessException;

    /**
     * 判断用户是否存在
     *
     * @desc:
     * @param account
     * @param timeout (millis)
     */
    IsUserExists.Response isUserExists(String account, int timeout) throws BusinessException;

    /**
     * 标记告警消息
     *
     * @desc:
     * @param type
     * @param deviceId
     * @param idList
     * @param channelId
     */
    MarkAlarmMessage.Response markAlarmMessage(int type, String deviceId, List<Long> idList, String channelId) throws BusinessException;

    /**
     * 标记告警消息
     *
     * @desc:
     * @param type
     * @param deviceId
     * @param idList
     * @param channelId
     * @param timeout (millis)
     */
    MarkAlarmMessage.Response markAlarmMessage(int type, String deviceId, List<Long> idList, String channelId, int timeout) throws BusinessException;

    /**
     * 修改子用户
     *
     * @desc:修改子用户信息
     * @param account
     * @param oldPwd
     * @param password
     * @param platform
     * @param phone
     */
    ModifyChildUser.Response modifyChildUser(String account, String oldPwd, String password, String platform, String phone) throws BusinessException;


    /**
     * 修改子用户
     *
     * @desc:修改子用户信息
     * @param account
     * @param oldPwd
     * @param password
     * @param platform
     * @param phone
     * @param timeout (millis)
     */
    ModifyChildUser.Response modifyChildUser(String account, String oldPwd, String password, String platform, String phone, int timeout) throws BusinessException;


    /**
     * 修改设备名称
     *
     * @desc:
     * @param deviceId
     * @param deviceName
     * @param account
     */
    ModifyDeviceName.Response modifyDeviceName(String deviceId, String deviceName, String account) throws BusinessException;


    /**
     * 修改设备名称
     *
     * @desc:
     * @param deviceId
     * @param deviceName
     * @param account
     * @param timeout (millis)
     */
    ModifyDeviceName.Response modifyDeviceName(String deviceId, String deviceName, String account, int timeout) throws BusinessException;


    /**
     * 修改用户密码
     *
     * @desc:登录后
     * @param password
     */
    ModifyPassword.Response modifyPassword(String password) throws BusinessException;


    /**
     * 修改用户密码
     *
     * @desc:登录后
     * @param password
     * @param timeout (millis)
     */
    ModifyPassword.Response modifyPassword(String password, int timeout) throws BusinessException;


    /**
     * 修改用户手机号码
     *
     * @desc:PHP相关
     * @param username
     * @param phone
     * @param validation
     */
    ModifyPhoneNumber.Response modifyPhoneNumber(String username, String phone, String validation) throws BusinessException;

    /**
     * 修改用户手机号码
     *
     * @desc:PHP相关
     * @param username
     * @param phone
     * @param validation
     * @param timeout (millis)
     */
    ModifyPhoneNumber.Response modifyPhoneNumber(String username, String phone, String validation, int timeout) throws BusinessException;


    /**
     * 定位与观察转换
     *
     * @desc:定位与观察转换
     * @param view_x
     * @param view_y
     * @param cameraid
     */
    PanoLocationToPtz.Response panoLocationToPtz(int view_x, int view_y, String cameraid) throws BusinessException;

    /**
     * 定位与观察转换
     *
     * @desc:定位与观察转换
     * @param view_x
     * @param view_y
     * @param cameraid
     * @param timeout (millis)
     */
    PanoLocationToPtz.Response panoLocationToPtz(int view_x, int view_y, String cameraid, int timeout) throws BusinessException;


    /**
     * 反馈意见
     *
     * @desc:APP以反馈的方式存储了昵称(username 字段),设备id,地图id,设备绑定名称,手机型号,app版本号,android系统版本,等信息
     * @param feedbackString
     * @param timeout (millis)
     */
    PostFeedback.Response postFeedback(String feedbackString, int timeout) throws BusinessException;

    /**
     * 反馈意见
     *
     * @desc:APP以反馈的方式存储了昵称(username 字段),设备id,地图id,设备绑定名称,手机型号,app版本号,android系统版本,等信息
     * @param feedbackString
     * @param deviceIP
     */
    PostFeedback.Response postFeedback(String feedbackString, String deviceIP) throws BusinessException;

    /**
     * 分享云录像
     *
     * @desc:直接调用接口返回shareUrl
     * @param index
     */
    PublicCloudRecord.Response publicCloudRecord(long index) throws BusinessException;

    /**
     * 分享云录像
     *
     * @desc:直接调用接口返回shareUrl
     * @param index
     * @param timeout (millis)
     */
    PublicCloudRecord.Response publicCloudRecord(long index, int timeout) throws BusinessException;


    /**
     * 分享云录像
     *
     * @desc:直接调用接口返回shareUrl
     * @param index
     */
    PublicCloudRecord.Response publicCloudRecord(long index, String name) throws BusinessException;

    /**
     * 分享成长视频
     *
     * @desc:POI模块相关
     * @param username
     */
    PublicGrowupVideo.Response publicGrowupVideo(long username) throws BusinessException;

    /**
     * 分享成长视频
     *
     * @desc:POI模块相关
     * @param username
     * @param timeout (millis)
     */
    PublicGrowupVideo.Response publicGrowupVideo(long username, int timeout) throws BusinessException;

    /**
     * 分享内部目录文件
     *
     * @desc:POI模块相关
     * @param username
     */
    PublicUserRecord.Response publicUserRecord(long username) throws BusinessException;


    /**
     * 分享内部目录文件
     *
     * @desc:POI模块相关
     * @param username
     * @param timeout (millis)
     */
    PublicUserRecord.Response publicUserRecord(long username, int timeout) throws BusinessException;


    /**
     * 分享内部目录文件
     *
     * @desc:POI模块相关
     * @param username
     * @param pwd
     */
    PublicUserRecord.Response publicUserRecord(long username, String pwd) throws BusinessException;


    /**
     * 查询电池电量
     *
     * @desc:
     * @param deviceId
     * @param zbType
     */
    QueryBatteryPower.Response queryBatteryPower(String deviceId, String zbType) throws BusinessException;

    /**
     * 查询电池电量
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param timeout (millis)
     */
    QueryBatteryPower.Response queryBatteryPower(String deviceId, String zbType, int timeout) throws BusinessException;

    /**
     * @param deviceId
     * @param channelId
     * @param recordType
     * @param date
     * @desc 查询云记录位图信息
     */
    QueryCloudRecordBitmap.Response queryCloudRecordBitmap(String deviceId, int channelId, int recordType, String date) throws BusinessException;

    /**
     * @param deviceId
     * @param channelId
     * @param recordType
     * @param date
     * @param timeout    (millis)
     * @desc 查询云记录位图信息
     */
    QueryCloudRecordBitmap.Response queryCloudRecordBitmap(String deviceId, int channelId, int recordType, String date, int timeout) throws BusinessException;

    /**
     * @param deviceId
     * @param channelId
     * @param recordType
     * @param date
     * @desc 查询指定日期下的云记录数量
     */
    QueryCloudRecordNum.Response queryCloudRecordNum(String deviceId, int channelId, int recordType, String date) throws BusinessException;

    /**
     * @param deviceId
     * @param channelId
     * @param recordType
     * @param date
     * @param timeout    (millis)
     * @desc 查询指定日期下的云记录数量
     */
    QueryCloudRecordNum.Response queryCloudRecordNum(String deviceId, int channelId, int recordType, String date, int timeout) throws BusinessException;

    /**
     * 查询指定一天的所有云记录(索引)
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param pageIndex
     * @param pageSize
     * @param beginDate
     */
    QueryCloudRecords.Response queryCloudRecords(String deviceId, String channelId, int pageIndex, int pageSize, String beginDate) throws BusinessException;

    /**
     * 查询指定一天的所有云记录(索引)
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param pageIndex
     * @param pageSize
     * @param beginDate
     * @param timeout (millis)
     */
    QueryCloudRecords.Response queryCloudRecords(String deviceId, String channelId, int pageIndex, int pageSize, String beginDate, int timeout) throws BusinessException;

    /**
     * 查询录像位图信息
     *
     * @desc:查询录像bitmap, 并解析录像位图数据获取录像分布信息, 根据返回值如果需要进行分页查询, 需要设备插入SD卡
     * @param searchType
     * @param devId
     * @param devChannel
     * @param begin
     * @param end_time
     */
    QueryRecordBitmap.Response queryRecordBitmap(int searchType, String devId, int devChannel, String begin, String end_time) throws BusinessException;

    /**
     * 查询录像位图信息
     *
     * @desc:查询录像bitmap, 并解析录像位图数据获取录像分布信息, 根据返回值如果需要进行分页查询, 需要设备插入SD卡
     * @param searchType
     * @param devId
     * @param devChannel
     * @param begin
     * @param end_time
     * @param timeout (millis)
     */
    QueryRecordBitmap.Response queryRecordBitmap(int searchType, String devId, int devChannel, String begin, String end_time, int timeout) throws BusinessException;

    /**
     * 查询录像数量
     *
     * @desc:查询指定时间段的录像条数
     * @param devId
     * @param channelId
     * @param searchType
     * @param start
     * @param end
     * @param accessToken
     */
    QueryRecordNum.Response queryRecordNum(String devId, String channelId, String searchType, String start, String end, String accessToken) throws BusinessException;

    /**
     * 查询录像数量
     *
     * @desc:查询指定时间段的录像条数
     * @param devId
     * @param channelId
     * @param searchType
     * @param start
     * @param end
     * @param accessToken
     * @param timeout (millis)
     */
    QueryRecordNum.Response queryRecordNum(String devId, String channelId, String searchType, String start, String end, String accessToken, int timeout) throws BusinessException;


    /**
     * 查询录像
     *
     * @desc:按照范围按页查询录像文件, 进而获取回放请求索引。当一天查询不到录像文件时, 需要调用此接口才能返回录像文件。需要设备支持查询接口才能使用此接口。如搜索不到录像文件，需要将设备返回的错误码返回客户端
     * @param devId
     * @param channelId
     * @param searchType
     * @param start
     * @param end
     * @param offset
     * @param limit
     */
    QueryRecords.Response queryRecords(String devId, String channelId, String searchType, String start, String end, String offset, String limit) throws BusinessException;

    /**
     * 查询录像
     *
     * @desc:按照范围按页查询录像文件, 进而获取回放请求索引。当一天查询不到录像文件时, 需要调用此接口才能返回录像文件。需要设备支持查询接口才能使用此接口。如搜索不到录像文件，需要将设备返回的错误码返回客户端
     * @param devId
     * @param channelId
     * @param searchType
     * @param start
     * @param end
     * @param offset
     * @param limit
     * @param timeout (millis)
     */
    QueryRecords.Response queryRecords(String devId, String channelId, String searchType, String start, String end, String offset, String limit, int timeout) throws BusinessException;

    /**
     * 查询插座消耗功率
     *
     * @desc:
     * @param deviceId
     * @param zbType
     */
    QuerySocketPowerConsumption.Response querySocketPowerConsumption(String deviceId, String zbType) throws BusinessException;

    /**
     * 查询插座消耗功率
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param timeout (millis)
     */
    QuerySocketPowerConsumption.Response querySocketPowerConsumption(String deviceId, String zbType, int timeout) throws BusinessException;

    /**
     * 查询插座实时功率数据
     *
     * @desc:
     * @param deviceId
     * @param zbType
     */
    QuerySocketRealPower.Response querySocketRealPower(String deviceId, String zbType) throws BusinessException;

    /**
     * 查询插座实时功率数据
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param timeout (millis)
     */
    QuerySocketRealPower.Response querySocketRealPower(String deviceId, String zbType, int timeout) throws BusinessException;

    /**
     * 记录设备日志
     *
     * @desc:
     * @param devId
     * @param devModel
     * @param username
     * @param loginType
     * @param clientType
     */
    RecordDeviceLog.Response recordDeviceLog(String devId, String devModel, String username, String loginType, String clientType) throws BusinessException;

    /**
     * 记录设备日志
     *
     * @desc:
     * @param devId
     * @param devModel
     * @param username
     * @param loginType
     * @param clientType
     * @param timeout (millis)
     */
    RecordDeviceLog.Response recordDeviceLog(String devId, String devModel, String username, String loginType, String clientType, int timeout) throws BusinessException;

    /**
     * 恢复SD卡
     *
     * @desc:
     * @param name
     * @param id
     */
    RecoverSDCard.Response recoverSDCard(String name, String id) throws BusinessException;


    /**
     * 恢复SD卡
     *
     * @desc:
     * @param name
     * @param id
     * @param timeout (millis)
     */
    RecoverSDCard.Response recoverSDCard(String name, String id, int timeout) throws BusinessException;


    /**
     * 重命名周边设备
     *
     * @desc:
     * @param deviceId
     * @param deviceName
     * @param zbType
     * @param zbId
     */
    RenameZBDevice.Response renameZBDevice(String deviceId, String deviceName, String zbType, String zbId) throws BusinessException;


    /**
     * 重命名周边设备
     *
     * @desc:
     * @param deviceId
     * @param deviceName
     * @param zbType
     * @param zbId
     * @param timeout (millis)
     */
    RenameZBDevice.Response renameZBDevice(String deviceId, String deviceName, String zbType, String zbId, int timeout) throws BusinessException;

    /**
     * 重置密码
     *
     * @desc:
     * @param account
     * @param token
     * @param password
     */
    ResetPassword.Response resetPassword(String account, String token, String password) throws BusinessException;


    /**
     * 重置密码
     *
     * @desc:
     * @param account
     * @param token
     * @param password
     * @param timeout (millis)
     */
    ResetPassword.Response resetPassword(String account, String token, String password, int timeout) throws BusinessException;

    /**
     * 保存用户文件
     *
     * @desc:POI模块相关
     * @param id
     */
    SaveUserRecord.Response saveUserRecord(String id) throws BusinessException;


    /**
     * 保存用户文件
     *
     * @desc:POI模块相关
     * @param id
     * @param timeout (millis)
     */
    SaveUserRecord.Response saveUserRecord(String id, int timeout) throws BusinessException;


    /**
     * 分享文件
     *
     * @desc:POI模块相关
     * @param rid
     * @param username
     * @param account
     * @param content
     * @param shareUser
     */
    SendShareFile.Response sendShareFile(String rid, String username, String account, String content, List<String> shareUser) throws BusinessException;


    /**
     * 分享文件
     *
     * @desc:POI模块相关
     * @param rid
     * @param username
     * @param account
     * @param content
     * @param shareUser
     * @param timeout (millis)
     */
    SendShareFile.Response sendShareFile(String rid, String username, String account, String content, List<String> shareUser, int timeout) throws BusinessException;


    /**
     * 设置告警效果
     *
     * @desc:
     * @param name
     * @param id
     * @param alarmEffect
     */
    SetAlarmEffect.Response setAlarmEffect(String name, String id, String alarmEffect) throws BusinessException;


    /**
     * 设置告警效果
     *
     * @desc:
     * @param name
     * @param id
     * @param alarmEffect
     * @param timeout (millis)
     */
    SetAlarmEffect.Response setAlarmEffect(String name, String id, String alarmEffect, int timeout) throws BusinessException;


    /**
     * 设置告警模式
     *
     * @desc:设置告警布防时,进入到不同页面,精灵盒子向不同云服务器发送请求
     * @param mode
     * @param name
     * @param id
     * @param alarmMode
     */
    SetAlarmMode.Response setAlarmMode(int mode, String name, String id, String alarmMode) throws BusinessException;


    /**
     * 设置告警模式
     *
     * @desc:设置告警布防时,进入到不同页面,精灵盒子向不同云服务器发送请求
     * @param mode
     * @param name
     * @param id
     * @param alarmMode
     * @param timeout (millis)
     */
    SetAlarmMode.Response setAlarmMode(int mode, String name, String id, String alarmMode, int timeout) throws BusinessException;


    /**
     * 设置告警计划
     *
     * @desc:专家模式
     * @param channel
     * @param name
     * @param id
     */
    SetAlarmPlan.Response setAlarmPlan(List<SetAlarmPlan.RequestData.Body.RuleStructElement> channel, String name, String id) throws BusinessException;


    /**
     * 设置告警计划
     *
     * @desc:专家模式
     * @param channel
     * @param name
     * @param id
     * @param timeout (millis)
     */
    SetAlarmPlan.Response setAlarmPlan(List<SetAlarmPlan.RequestData.Body.RuleStructElement> channel, String name, String id, int timeout) throws BusinessException;


    /**
     * 设置告警布防计划
     *
     * @desc:
     * @param channels
     * @param id
     */
    SetAlarmPlanConfig.Response setAlarmPlanConfig(List<SetAlarmPlanConfig.RequestData.ChannelsElement> channels, String id) throws BusinessException;


    /**
     * 设置告警布防计划
     *
     * @desc:
     * @param channels
     * @param id
     * @param timeout (millis)
     */
    SetAlarmPlanConfig.Response setAlarmPlanConfig(List<SetAlarmPlanConfig.RequestData.ChannelsElement> channels, String id, int timeout) throws BusinessException;


    /**
     * 设置呼吸灯
     *
     * @desc:
     * @param deviceId
     * @param channel
     * @param status
     */
    SetBreathingLight.Response setBreathingLight(String deviceId, String channel, String status) throws BusinessException;


    /**
     * 设置呼吸灯
     *
     * @desc:
     * @param deviceId
     * @param channel
     * @param status
     * @param timeout (millis)
     */
    SetBreathingLight.Response setBreathingLight(String deviceId, String channel, String status, int timeout) throws BusinessException;


    /**
     * 设置设备分享
     *
     * @desc:
     * @param deviceId
     * @param shareInfo
     * @param account
     */
    SetDeviceShare.Response setDeviceShare(String deviceId, List<SetDeviceShare.RequestData.ShareInfosElement> shareInfo, String account) throws BusinessException;


    /**
     * 设置设备分享
     *
     * @desc:
     * @param deviceId
     * @param shareInfo
     * @param account
     * @param timeout (millis)
     */
    SetDeviceShare.Response setDeviceShare(String deviceId, List<SetDeviceShare.RequestData.ShareInfosElement> shareInfo, String account, int timeout) throws BusinessException;


    /**
     * 设置紧急联系人
     *
     * @desc:用户有新的报警信息时,会通过关联的手机号进行提示
     * @param emergencyContacts
     */
    SetEmergencyContacts.Response setEmergencyContacts(List<SetEmergencyContacts.RequestData.ContactsElement> emergencyContacts) throws BusinessException;


    /**
     * 设置紧急联系人
     *
     * @desc:用户有新的报警信息时,会通过关联的手机号进行提示
     * @param emergencyContacts
     * @param timeout (millis)
     */
    SetEmergencyContacts.Response setEmergencyContacts(List<SetEmergencyContacts.RequestData.ContactsElement> emergencyContacts, int timeout) throws BusinessException;


    /**
     * 设置鱼眼展开参数
     *
     * @desc:参数值从getFrameParameters返回获得
     * @param deviceId
     * @param usernameField
     * @param pswField
     */
    SetFrameParameters.Response setFrameParameters(String deviceId, String usernameField, String pswField) throws BusinessException;


    /**
     * 设置鱼眼展开参数
     *
     * @desc:参数值从getFrameParameters返回获得
     * @param deviceId
     * @param usernameField
     * @param pswField
     * @param timeout (millis)
     */
    SetFrameParameters.Response setFrameParameters(String deviceId, String usernameField, String pswField, int timeout) throws BusinessException;


    /**
     * 设置消息回调URL
     *
     * @desc:
     * @param url
     * @param msgType
     */
    SetMessageCallbackUrl.Response setMessageCallbackUrl(String url, int msgType) throws BusinessException;


    /**
     * 设置消息回调URL
     *
     * @desc:
     * @param url
     * @param msgType
     * @param timeout (millis)
     */
    SetMessageCallbackUrl.Response setMessageCallbackUrl(String url, int msgType, int timeout) throws BusinessException;


    /**
     * 设置监控
     *
     * @desc:
     * @param status
     * @param publicId
     * @param type
     */
    SetPublicLive.Response setPublicLive(int status, String publicId, String type) throws BusinessException;


    /**
     * 设置监控
     *
     * @desc:
     * @param status
     * @param publicId
     * @param type
     * @param timeout (millis)
     */
    SetPublicLive.Response setPublicLive(int status, String publicId, String type, int timeout) throws BusinessException;


    /**
     * 设置个推配置
     *
     * @desc:
     * @param name
     * @param type
     * @param devId
     * @param devOsvs
     * @param clientRegId
     * @param appKey
     * @param appSecret
     */
    SetPushConfig.Response setPushConfig(String name, int type, String devId, String devOsvs, String clientRegId, String appKey, String appSecret) throws BusinessException;


    /**
     * 设置个推配置
     *
     * @desc:
     * @param name
     * @param type
     * @param devId
     * @param devOsvs
     * @param clientRegId
     * @param appKey
     * @param appSecret
     * @param timeout (millis)
     */
    SetPushConfig.Response setPushConfig(String name, int type, String devId, String devOsvs, String clientRegId, String appKey, String appSecret, int timeout) throws BusinessException;


    /**
     * 设置周边报警计划参数
     *
     * @desc:新增宏多参数建议使用此接口，不对老参数重构
     * @param channels
     * @param devId
     */
    SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channels, String devId) throws BusinessException;


    /**
     * 设置周边报警计划参数
     *
     * @desc:新增宏多参数建议使用此接口，不对老参数重构
     * @param channels
     * @param devId
     * @param timeout (millis)
     */
    SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channels, String devId, int timeout) throws BusinessException;

    /**
     * 设置安防模式设定(非周边设备)
     *
     * @desc:专家模式设置
     * @param params
     */
    SetSceneDef.Response setSceneDef(List<SetSceneDef.RequestData.DefsElement> params) throws BusinessException;


    /**
     * 设置安防模式设定(非周边设备)
     *
     * @desc:专家模式设置
     * @param params
     * @param timeout (millis)
     */
    SetSceneDef.Response setSceneDef(List<SetSceneDef.RequestData.DefsElement> params, int timeout) throws BusinessException;


    /**
     * 设置模式切换计划
     *
     * @desc:专家模式设置
     * @param rules
     */
    SetScenePlan.Response setScenePlan(List<SetScenePlan.RequestData.RulesElement> rules) throws BusinessException;


    /**
     * 设置模式切换计划
     *
     * @desc:专家模式设置
     * @param rules
     * @param timeout (millis)
     */
    SetScenePlan.Response setScenePlan(List<SetScenePlan.RequestData.RulesElement> rules, int timeout) throws BusinessException;


    /**
     * 设置存储策略
     *
     * @desc:POI模块相关
     * @param name
     * @param id
     * @param param
     */
    SetStorageStrategy.Response setStorageStrategy(String name, long id, String param) throws BusinessException;


    /**
     * 设置存储策略
     *
     * @desc:POI模块相关
     * @param name
     * @param id
     * @param param
     * @param timeout (millis)
     */
    SetStorageStrategy.Response setStorageStrategy(String name, long id, String param, int timeout) throws BusinessException;


    /**
     * 设置视频编码
     *
     * @desc:不进行账号校验
     * @param deviceId
     * @param channelId
     * @param streamStruct
     */
    SetVideoEncoding.Response setVideoEncoding(String deviceId, String channelId, List<SetVideoEncoding.RequestData.Body.StreamStructElement> streamStruct) throws BusinessException;


    /**
     * 设置周边设备倒计时
     *
     * @desc:
     * @param deviceId
     * @param time
     * @param seconds
     * @param duration
     * @param devModel
     */
    SetZBDeviceCountDown.Response setZBDeviceCountDown(String deviceId, String time, String seconds, int duration, String devModel) throws BusinessException;


    /**
     * 设置周边设备倒计时
     *
     * @desc:
     * @param deviceId
     * @param time
     * @param seconds
     * @param duration
     * @param devModel
     * @param timeout (millis)
     */
    SetZBDeviceCountDown.Response setZBDeviceCountDown(String deviceId, String time, String seconds, int duration, String devModel, int timeout) throws BusinessException;


    /**
     * 设置周边设备定时计划
     *
     * @desc:
     * @param time
     * @param openTime
     * @param closedTime
     */
    SetZBDevicePlan.Response setZBDevicePlan(String time, List<SetZBDevicePlan.RequestData.ActionsElement> openTime, String closedTime) throws BusinessException;


    /**
     * 设置周边设备定时计划
     *
     * @desc:
     * @param time
     * @param openTime
     * @param closedTime
     * @param timeout (millis)
     */
    SetZBDevicePlan.Response setZBDevicePlan(String time, List<SetZBDevicePlan.RequestData.ActionsElement> openTime, String closedTime, int timeout) throws BusinessException;


    /**
     * 开始全景扫描
     *
     * @desc:
     * @param deviceId
     */
    StartPanoScan.Response startPanoScan(String deviceId) throws BusinessException;


    /**
     * 开始全景扫描
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     */
    StartPanoScan.Response startPanoScan(String deviceId, int timeout) throws BusinessException;


    /**
     * 结束扫描
     *
     * @desc:
     * @param deviceId
     */
    StopPanoScan.Response stopPanoScan(String deviceId) throws BusinessException;


    /**
     * 结束扫描
     *
     * @desc:
     * @param deviceId
     * @param timeout (millis)
     */
    StopPanoScan.Response stopPanoScan(String deviceId, int timeout) throws BusinessException;


    /**
     * 订阅周边设备发现(订阅加入设备)
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param deviceType
     * @param sessionId
     */
    SubscribeZBDeviceDiscovery.Response subscribeZBDeviceDiscovery(int deviceId, String zbType, String deviceType, String sessionId) throws BusinessException;


    /**
     * 订阅周边设备发现(订阅加入设备)
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param deviceType
     * @param sessionId
     * @param timeout (millis)
     */
    SubscribeZBDeviceDiscovery.Response subscribeZBDeviceDiscovery(int deviceId, String zbType, String deviceType, String sessionId, int timeout) throws BusinessException;


    /**
     * 切换场景
     *
     * @desc:
     * @param sid
     */
    SwitchScene.Response switchScene(String sid) throws BusinessException;


    /**
     * 切换场景
     *
     * @desc:
     * @param sid
     * @param timeout (millis)
     */
    SwitchScene.Response switchScene(String sid, int timeout) throws BusinessException;


    /**
     * 周边设备开关
     *
     * @desc:
     * @param deviceId
     * @param switchStatus
     * @param deviceType
     * @param zbType
     */
    SwitchZBDevice.Response switchZBDevice(String deviceId, String switchStatus, String deviceType, String zbType) throws BusinessException;


    /**
     * 周边设备开关
     *
     * @desc:
     * @param deviceId
     * @param switchStatus
     * @param deviceType
     * @param zbType
     * @param timeout (millis)
     */
    SwitchZBDevice.Response switchZBDevice(String deviceId, String switchStatus, String deviceType, String zbType, int timeout) throws BusinessException;


    /**
     * 解除设备绑定
     *
     * @desc:
     * @param force
     * @param diviceId
     */
    UnbindDevice.Response unbindDevice(boolean force, String diviceId) throws BusinessException;


    /**
     * 解除设备绑定
     *
     * @desc:
     * @param force
     * @param diviceId
     * @param timeout (millis)
     */
    UnbindDevice.Response unbindDevice(boolean force, String diviceId, int timeout) throws BusinessException;


    /**
     * 解绑第三方账号
     *
     * @desc:
     * @param thirdps
     */
    UnbindThirdpartyAccount.Response unbindThirdpartyAccount(List<Long> thirdps) throws BusinessException;


    /**
     * 解绑第三方账号
     *
     * @desc:
     * @param thirdps
     * @param timeout (millis)
     */
    UnbindThirdpartyAccount.Response unbindThirdpartyAccount(List<Long> thirdps, int timeout) throws BusinessException;


    /**
     * 不订阅周边设备发现(订阅加入设备)
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param deviceType
     */
    UnsubscribeZBDeviceDiscovery.Response unsubscribeZBDeviceDiscovery(String deviceId, String zbType, String deviceType) throws BusinessException;


    /**
     * 不订阅周边设备发现(订阅加入设备)
     *
     * @desc:
     * @param deviceId
     * @param zbType
     * @param deviceType
     * @param timeout (millis)
     */
    UnsubscribeZBDeviceDiscovery.Response unsubscribeZBDeviceDiscovery(String deviceId, String zbType, String deviceType, int timeout) throws BusinessException;


    /**
     * 更新监控画面
     *
     * @desc:
     * @param id
     * @param status
     */
    UpdatePublicLive.Response updatePublicLive(String id, int status) throws BusinessException;


    /**
     * 更新监控画面
     *
     * @desc:
     * @param id
     * @param status
     * @param timeout (millis)
     */
    UpdatePublicLive.Response updatePublicLive(String id, int status, int timeout) throws BusinessException;


    /**
     * 更新用户头像
     *
     * @desc:PHP相关
     * @param url
     */
    UpdateUserIcon.Response updateUserIcon(String url) throws BusinessException;


    /**
     * 更新用户头像
     *
     * @desc:PHP相关
     * @param url
     * @param timeout (millis)
     */
    UpdateUserIcon.Response updateUserIcon(String url, int timeout) throws BusinessException;


    /**
     * 更新用户昵称
     *
     * @desc:PHP相关
     * @param nickname
     */
    UpdateUserNickname.Response updateUserNickname(String nickname) throws BusinessException;


    /**
     * 更新用户昵称
     *
     * @desc:PHP相关
     * @param nickname
     * @param timeout (millis)
     */
    UpdateUserNickname.Response updateUserNickname(String nickname, int timeout) throws BusinessException;


    /**
     * 升级设备
     *
     * @desc:
     * @param devId
     * @param devModel
     * @param devVersion
     */
    UpgradeDevice.Response upgradeDevice(String devId, String devModel, String devVersion) throws BusinessException;


    /**
     * 升级设备
     *
     * @desc:
     * @param devId
     * @param devModel
     * @param devVersion
     * @param timeout (millis)
     */
    UpgradeDevice.Response upgradeDevice(String devId, String devModel, String devVersion, int timeout) throws BusinessException;


    /**
     * 上传设备封面图片
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param pictureData
     * @param pictureType
     */
    UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String deviceId, String channelId, String pictureData, String pictureType) throws BusinessException;


    /**
     * 上传设备封面图片
     *
     * @desc:
     * @param deviceId
     * @param channelId
     * @param pictureData
     * @param pictureType
     * @param timeout (millis)
     */
    UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String deviceId, String channelId, String pictureData, String pictureType, int timeout) throws BusinessException;


    /**
     * 用户登录
     *
     * @desc:devtype=1:phone(deleted)/2 - pc/3 - microblog/4 - QQ/5 - email/6 - weixin/7 - google/8 - facebook/9 - yahoo/10 - twitter 
     * @param username
     * @param userpwd
     * @param lang
     * @param imei
     * @param devtype
     */
    UserLogin.Response userLogin(String username, String userpwd, String lang, String imei, int devtype) throws BusinessException;


    /**
     * 用户登录
     *
     * @desc:devtype=1:phone(deleted)/2 - pc/3 - microblog/4 - QQ/5 - email/6 - weixin/7 - google/8 - facebook/9 - yahoo/10 - twitter 
     * @param username
     * @param userpwd
     * @param lang
     * @param imei
     * @param devtype
     */
    UserLogin.Response userLogin(String username, String userpwd, String lang, String imei, String devtype) throws BusinessException;


    /**
     * 用户注销
     *
     * @desc:
     */
    UserLogout.Response userLogout() throws BusinessException;


    /**
     * 用户注销
     *
     * @desc:
     * @param timeout (millis)
     */
    UserLogout.Response userLogout(int timeout) throws BusinessException;


    /**
     * 验证第三方账号
     *
     * @desc:
     * @param platformType
     * @param thirdPartId
     * @param accessToken
     * @param nickName
     */
    ValidateThirdpartyAccount.Response validateThirdpartyAccount(String platformType, String thirdPartId, String accessToken, String nickName) throws BusinessException;


    /**
     * 验证第三方账号
     *
     * @desc:
     * @param platformType
     * @param thirdPartId
     * @param accessToken
     * @param nickName
     * @param timeout (millis)
     */
    ValidateThirdpartyAccount.Response validateThirdpartyAccount(String platformType, String thirdPartId, String accessToken, String nickName, int timeout) throws BusinessException;


    /**
     * 验证验证码
     *
     * @desc:
     * @param phone
     * @param validCode
     */
    VerifyValidCode.Response verifyValidCode(String phone, String validCode) throws BusinessException;


    /**
     * 验证验证码
     *
     * @desc:
     * @param phone
     * @param validCode
     * @param timeout (millis)
     */
    VerifyValidCode.Response verifyValidCode(String phone, String validCode, int timeout) throws BusinessException;


    /**
     * 唤醒好友终端
     *
     * @desc:唤醒好友终端,返回码: -1:用户未告诉服务器终端名称(未登录或未更新) 1:好友不存在 -2:好友手机未登录 0:命令执行成功
     * @param userId
     */
    WakeupFriendClient.Response wakeupFriendClient(String userId) throws BusinessException;


    /**
     * 唤醒好友终端
     *
     * @desc:唤醒好友终端,返回码: -1:用户未告诉服务器终端名称(未登录或未更新) 1:好友不存在 -2:好友手机未登录 0:命令执行成功
     * @param userId
     * @param timeout (millis)
     */
    WakeupFriendClient.Response wakeupFriendClient(String userId, int timeout) throws BusinessException;


}
