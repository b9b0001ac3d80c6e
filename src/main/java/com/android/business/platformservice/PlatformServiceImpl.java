/*
 * Turns each app-level platform request into a single call on the protocol object returned by
 * getCivilProtocal, then copies the response fields into the app's entity classes. Most methods
 * follow one of two patterns. In the first, they build arguments by mapping enums to the strings
 * or integers the protocol expects and by converting milliseconds to seconds. In the second, they
 * read a response and either return false on null, raise BusinessException code 9 when the
 * response or a needed field is missing, or copy fields directly. The shared state is a weakly
 * held protocol reference, refilled lazily under a class-wide lock, plus one timeout value passed
 * to many calls. Schedule methods convert between a seven-slot Monday-first boolean week and
 * comma-separated day names, "everyday", "workday" or "once".
 */
package com.android.business.platformservice;

import android.os.Build;
import android.text.TextUtils;

import com.android.business.civil.CivilClient;
import com.android.business.civil.ICivilProtocol;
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
import com.android.business.entity.HistorySnaps;
import com.android.business.entity.HistoryVideos;
import com.android.business.entity.MessageInfo;
import com.android.business.entity.P2pServerInfo;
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
import com.android.business.push.IPushModule;
import com.android.business.util.RestApiUtil;
import com.android.business.util.Util;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.example.dhcommonlib.util.MD5Helper;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.telberen.client.api.civil.chat.GetAddFriendMessage;
import com.telberen.client.api.civil.chat.GetChatServer;
import com.telberen.client.api.civil.chat.GetFriendClient;
import com.telberen.client.api.civil.chat.GetFriendList;
import com.telberen.client.api.civil.device.BindDevice;
import com.telberen.client.api.civil.device.CheckDeviceBindOrNot;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceShare;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GetPanoPictureUrl;
import com.telberen.client.api.civil.device.GetPanoScanProgress;
import com.telberen.client.api.civil.device.GetPublicLive;
import com.telberen.client.api.civil.device.GetPublicLiveStream;
import com.telberen.client.api.civil.device.SetAlarmPlanConfig;
import com.telberen.client.api.civil.device.SetDeviceShare;
import com.telberen.client.api.civil.device.SetPublicLive;
import com.telberen.client.api.civil.device.UpdatePublicLive;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetChnAlarmMessage;
import com.telberen.client.api.civil.message.GetGrowupHistory;
import com.telberen.client.api.civil.message.GetGrowupVideo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.GetSystemMessage;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.scene.GetSceneDef;
import com.telberen.client.api.civil.scene.GetScenePlan;
import com.telberen.client.api.civil.scene.SetSceneDef;
import com.telberen.client.api.civil.scene.SetScenePlan;
import com.telberen.client.api.civil.share.GetShareFile;
import com.telberen.client.api.civil.share.GetShareFileList;
import com.telberen.client.api.civil.share.GetUserRecordList;
import com.telberen.client.api.civil.share.PublicGrowupVideo;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.storage.GetStorageStrategyList;
import com.telberen.client.api.civil.storage.QueryCloudRecordBitmap;
import com.telberen.client.api.civil.storage.QueryCloudRecords;
import com.telberen.client.api.civil.user.GetLoginInfo;
import com.telberen.client.api.civil.user.GetThirdpartyAccountList;
import com.telberen.client.api.civil.user.GetUserInfo;
import com.telberen.client.api.civil.user.UserLogin;
import com.telberen.client.api.civil.user.ValidateThirdpartyAccount;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.AddZBDevice;
import com.telberen.client.api.civil.zb.GetDiscoveredZBDeviceList;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.base.GetAlarmPlan;
import com.telberen.client.api.dms.base.GetTransferStream;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.QueryRecords;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.base.SetAlarmPlan;
import com.telberen.client.api.dms.base.SetVideoEncoding;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-call state apart from the cached protocol reference. Each method resolves the
 * protocol again through getCivilProtocal, so a protocol object that has been garbage-collected is
 * fetched again on the next call.
 */
public class PlatformServiceImpl implements IPlatformService {

    /**
     * Weak, so this cache never keeps the protocol module alive by itself. Its referent can be
     * cleared between any two calls, which is why getCivilProtocal checks it for null and rebuilds
     * it.
     */
    private WeakReference<ICivilProtocol> wrCivilProtocol;

    /**
     * Passed as the timeout argument to the protocol calls that accept one, such as Wi-Fi, stream
     * address, record query, upgrade and breathing-light calls. panoLocationToPtz passes the same
     * value as a literal instead of using this field.
     */
    private final int DMS_TIMEOUT = 45000;

    /**
     * Passes true as the second argument to acceptFriend. Returns true for any non-null response
     * and false for null. Any BusinessException raised by the call propagates unchanged.
     */
    @Override
    public boolean acceptFriend(String friendUserName) throws BusinessException {
        if (getCivilProtocal().acceptFriend(friendUserName, true) != null) {
            return true;
        }
        return false;
    }

    /**
     * A null response is raised as BusinessException code 9 instead of returning false. Callers
     * therefore only ever see true or an exception.
     */
    @Override
    public boolean addDevice(String uuid, String code) throws BusinessException {
        // A newly created GpsInfo with none of its fields set, so this path sends no location.
        BindDevice.RequestData.GpsInfo gpsInfo = new BindDevice.RequestData.GpsInfo();
        BindDevice.Response res = getCivilProtocal().bindDevice(gpsInfo, uuid, code);
        if (res != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Adds a sub-device under channelId using the given name and password, waiting up to
     * DMS_TIMEOUT. The returned ids, online flag, switch state, type and force-upgrade flag are
     * copied into a new FittingInfo. A null response gives null, not an exception.
     */
    @Override
    public FittingInfo addFitting(String channelId, String name, String password)
            throws BusinessException {
        // The argument order differs from this method's parameters: password comes first, then
        // channel, name and timeout.
        AddZBDevice.Response res = getCivilProtocal().addZBDevice(password, channelId, name,
                DMS_TIMEOUT);
        FittingInfo fittingInfo = null;
        if (res != null) {
            AddZBDevice.ResponseData responseData = res.data;
            fittingInfo = new FittingInfo();
            fittingInfo.setChannelId(responseData.channelId);
            fittingInfo.setDeviceId(responseData.deviceId);
            fittingInfo.setId(responseData.zbDeviceId);
            // online is an integer flag, and only the value 1 counts as Online. For example, 0 or
            // 2 both produce Offline.
            fittingInfo.setLineState(responseData.online == 1 ? DeviceInfo.DeviceState.Online
                    : DeviceInfo.DeviceState.Offline);
            fittingInfo.setName(responseData.zbDeviceName);
            // Only the exact, case-sensitive string "on" maps to State.on. Any other value, such
            // as "ON" or "off", maps to off. status must be non-null for equals to be called on
            // it.
            fittingInfo.setState(responseData.status.equals("on") ? FittingInfo.State.on
                    : FittingInfo.State.off);
            // The raw type value is converted by RestApiUtil.getDeviceType, the same helper that
            // getSceneDef and getSubcribeFittingList use.
            fittingInfo.setType(RestApiUtil.getDeviceType(responseData.type));
            fittingInfo.setForceUpgrage(responseData.forceUpgrade);
        }
        return fittingInfo;
    }

    /**
     * Returns true for a non-null response and false for null, following the same pattern as
     * acceptFriend and delFriend.
     */
    @Override
    public boolean addFriend(String friendUserName) throws BusinessException {
        if (getCivilProtocal().addFriend(friendUserName) != null) {
            return true;
        }
        return false;
    }

    /**
     * Sends the friend's name and the new alias. A non-null response is reported as true.
     */
    @Override
    public boolean aliasNickName(String name, String alisas) throws BusinessException {
        if (getCivilProtocal().aliasFriend(name, alisas) != null) {
            return true;
        }
        return false;
    }

    /**
     * The account type is sent as the enum constant's name(), so a constant named weixin is sent
     * as "weixin". getType() must be non-null, or name() cannot be called.
     */
    @Override
    public boolean bingThirdAccount(ThirdAccountInfo info) throws BusinessException {
        return getCivilProtocal().bindThirdpartyAccount(
                info.getAccountName(), info.getAccountId(), info.getToken(), info.getType().name()) != null;
    }

    /**
     * Answers whether the device's bind state matches bind. It is true only when the server
     * reports the device bound and isMine equals bind. For example, bound with isMine true and
     * bind true gives true, and bound with isMine false and bind false also gives true. An unbound
     * device gives false whatever bind is.
     */
    @Override
    public boolean checkDevcieBind(String uuid, boolean bind) throws BusinessException {
        try {
            final CheckDeviceBindOrNot.Response res = getCivilProtocal().checkDeviceBindOrNot(uuid);
            // The code-9 exception thrown here is itself a BusinessException, so the catch below
            // receives it. Because 9 matches none of the mapped codes, it is rethrown unchanged.
            if (res == null || res.data == null) {
                throw new BusinessException(9);
            } else {
                if (res.data.isBind && res.data.isMine == bind) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (BusinessException e) {
            // map the server's bind-state error codes onto the answer
            if (e.errorCode == 3005 || e.errorCode == 3001) {
                // Error codes 3005 and 3001 both become a plain false answer instead of an
                // exception.
                return false;
            } else if (e.errorCode == 3003) {
                // For code 3003 the answer equals bind itself: true when bind is true, false when
                // bind is false.
                return bind;
            } else if (e.errorCode == 3006) {
                // For code 3006 the answer is the opposite of bind: bind true gives false, and
                // bind false gives true.
                return bind ? false : true;
            }
            // Any other error code, including the 9 raised above, is passed back to the caller.
            throw e;
        }
    }

    /**
     * Requests the device list filtered to this single uuid and type. An empty list returns false
     * rather than raising an exception. Only the first entry's online flag is read, even if the
     * server returns more than one entry.
     */
    @Override
    public boolean checkDeviceOnline(String uuid, String type) throws BusinessException {
        ArrayList<String> uuids = new ArrayList<String>();
        uuids.add(uuid);
        final GetDeviceList.Response res = getCivilProtocal().getDeviceList(uuids, type);
        if (res == null || res.data == null || res.data.devices == null) {
            throw new BusinessException(9);
        } else {
            if (res.data.devices.size() <= 0) {
                return false;
            }
            return res.data.devices.get(0).online;
        }
    }

    /**
     * Closes public live by calling setPublicLive with 0 in the position where setPublicLive
     * otherwise passes the day count. url, page and token are copied back, but publicExpire is not
     * set, unlike getPublicLive and setPublicLive.
     */
    @Override
    public PublicLiveInfo closePublicLive(String uuid, int channelId) throws BusinessException {
        final SetPublicLive.Response res = getCivilProtocal().setPublicLive(0,
                String.valueOf(channelId), uuid);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        } else {
            PublicLiveInfo info = new PublicLiveInfo();
            info.setUrl(res.data.url);
            info.setPage(res.data.page);
            info.setToken(res.data.token);
            return info;
        }
    }

    /**
     * Sends Wi-Fi credentials to the device with DMS_TIMEOUT, passing password, true, BSSID, the
     * encoded SSID and uuid. The Status string is matched case-sensitively. Any status other than
     * "Timeout" or "AuthFail" leaves the default result, Success.
     */
    @Override
    public DeviceInfo.ConnectWifiResult configWifi(String uuid, WifiInfo info) throws BusinessException {
        // The SSID is URL-encoded before sending; for example, "home net" becomes "home+net"
        // because URLEncoder turns spaces into plus signs.
        String ssid = URLEncoder.encode(info.getSsid());
        final ConnectWifi.Response res = getCivilProtocal().connectWifi(info.getPasswrod(), true,
                info.getBbid(), ssid, uuid, DMS_TIMEOUT);
        // Starts as Success, so an unrecognised status string is also reported as Success.
        DeviceInfo.ConnectWifiResult result = DeviceInfo.ConnectWifiResult.Success;
        if (res.data.Status.equals("Success")) {
            result = DeviceInfo.ConnectWifiResult.Success;
        } else if (res.data.Status.equals("Timeout")) {
            result = DeviceInfo.ConnectWifiResult.Timeout;
        } else if (res.data.Status.equals("AuthFail")) {
            result = DeviceInfo.ConnectWifiResult.AuthFail;
        }
        return result;
    }

    /**
     * Converts ChannelPTZInfo into the protocol's PTZ parameters: an action of "move", "locate" or
     * "" for stop, horizontal and vertical speeds of plus or minus 5, a duration string and a zoom
     * size. For example, Move with Left and Short gives action "move", x speed -5, y speed 0,
     * duration "200" and size 1.0.
     */
    @Override
    public boolean controlPTZ(String uuid, String channelId, ChannelPTZInfo ptzInfo)
            throws BusinessException {
        String sspeed = null;
        int xspeed = 0;
        int yspeed = 0;
        String action = "";
        double size = 1f;
        if (ptzInfo.getOperation() == ChannelPTZInfo.Operation.Move) {
            // Forever is sent as "last". Long, Generral and Short are sent as "1000", "500" and
            // "200". A duration matching none of these leaves sspeed null.
            if (ptzInfo.getDuration() == ChannelPTZInfo.Duration.Forever) {
                sspeed = "last";
            } else if (ptzInfo.getDuration() == ChannelPTZInfo.Duration.Long) {
                sspeed = "1000";
            } else if (ptzInfo.getDuration() == ChannelPTZInfo.Duration.Generral) {
                sspeed = "500";
            } else if (ptzInfo.getDuration() == ChannelPTZInfo.Duration.Short) {
                sspeed = "200";
            }
            if (ptzInfo.getDirection() == ChannelPTZInfo.Direction.Left) {
                xspeed = -5;
                yspeed = 0;
                action = "move";
            } else if (ptzInfo.getDirection() == ChannelPTZInfo.Direction.Right) {
                xspeed = 5;
                yspeed = 0;
                action = "move";
            } else if (ptzInfo.getDirection() == ChannelPTZInfo.Direction.Up) {
                xspeed = 0;
                yspeed = 5;
                action = "move";
            } else if (ptzInfo.getDirection() == ChannelPTZInfo.Direction.Down) {
                xspeed = 0;
                yspeed = -5;
                action = "move";
            } else if (ptzInfo.getDirection() == ChannelPTZInfo.Direction.ZoomIn) {
                xspeed = 0;
                yspeed = 0;
                action = "move";
                size = 0.5f;
            } else if (ptzInfo.getDirection() == ChannelPTZInfo.Direction.ZoomOut) {
                xspeed = 0;
                yspeed = 0;
                action = "move";
                size = 1.5f;
            } else {
                action = "move";
            }
        } else if (ptzInfo.getOperation() == ChannelPTZInfo.Operation.Locate) {
            action = "locate";
        } else if (ptzInfo.getOperation() == ChannelPTZInfo.Operation.Stop) {
            action = "";
        }
        // The argument order is action, y speed, duration, x speed, size, channel, uuid. A
        // non-null response gives true.
        return getCivilProtocal().controlPTZ(action, yspeed, sspeed, xspeed,
                size, channelId, uuid) != null ? true : false;
    }

    /**
     * Schedules the jack to switch to state at the current time plus time. A null state is sent as
     * "on". unCountDownJack issues the same call with 1 instead of 0 as the fourth argument and
     * null state and time.
     */
    @Override
    public boolean countDownJack(String uuid, String fittingId, FittingInfo.State state, long time)
            throws BusinessException {
        boolean b = false;
        String s;
        if (state != null) {
            s = state == FittingInfo.State.on ? "on" : "off";
        } else {
            s = "on";
        }
        // time is added to the current epoch milliseconds and the result is formatted by
        // TimeDataHelper.getDateEN. For example, time 60000 targets one minute from now.
        final String strTime = TimeDataHelper.getDateEN((new Date()).getTime() + time);
        if (getCivilProtocal().setZBDeviceCountDown(s, strTime, uuid, 0, fittingId) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Deletes alarm messages for a channel and uuid. A null id list is replaced by an empty list
     * before the call. A non-null response gives true.
     */
    @Override
    public boolean delAlarmMessages(String uuid, String channelId, List<Long> alarmMsgIdList,
            MessageInfo.ReadType readType) throws BusinessException {
        boolean b = false;

        int i = -1;
        // readType becomes 1 for Readed, 0 for Unread, and -1 for null or any other constant.
        // markAlarmMessages instead falls back to 0.
        if (readType != null) {
            i = readType == MessageInfo.ReadType.Readed ? 1
                    : readType == MessageInfo.ReadType.Unread ? 0 : i;
        }
        if (alarmMsgIdList == null) {
            alarmMsgIdList = new ArrayList<Long>();
        }
        if (getCivilProtocal().deleteAlarmMessage(channelId, alarmMsgIdList, i, uuid) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Unbinds the device and forwards the notify flag. A null response is raised as code 9, so
     * callers only see true or an exception.
     */
    @Override
    public boolean delDevice(boolean notify, String uuid) throws BusinessException {
        if (getCivilProtocal().unbindDevice(notify, uuid) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The protocol receives channelId first, then ipcuuid, then uuid, which is a different order
     * from this method's parameters.
     */
    @Override
    public boolean delFitting(String ipcuuid, String uuid, String channelId)
            throws BusinessException {
        boolean b = false;

        if (getCivilProtocal().deleteZBDevice(channelId, ipcuuid, uuid) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Returns true for a non-null response and false for null.
     */
    @Override
    public boolean delFriend(String userName) throws BusinessException {
        if (getCivilProtocal().deleteFriend(userName) != null) {
            return true;
        }
        return false;
    }

    /**
     * Deletes an uploaded user record by id. A non-null response gives true.
     */
    @Override
    public boolean delUploadRecord(long recordId) throws BusinessException {
        if (getCivilProtocal().deleteUserRecord(recordId) != null) {
            return true;
        }

        return false;
    }

    /**
     * Passes an empty string as the first argument and channelId as a decimal string. The response
     * is ignored, so failure is reported only through an exception.
     */
    @Override
    public void deleteSharedDevice(String deviceId, int channelId) throws BusinessException {
        getCivilProtocal().deleteDeviceShare("", String.valueOf(channelId), deviceId);
    }

    /**
     * Returns true whenever postFeedback completes without throwing; the response is not
     * inspected.
     */
    @Override
    public boolean feedback(String message, String contact) throws BusinessException {
        getCivilProtocal().postFeedback(message, contact);
        return true;
    }

    /**
     * Copies title, picture URL, link URL and time from the response into AdvertMessageInfo.
     */
    @Override
    public AdvertMessageInfo getAdvertMessage() throws BusinessException {
        final GetAdvertMessage.Response res = getCivilProtocal().getAdvertMessage();
        AdvertMessageInfo info = new AdvertMessageInfo();
        info.setTitle(res.data.title);
        info.setPicUrl(res.data.picUrl);
        info.setUrl(res.data.url);
        info.setTime(res.data.time);
        return info;
    }

    /**
     * Issues the same getAdvertMessage request as getAdvertMessage and copies the same four
     * fields, but into an AdvertisingInfo.
     */
    @Override
    public AdvertisingInfo getAdvertising() throws BusinessException {
        final GetAdvertMessage.Response res = getCivilProtocal().getAdvertMessage();
        AdvertisingInfo info = new AdvertisingInfo();
        info.setPicUrl(res.data.picUrl);
        info.setTime(res.data.time);
        info.setTitle(res.data.title);
        info.setUrl(res.data.url);
        return info;
    }

    /**
     * Maps the device's Sound string without regard to case: "alert" gives 0, "notice" gives 1,
     * and anything else, such as "mute", gives 2. This is the reverse of the mapping used by
     * setAlarmEffect.
     */
    @Override
    public int getAlarmEffect(String userName, String uuid) throws BusinessException {
        String s = getCivilProtocal().getAlarmEffect(userName, uuid, DMS_TIMEOUT).data.Sound;
        return s.equalsIgnoreCase("alert") ? 0 : s.equalsIgnoreCase("notice") ? 1 : 2;
    }

    /**
     * Fetches alarm messages for a channel, passing count, channel, read status, eventIndex and
     * uuid, with 0L in the other two long positions. readType Readed gives 1, Unread gives 0, and
     * null or anything else gives -1.
     */
    @Override
    public List<AlarmMessageInfo> getAlarmMessages(String uuid, String channelId, long eventIndex,
            MessageInfo.ReadType readType, int count) throws BusinessException {
        int status = -1;
        if (readType == MessageInfo.ReadType.Readed) {
            status = 1;
        } else if (readType == MessageInfo.ReadType.Unread) {
            status = 0;
        }
        final GetAlarmMessage.Response res = getCivilProtocal().getAlarmMessage(count, channelId,
                status, 0L, eventIndex, 0L, uuid);
        List<AlarmMessageInfo> list = new ArrayList<AlarmMessageInfo>();
        AlarmMessageInfo info = null;
        for (GetAlarmMessage.ResponseData.AlarmsElement ele : res.data.alarms) {
            info = new AlarmMessageInfo();
            // Type codes: 0 PIR, 1 DI, 2 UnKnow, 3 LV, 4 ZBPIR, 5 MV, 6 UnMV. Any other code also
            // becomes UnKnow. getChnAlarmMessage and getAlarmStatistics use the same numbering.
            switch (ele.type) {
                case 0:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.PIR);
                    break;
                case 1:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.DI);
                    break;
                case 2:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.UnKnow);
                    break;
                case 3:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.LV);
                    break;
                case 4:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.ZBPIR);
                    break;
                case 5:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.MV);
                    break;
                case 6:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.UnMV);
                    break;
                default:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.UnKnow);
                    break;
            }
            info.setId(ele.alarmId);
            info.setChannelId(ele.channelId);
            info.setDeviceId(ele.deviceId);
            info.setLocalDate(ele.localDate);
            info.setName(ele.name);
            // readFlag 1 means Readed; any other value, including 0, means Unread.
            info.setReadType(ele.readFlag == 1 ? MessageInfo.ReadType.Readed
                    : MessageInfo.ReadType.Unread);
            info.setTime(ele.time);
            info.setThumbUrl(ele.thumbUrl);
            info.setPicurlArray(ele.picurlArray);
            // The remark has no typed field, so it is stored as the extended attribute "remark".
            info.setExtandAttributeValue("remark", ele.remark);
            list.add(info);
        }
        return list;
    }

    /**
     * Reads the device's alarm rules. Each rule's begin and end strings are parsed by
     * RestApiUtil.string2hhmm, and the hour and minute are taken through a Calendar. If parsing
     * returns null, that end's hour and minute keep AlarmPlanInfo's defaults.
     */
    @Override
    public List<AlarmPlanInfo> getAlarmPlan(String uuid, String channelId) throws BusinessException {
        final GetAlarmPlan.Response res = getCivilProtocal().getAlarmPlan(uuid, channelId);
        List<GetAlarmPlan.ResponseData.RuleStructElement> ruleList = res.data.Rule;
        List<AlarmPlanInfo> list = new ArrayList<AlarmPlanInfo>();
        AlarmPlanInfo info = null;
        for (GetAlarmPlan.ResponseData.RuleStructElement ele : ruleList) {
            info = new AlarmPlanInfo();
            Date beginDate = RestApiUtil.string2hhmm(ele.BeginTime);
            Date endDate = RestApiUtil.string2hhmm(ele.EndTime);
            if (beginDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(beginDate);
                info.setBeginHour(calendar.get(Calendar.HOUR_OF_DAY));
                info.setBeginMinute(calendar.get(Calendar.MINUTE));
            }
            if (endDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                info.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
                info.setEndMinute(calendar.get(Calendar.MINUTE));
            }
            // The mode string is converted with RestApiUtil.stringToSceneMode; setAlarmPlan
            // converts it back with sceneModetoString.
            info.setMode(RestApiUtil.stringToSceneMode(ele.Mode));
            boolean[] period = new boolean[7];
            Arrays.fill(period, false);
            // Week parsing, Monday first: "everyday" sets all seven slots, and "Monday,Wednesday"
            // gives true, false, true, false, false, false, false. Tokens are compared
            // case-sensitively and are not trimmed, so "Monday, Tuesday" leaves Tuesday unset
            // because of the leading space. Unknown tokens are ignored.
            if (ele.Period.equals("everyday")) {
                Arrays.fill(period, true);
            } else {
                String[] periods = ele.Period.split(",");
                // Only the first seven comma-separated tokens are examined. An eighth token is
                // never looked at, even if it names a day.
                for (int i = 0; i < periods.length && i < 7; i++) {
                    if (periods[i].equals("Monday")) {
                        period[0] = true;
                    } else if (periods[i].equals("Tuesday")) {
                        period[1] = true;
                    } else if (periods[i].equals("Wednesday")) {
                        period[2] = true;
                    } else if (periods[i].equals("Thursday")) {
                        period[3] = true;
                    } else if (periods[i].equals("Friday")) {
                        period[4] = true;
                    } else if (periods[i].equals("Saturday")) {
                        period[5] = true;
                    } else if (periods[i].equals("Sunday")) {
                        period[6] = true;
                    } else if (periods[i].equals("workday")) {
                        // Arrays.fill's end index is exclusive, so "workday" sets indexes 0 to 4.
                        Arrays.fill(period, 0, 5, true);
                    }
                }
            }
            info.setPeriod(period);
            list.add(info);
        }
        return list;
    }

    /**
     * Reads rules from the first channel of the response only; the request names a single
     * channelId. Begin and end are split into hour, minute and second, and each rule's enable flag
     * is copied.
     */
    @Override
    public List<AlarmPlanConfigInfo> getAlarmPlanConfig(String uuid, String channelId)
            throws BusinessException {
        final GetAlarmPlanConfig.Response res = getCivilProtocal().getAlarmPlanConfig(uuid,
                channelId);
        List<GetAlarmPlanConfig.ResponseData.ChannelsElement.RulesElement> ruleList = res.data.channels.get(0).rules;
        List<AlarmPlanConfigInfo> list = new ArrayList<AlarmPlanConfigInfo>();
        AlarmPlanConfigInfo info = null;
        for (GetAlarmPlanConfig.ResponseData.ChannelsElement.RulesElement ele : ruleList) {
            info = new AlarmPlanConfigInfo();
            Date beginDate = RestApiUtil.string2hhmm(ele.beginTime);
            Date endDate = RestApiUtil.string2hhmm(ele.endTime);
            if (beginDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(beginDate);
                info.setBeginHour(calendar.get(Calendar.HOUR_OF_DAY));
                info.setBeginMinute(calendar.get(Calendar.MINUTE));
                info.setBeginSecond(calendar.get(Calendar.SECOND));
            }
            if (endDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                info.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
                info.setEndMinute(calendar.get(Calendar.MINUTE));
                info.setEndSecond(calendar.get(Calendar.SECOND));
            }
            boolean[] period = new boolean[7];
            Arrays.fill(period, false);
            // Uses the same week parsing as getAlarmPlan, including "workday" and "everyday", but
            // the result is stored with setRepeatWeek.
            if (ele.period.equals("everyday")) {
                Arrays.fill(period, true);
            } else {
                String[] periods = ele.period.split(",");
                for (int i = 0; i < periods.length && i < 7; i++) {
                    if (periods[i].equals("Monday")) {
                        period[0] = true;
                    } else if (periods[i].equals("Tuesday")) {
                        period[1] = true;
                    } else if (periods[i].equals("Wednesday")) {
                        period[2] = true;
                    } else if (periods[i].equals("Thursday")) {
                        period[3] = true;
                    } else if (periods[i].equals("Friday")) {
                        period[4] = true;
                    } else if (periods[i].equals("Saturday")) {
                        period[5] = true;
                    } else if (periods[i].equals("Sunday")) {
                        period[6] = true;
                    } else if (periods[i].equals("workday")) {
                        Arrays.fill(period, 0, 5, true);
                    }
                }
            }
            info.setRepeatWeek(period);
            info.setEnable(ele.enable);
            list.add(info);
        }
        return list;
    }

    /**
     * Builds a statistics mode from period and unit, and maps each alarm type to the same integer
     * codes that getAlarmMessages reads. The codes are sent in list order, with duplicates kept.
     * The server's list of counts is returned as is.
     */
    @Override
    public List<Integer> getAlarmStatistics(String uuid, String channelId,
            List<AlarmMessageInfo.AlarmMessageType> list, String unit, String period)
            throws BusinessException {
        GetAlarmStatistics.RequestData.StatisticsMode mode = new GetAlarmStatistics.RequestData.StatisticsMode();
        mode.period = period;
        mode.unit = unit;
        List<Integer> types = new ArrayList<Integer>();
        for (AlarmMessageInfo.AlarmMessageType type : list) {
            switch (type) {
                case DI:
                    types.add(1);
                    break;
                case LV:
                    types.add(3);
                    break;
                case MV:
                    types.add(5);
                    break;
                case PIR:
                    types.add(0);
                    break;
                case UnKnow:
                    types.add(2);
                    break;
                case UnMV:
                    types.add(6);
                    break;
                case ZBPIR:
                    types.add(4);
                    break;
                // Not reached for the seven constants listed above; any further enum constant
                // would be dropped from the request.
                default:
                    break;
            }
        }
        final GetAlarmStatistics.Response res = getCivilProtocal().getAlarmStatistics(mode,
                channelId, types, uuid);
        return res.data.alarmStatistics;
    }

    /**
     * Reads only the android section of the version response: APK URL, base version, latest
     * version and update text.
     */
    @Override
    public AppVersionInfo getAppVersionInfo() throws BusinessException {
        final GetAppVersionInfo.Response res = getCivilProtocal().getAppVersionInfo();
        AppVersionInfo info = new AppVersionInfo();
        info.setApkUrl(res.data.android.apkUrl);
        info.setBaseVersion(res.data.android.baseVersion);
        info.setLastVersion(res.data.android.lastVersion);
        info.setUpdateInfo(res.data.android.updateInfo);
        return info;
    }

    /**
     * Passes an empty string and the uuid with DMS_TIMEOUT, and returns the raw Status string. A
     * missing response, data or Status is raised as code 9.
     */
    @Override
    public String getBreathingLight(String uuid) throws BusinessException {
        final GetBreathingLight.Response res = getCivilProtocal().getBreathingLight("", uuid,
                DMS_TIMEOUT);
        if (res == null || res.data == null || res.data.Status == null) {
            throw new BusinessException(9);
        } else {
            return res.data.Status;
        }
    }

    /**
     * Copies the chat server's IP and port from the response into ChatServerInfo.
     */
    @Override
    public ChatServerInfo getChatServerInfo() throws BusinessException {
        final GetChatServer.Response res = getCivilProtocal().getChatServer();
        ChatServerInfo info = new ChatServerInfo();
        info.setServerIp(res.data.serverIp);
        info.setServerPort(res.data.serverPort);
        return info;
    }

    /**
     * Builds one summary per channel, holding the latest alarm's type, name, time, thumbnail and
     * unread count. The type codes follow the same table as getAlarmMessages.
     */
    @Override
    public List<ChannelAlarmMessageInfo> getChnAlarmMessage() throws BusinessException {
        final GetChnAlarmMessage.Response res = getCivilProtocal().getChnAlarmMessage();
        List<GetChnAlarmMessage.ResponseData.ChnAlarmsElement> list = res.data.chnAlarms;
        List<ChannelAlarmMessageInfo> infos = new ArrayList<ChannelAlarmMessageInfo>();
        ChannelAlarmMessageInfo info = null;
        for (GetChnAlarmMessage.ResponseData.ChnAlarmsElement ele : list) {
            info = new ChannelAlarmMessageInfo();
            switch (ele.type) {
                case 0:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.PIR);
                    break;
                case 1:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.DI);
                    break;
                case 2:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.UnKnow);
                    break;
                case 3:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.LV);
                    break;
                case 4:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.ZBPIR);
                    break;
                case 5:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.MV);
                    break;
                case 6:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.UnMV);
                    break;
                default:
                    info.setAlarmMessageType(AlarmMessageInfo.AlarmMessageType.UnKnow);
                    break;
            }
            info.setDeviceId(ele.deviceId);
            info.setChannelId(ele.channelId);
            info.setName(ele.name);
            info.setTime(ele.time);
            info.setLocalDate(ele.localDate);
            info.setThumbUrl(ele.thumbUrl);
            info.setUnReadCount(ele.unread);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Lazily obtains the "civil" business module through Util.getBusinessModule and caches it in a
     * WeakReference. The fast path reads the reference without locking. When the reference is
     * absent or cleared, the method locks on the class and checks again before fetching, so
     * callers racing at that moment usually share a single fetch. The lock is class-wide, so all
     * instances share it.
     */
    public ICivilProtocol getCivilProtocal() {
        ICivilProtocol civilProtocal = null;
        // This is the first-use path. The re-check inside the lock covers another thread having
        // created wrCivilProtocol between the outer test and acquiring the lock.
        if (wrCivilProtocol == null) {
            synchronized (PlatformServiceImpl.class) {
                if (wrCivilProtocol != null) {
                    civilProtocal = wrCivilProtocol.get();
                }
                if (civilProtocal == null) {
                    // The cast requires the "civil" module to implement ICivilProtocol; any other
                    // type would raise ClassCastException here.
                    civilProtocal = (ICivilProtocol) Util.getBusinessModule("civil");
                    wrCivilProtocol = new WeakReference<ICivilProtocol>(civilProtocal);
                }
            }
        } else {
            // The referent can be cleared at any moment. Copying it into a local variable gives
            // this call a strong hold for the rest of its use.
            civilProtocal = wrCivilProtocol.get();
            if (civilProtocal == null) {
                synchronized (PlatformServiceImpl.class) {
                    // Re-read under the lock, since another thread may already have replaced the
                    // cleared reference.
                    civilProtocal = wrCivilProtocol.get();
                    if (civilProtocal == null) {
                        civilProtocal = (ICivilProtocol) Util
                                .getBusinessModule("civil");
                        wrCivilProtocol = new WeakReference<ICivilProtocol>(civilProtocal);
                    }
                }
            }
        }
        return civilProtocal;
    }

    /**
     * number is passed as the count of login records to fetch. Each record's client name, client
     * type, IP, location and timestamp are copied.
     */
    @Override
    public List<ClientLoginInfo> getClientLoginInfo(int number) throws BusinessException {
        final GetLoginInfo.Response res = getCivilProtocal().getLoginInfo(number);
        List<GetLoginInfo.ResponseData.RecordsElement> list = res.data.records;
        List<ClientLoginInfo> infos = new ArrayList<ClientLoginInfo>();
        ClientLoginInfo info = null;
        for (GetLoginInfo.ResponseData.RecordsElement ele : list) {
            info = new ClientLoginInfo();
            info.setClientName(ele.clientName);
            info.setClientType(ele.clientType);
            info.setIp(ele.ip);
            info.setRefLocation(ele.refLocation);
            info.setTimestamp(ele.timestamp);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Raises code 3011 when the device reports LinkEnable false. The rest of the method therefore
     * runs only with LinkEnable true, returning link status 2 and the current SSID.
     */
    @Override
    public WifiInfo getConnectedWifi(String uuid) throws BusinessException {

        final GetWifiCurrent.Response res = getCivilProtocal().getWifiCurrent("", uuid, DMS_TIMEOUT);
        if (!res.data.LinkEnable) {
            throw new BusinessException(3011);
        }
        WifiInfo info = new WifiInfo();
        if (res.data.LinkEnable) {
            info.setLinkStatus(2);
        } else {
            info.setLinkStatus(0);
        }
        info.setSsid(res.data.SSID);
        return info;
    }

    /**
     * Unlike a missing response, which raises code 9, an empty device list returns null. Only the
     * first entry is parsed, by RestApiUtil.parseDeviceInfo.
     */
    @Override
    public DeviceInfo getDeviceInfo(String uuid, String type) throws BusinessException {
        ArrayList<String> uuids = new ArrayList<String>();
        uuids.add(uuid);
        final GetDeviceList.Response res = getCivilProtocal().getDeviceList(uuids, type);
        if (res == null || res.data == null || res.data.devices == null) {
            throw new BusinessException(9);
        } else {
            if (res.data.devices.size() <= 0) {
                return null;
            }
            return RestApiUtil.parseDeviceInfo(res.data.devices.get(0));
        }
    }

    /**
     * Requests every bound device by passing an empty uuid list with "bind". It returns a device
     * list plus a map from each device's uuid to its parsed channels. If two entries share a uuid,
     * both stay in devList but the later entry's channels replace the earlier ones in the map.
     */
    @Override
    public ResultGetDeviceList getDeviceList() throws BusinessException {

        final GetDeviceList.Response res = getCivilProtocal().getDeviceList(new ArrayList<String>(),
                "bind");
        if (res == null || res.data == null || res.data.devices == null) {
            throw new BusinessException(9);
        } else {
            ResultGetDeviceList data = new ResultGetDeviceList();
            ArrayList<DeviceInfo> devs = new ArrayList<DeviceInfo>();
            HashMap<String, List<ChannelInfo>> chnls = new HashMap<String, List<ChannelInfo>>();
            DeviceInfo dev = null;
            List<ChannelInfo> chls = null;
            // The collections are attached to the result before the loop, so the loop fills them
            // through data's fields.
            data.chnlList = chnls;
            data.devList = devs;
            for (GetDeviceList.ResponseData.DevicesElement ele : res.data.devices) {
                dev = RestApiUtil.parseDeviceInfo(ele);
                chls = RestApiUtil.parseChannelInfos(ele);
                data.devList.add(dev);
                data.chnlList.put(dev.getUuid(), chls);

            }
            return data;
        }
    }

    /**
     * Each Wi-Fi configuration mode string is matched case-sensitively against the Capability
     * constant names SmartConfig, SoundWave, SoftAP and LAN. Unmatched strings are dropped. The
     * model name and logo URL are copied as well.
     */
    @Override
    public DeviceModelInfo getDeviceModelInfo(String type) throws BusinessException {
        final GetDeviceModelInfo.Response res = getCivilProtocal().getDeviceModelInfo(type);
        DeviceModelInfo info = new DeviceModelInfo();
        info.setModelName(res.data.modelName);
        List<String> list = res.data.wifiConfigMode;
        List<DeviceModelInfo.Capability> cs = new ArrayList<DeviceModelInfo.Capability>();
        for (String s : list) {
            if (s.equals(DeviceModelInfo.Capability.SmartConfig.name())) {
                cs.add(DeviceModelInfo.Capability.SmartConfig);
            } else if (s.equals(DeviceModelInfo.Capability.SoundWave.name())) {
                cs.add(DeviceModelInfo.Capability.SoundWave);
            } else if (s.equals(DeviceModelInfo.Capability.SoftAP.name())) {
                cs.add(DeviceModelInfo.Capability.SoftAP);
            } else if (s.equals(DeviceModelInfo.Capability.LAN.name())) {
                cs.add(DeviceModelInfo.Capability.LAN);
            }
        }
        info.setCapabilitys(cs);
        info.setLogo(res.data.logoUrl);
        return info;
    }

    /**
     * Sharing flags are found with substring contains. For example, "videoMonitor,alarmMsg" sets
     * both flags, and any string containing "configure" sets configure. The share owner is copied
     * into every entry. getShareUserList instead splits the string on commas and compares whole
     * tokens.
     */
    @Override
    public List<ShareInfo> getDeviceShare(String uuid, int channelId) throws BusinessException {
        final GetDeviceShare.Response res = getCivilProtocal().getDeviceShare(
                String.valueOf(channelId), uuid);
        List<GetDeviceShare.ResponseData.ShareInfosElement> list = res.data.shareInfos;
        List<ShareInfo> infos = new ArrayList<ShareInfo>();
        ShareInfo info = null;
        for (GetDeviceShare.ResponseData.ShareInfosElement ele : list) {
            info = new ShareInfo();
            info.setOwner(res.data.owner);
            info.setUser(ele.username);
            if (ele.functions.contains("videoMonitor")) {
                info.setVideoMonitor(true);
            }
            if (ele.functions.contains("configure")) {
                info.setConfigure(true);
            }
            if (ele.functions.contains("alarmMsg")) {
                info.setAlarmMsg(true);
            }
            if (ele.functions.contains("videoRecord")) {
                info.setVideoRecord(true);
            }
            infos.add(info);
        }
        return infos;

    }

    /**
     * Sends a single-uuid list and uses only the first returned entry, because the loop breaks
     * after one pass. An empty version list returns a VersionInfo with no fields set.
     */
    @Override
    public VersionInfo getDeviceUpgradeVersion(String uuid) throws BusinessException {
        List<String> uuids = new ArrayList<String>();
        uuids.add(uuid);
        final GetDeviceUpgradeVersion.Response res = getCivilProtocal()
                .getDeviceUpgradeVersion(uuids);
        VersionInfo info = new VersionInfo();
        for (GetDeviceUpgradeVersion.ResponseData.VersionListElement ele : res.data.versionList) {
            info.setUrl(ele.url);
            info.setDescription(ele.description);
            info.setVersion(ele.version);
            break;
        }
        return info;
    }

    /**
     * Field mapping is delegated entirely to RestApiUtil.elementToFitting applied to the
     * response's zbDevices list.
     */
    @Override
    public List<FittingInfo> getFittingList() throws BusinessException {
        return RestApiUtil.elementToFitting(getCivilProtocal().getZBDeviceList().data.zbDevices);
    }

    /**
     * For both state and operation, only the exact string "on" maps to State.on; anything else
     * maps to off. time and period are copied unchanged.
     */
    @Override
    public List<FittingPlanInfo> getFittingPlanInfo(String uuid, String channelId)
            throws BusinessException {
        final GetZBDevicePlan.Response res = getCivilProtocal().getZBDevicePlan(uuid, channelId);
        List<GetZBDevicePlan.ResponseData.ActionsElement> list = res.data.actions;
        List<FittingPlanInfo> infos = new ArrayList<FittingPlanInfo>();

        FittingPlanInfo info = null;
        for (GetZBDevicePlan.ResponseData.ActionsElement ele : list) {
            info = new FittingPlanInfo();
            info.setAction(ele.state.equals("on") ? FittingInfo.State.on : FittingInfo.State.off);
            info.setOperation(ele.operation.equals("on") ? FittingInfo.State.on
                    : FittingInfo.State.off);
            info.setTime(ele.time);
            info.setPeriod(ele.period);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Flattens the device-to-channel tree: one FittingPowerInfo per channel, carrying its parent
     * device's id, the channel's total and the channel's month figures.
     */
    @Override
    public List<FittingPowerInfo> getFittingPowerList() throws BusinessException {
        final GetPowerConsumptionStatistics.Response res = getCivilProtocal()
                .getPowerConsumptionStatistics();
        List<GetPowerConsumptionStatistics.ResponseData.DevicesElement> list = res.data.devices;
        FittingPowerInfo info = null;
        List<FittingPowerInfo> infos = new ArrayList<FittingPowerInfo>();
        for (GetPowerConsumptionStatistics.ResponseData.DevicesElement ele : list) {
            for (GetPowerConsumptionStatistics.ResponseData.DevicesElement.ChannelsElement chele : ele.channels) {
                info = new FittingPowerInfo();
                info.setChannelId(chele.channelId);
                info.setDeviceId(ele.deviceId);
                info.setId(chele.zbDeviceId);
                info.setName(chele.name);
                info.setTotal(chele.total);
                info.setMonth(chele.month);
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Returns true when Direction equals "reverse", ignoring case. setFrameParameters sends
     * "reverse" or "normal".
     */
    @Override
    public boolean getFrameParameters(String uuid, int channelId) throws BusinessException {
        String direction = getCivilProtocal().getFrameParameters(String.valueOf(channelId), uuid,
                DMS_TIMEOUT).data.Direction;
        return direction.equalsIgnoreCase("reverse") ? true : false;
    }

    /**
     * The client type is matched case-sensitively against the names phone and box. Any other value
     * leaves the client type unset on that entry.
     */
    @Override
    public List<FriendClientInfo> getFriendClient(String friendUserName) throws BusinessException {
        final GetFriendClient.Response res = getCivilProtocal().getFriendClient(friendUserName);
        List<GetFriendClient.ResponseData.ClientsElement> list = res.data.clients;
        List<FriendClientInfo> infos = new ArrayList<FriendClientInfo>();
        FriendClientInfo info = null;
        for (GetFriendClient.ResponseData.ClientsElement ele : list) {
            info = new FriendClientInfo();
            info.setClientId(ele.clientId);
            if (ele.clientType.equals(FriendClientInfo.ClientType.phone.name())) {
                info.setClientType(FriendClientInfo.ClientType.phone);
            } else if (ele.clientType.equals(FriendClientInfo.ClientType.box.name())) {
                info.setClientType(FriendClientInfo.ClientType.box);
            }
            infos.add(info);
        }
        return infos;
    }

    /**
     * Copies alias, icon, id, names and online state for each friend. isOnline true maps to
     * onLine.
     */
    @Override
    public List<FriendInfo> getFriendList() throws BusinessException {
        final GetFriendList.Response res = getCivilProtocal().getFriendList();
        List<GetFriendList.ResponseData.FriendsElement> list = res.data.friends;
        List<FriendInfo> infos = new ArrayList<FriendInfo>();
        FriendInfo info = null;
        for (GetFriendList.ResponseData.FriendsElement ele : list) {
            info = new FriendInfo();
            info.setAlias(ele.alias);
            info.setIconUrl(ele.userIcon);
            info.setId(ele.userId);
            info.setName(ele.username);
            info.setNickname(ele.nickname);
            info.setState(ele.isOnline ? FriendInfo.LineState.onLine : FriendInfo.LineState.offLine);
            infos.add(info);
        }
        return infos;
    }

    /**
     * mode toMe is sent as 0, toOther as 1, and null or any other constant as 2. time is passed as
     * given. The two timestamps in the response are multiplied by 1000, so 1500 becomes 1500000.
     * Status 0, 1 and 2 map to none, accept and refuse; any other value gives null.
     */
    @Override
    public List<FriendRequestInfo> getFriendRequest(long time, int count, FriendRequestInfo.Mode mode)
            throws BusinessException {
        int m = mode == FriendRequestInfo.Mode.toMe ? 0 : mode == FriendRequestInfo.Mode.toOther ? 1 : 2;
        final GetAddFriendMessage.Response res = getCivilProtocal().getAddFriendMessage(count, time,
                m);
        List<GetAddFriendMessage.ResponseData.MessagesElement> list = res.data.messages;
        List<FriendRequestInfo> infos = new ArrayList<FriendRequestInfo>();
        FriendRequestInfo info = null;
        for (GetAddFriendMessage.ResponseData.MessagesElement ele : list) {
            info = new FriendRequestInfo();
            info.setAcceptUsername(ele.acceptUsername);
            info.setIcon(ele.initiatorInfo.userIcon);
            info.setId(ele.msgId);
            info.setLastTime(ele.lastTime * 1000L);
            info.setOriginalTime(ele.originalTime * 1000L);
            info.setName(ele.initiatorUsername);
            info.setNickname(ele.initiatorInfo.nickname);
            info.setStatus(ele.status == 0 ? FriendRequestInfo.Status.none
                    : ele.status == 1 ? FriendRequestInfo.Status.accept
                    : ele.status == 2 ? FriendRequestInfo.Status.refuse : null);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Builds two independent lists from the one response: snapshot days, each with date, thumbnail
     * and count, and video days, each with date, thumbnail and record id.
     */
    @Override
    public GrowupHistoryInfo getGrowupHistory(String uuid, String channelId)
            throws BusinessException {
        final GetGrowupHistory.Response res = getCivilProtocal().getGrowupHistory(uuid, channelId);
        List<GetGrowupHistory.ResponseData.SnapsElement> snapsElements = res.data.snaps;
        List<GetGrowupHistory.ResponseData.VideosElement> videosElements = res.data.videos;
        GrowupHistoryInfo growupHistoryInfo = new GrowupHistoryInfo();
        HistorySnaps historySnaps;
        List<HistorySnaps> historySnapses = new ArrayList<HistorySnaps>();
        HistoryVideos historyVideos;
        List<HistoryVideos> historyVideoses = new ArrayList<HistoryVideos>();
        for (int i = 0; i < snapsElements.size(); i++) {
            historySnaps = new HistorySnaps();
            historySnaps.setDate(snapsElements.get(i).date);
            historySnaps.setThumb(snapsElements.get(i).thumb);
            historySnaps.setCount(snapsElements.get(i).count);
            historySnapses.add(historySnaps);
        }
        for (int i = 0; i < videosElements.size(); i++) {
            historyVideos = new HistoryVideos();
            historyVideos.setDate(videosElements.get(i).date);
            historyVideos.setThumb(videosElements.get(i).thumb);
            historyVideos.setRecordId(videosElements.get(i).recordId);
            historyVideoses.add(historyVideos);
        }

        growupHistoryInfo.setHistorySnapsList(historySnapses);
        growupHistoryInfo.setHistoryVideosList(historyVideoses);
        return growupHistoryInfo;
    }

    /**
     * The protocol argument order is start, count, deviceId, end, startIndex, channelId. The snaps
     * are converted by RestApiUtil.elementToGrowupSnapsInfo.
     */
    @Override
    public List<GrowupSnapsInfo> getGrowupSnapsInfo(String deviceId, String channelId,
            long start, int count, long end, long startIndex) throws BusinessException {
        return RestApiUtil.elementToGrowupSnapsInfo(getCivilProtocal().getGrowupSnaps(start, count,
                deviceId, end, startIndex, channelId).data.snaps);
    }

    /**
     * A missing response, data or url is raised as code 9; otherwise the URL is returned as is.
     */
    @Override
    public String getGrowupVideoUrl(long id) throws BusinessException {
        final GetGrowupVideo.Response res = getCivilProtocal().getGrowupVideo(id);
        if (res == null || res.data == null || res.data.url == null) {
            throw new BusinessException(9);
        } else {
            return res.data.url;
        }
    }

    /**
     * Matches AlarmMode case-sensitively against the names Normal and Timing. Any other value
     * leaves mode null. TimeLimit is copied whatever the mode.
     */
    @Override
    public MoveSensorFitting.AlarmMode getMoveSensorMode(String uuid, String channelId)
            throws BusinessException {
        final GetAlarmMode.Response res = getCivilProtocal().getAlarmMode(channelId, uuid);
        MoveSensorFitting.AlarmMode mode = new MoveSensorFitting.AlarmMode();
        MoveSensorFitting.Mode sMode = null;
        if (res.data.AlarmMode.equals(MoveSensorFitting.Mode.Normal.name())) {
            sMode = MoveSensorFitting.Mode.Normal;
        } else if (res.data.AlarmMode.equals(MoveSensorFitting.Mode.Timing.name())) {
            sMode = MoveSensorFitting.Mode.Timing;
        }
        mode.mode = sMode;
        mode.time = res.data.TimeLimit;
        return mode;
    }

    /**
     * Returns null both when no device matches and when the first match is offline, so callers
     * cannot tell these two cases apart. A missing response still raises code 9.
     */
    @Override
    public DeviceInfo getOnlineDeviceInfo(String uuid, String type) throws BusinessException {
        ArrayList<String> uuids = new ArrayList<String>();
        uuids.add(uuid);
        final GetDeviceList.Response res = getCivilProtocal().getDeviceList(uuids, type);
        if (res == null || res.data == null || res.data.devices == null) {
            throw new BusinessException(9);
        } else {
            if (res.data.devices.size() <= 0) {
                return null;
            }
            return res.data.devices.get(0).online ? RestApiUtil
                    .parseDeviceInfo(res.data.devices.get(0)) : null;
        }
    }

    /**
     * Raises code 9 when the response, data or url is missing; otherwise returns the panorama
     * picture URL.
     */
    @Override
    public String getPanoPictureUrl(String uuid) throws BusinessException {
        final GetPanoPictureUrl.Response res = getCivilProtocal().getPanoPictureUrl(uuid);
        if (res == null || res.data == null || res.data.url == null) {
            throw new BusinessException(9);
        } else {
            return res.data.url;
        }
    }

    /**
     * Returns the scan percent field as is. Only a missing response or data is checked.
     */
    @Override
    public int getPanoScanProgress(String uuid) throws BusinessException {
        final GetPanoScanProgress.Response res = getCivilProtocal().getPanoScanProgress(uuid);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        } else {
            return res.data.percent;
        }
    }

    /**
     * Returns the URL generated for the record id without any null check.
     */
    @Override
    public String getPublicCloudUrl(long id) throws BusinessException {
        return getCivilProtocal().generateRecordUrlById(id).data.url;
    }

    /**
     * Raises code 9 when the response, data or pageUrl is missing.
     */
    @Override
    public String getPublicGrowupVideoUrl(long id) throws BusinessException {
        final PublicGrowupVideo.Response res = getCivilProtocal().publicGrowupVideo(id);
        if (res == null || res.data == null || res.data.pageUrl == null) {
            throw new BusinessException(9);
        } else {
            return res.data.pageUrl;
        }
    }

    /**
     * Copies url, page, token and the server's publicExpire. A missing response or data raises
     * code 9.
     */
    @Override
    public PublicLiveInfo getPublicLive(String uuid, int channelId) throws BusinessException {
        final GetPublicLive.Response res = getCivilProtocal().getPublicLive(
                String.valueOf(channelId), uuid);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        } else {
            PublicLiveInfo info = new PublicLiveInfo();
            info.setUrl(res.data.url);
            info.setPage(res.data.page);
            info.setToken(res.data.token);
            info.setPublicExpire(res.data.publicExpire);
            return info;
        }
    }

    /**
     * Passes cnToken along with the channel and uuid. Only url and page are copied back.
     */
    @Override
    public PublicLiveInfo getPublicLiveStream(String uuid, int channelId, String cnToken)
            throws BusinessException {
        final GetPublicLiveStream.Response res = getCivilProtocal().getPublicLiveStream(
                String.valueOf(channelId), uuid, cnToken);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        } else {
            PublicLiveInfo info = new PublicLiveInfo();
            info.setUrl(res.data.url);
            info.setPage(res.data.page);
            return info;
        }
    }

    /**
     * Builds the stream path from the channel and transfer index. For example, channel "0", index
     * 1 and a non-zero cipher give "real/0/1/encrypt", while cipher 0 gives "real/0/1". The
     * device's Resource string is returned.
     */
    @Override
    public String getRealVideoPlayAddress(String uuid, String channelId, int transferIndex,
            int cipher) throws BusinessException {
        String pType = "real/" + channelId + "/" + transferIndex;
        if (cipher != 0) {
            pType += "/encrypt";
        }
        final GetTransferStream.Response res = getCivilProtocal().getTransferStream(pType, uuid,
                DMS_TIMEOUT);
        if (res == null || res.data == null || res.data.Resource == null) {
            throw new BusinessException(9);
        } else {
            return res.data.Resource;
        }
    }

    /**
     * id and count page through the user's uploaded records; each record's cover, time, page URL,
     * owner, id and title are copied.
     */
    @Override
    public List<UploadRecordInfo> getRecordList(long id, int count) throws BusinessException {
        final GetUserRecordList.Response res = getCivilProtocal().getUserRecordList(count, id);
        List<GetUserRecordList.ResponseData.UserRecordsElement> list = res.data.userRecords;
        UploadRecordInfo info = null;
        List<UploadRecordInfo> infos = new ArrayList<UploadRecordInfo>();
        for (GetUserRecordList.ResponseData.UserRecordsElement ele : list) {
            info = new UploadRecordInfo();
            info.setCoverUrl(ele.coverUrl);
            info.setUploadTime(ele.time);
            info.setPageUrl(ele.pageUrl);
            info.setUsername(ele.username);
            info.setId(ele.userRecordId);
            info.setTitle(ele.title);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Reads rules from the first channel only. Begin and end times are copied as strings without
     * parsing, unlike the alarm and remind plans. Week parsing follows getAlarmPlan.
     */
    @Override
    public List<RecordPlanInfo> getRecordPlan(String uuid, String channelId)
            throws BusinessException {

        final GetRecordPlan.Response res = getCivilProtocal().getRecordPlan(uuid, channelId);
        List<GetRecordPlan.ResponseData.ChannelsElement.RulesElement> ruleList = res.data.channels.get(0).rules;
        List<RecordPlanInfo> list = new ArrayList<RecordPlanInfo>();
        RecordPlanInfo info = null;
        for (GetRecordPlan.ResponseData.ChannelsElement.RulesElement ele : ruleList) {
            info = new RecordPlanInfo();
            info.setBeginTime(ele.beginTime);
            info.setEndTime(ele.endTime);
            boolean[] period = new boolean[7];
            Arrays.fill(period, false);
            if (ele.period.equals("everyday")) {
                Arrays.fill(period, true);
            } else {
                String[] periods = ele.period.split(",");
                for (int i = 0; i < periods.length && i < 7; i++) {
                    if (periods[i].equals("Monday")) {
                        period[0] = true;
                    } else if (periods[i].equals("Tuesday")) {
                        period[1] = true;
                    } else if (periods[i].equals("Wednesday")) {
                        period[2] = true;
                    } else if (periods[i].equals("Thursday")) {
                        period[3] = true;
                    } else if (periods[i].equals("Friday")) {
                        period[4] = true;
                    } else if (periods[i].equals("Saturday")) {
                        period[5] = true;
                    } else if (periods[i].equals("Sunday")) {
                        period[6] = true;
                    } else if (periods[i].equals("workday")) {
                        Arrays.fill(period, 0, 5, true);
                    }
                }
            }
            info.setRepeatWeek(period);
            info.setEnable(ele.enable);
            list.add(info);
        }
        return list;
    }

    /**
     * Requests "playback/" plus the channel, with "/encrypt" appended when cipher is non-zero. For
     * example, channel "3" gives "playback/3" or "playback/3/encrypt".
     */
    @Override
    public String getRecordPlayAddress(String uuid, String channelId, int cipher)
            throws BusinessException {
        String pType = "playback/" + channelId;
        if (cipher != 0) {
            pType += "/encrypt";
        }
        final GetTransferStream.Response res = getCivilProtocal().getTransferStream(pType, uuid,
                DMS_TIMEOUT);
        if (res == null || res.data == null || res.data.Resource == null) {
            throw new BusinessException(9);
        } else {
            return res.data.Resource;
        }
    }

    /**
     * begin and end are epoch milliseconds that integer division truncates to seconds. For
     * example, channel "3", begin 1000500 and end 1060999 give "playback/3/1000-1060".
     */
    @Override
    public String getRecordPlayAddress(String uuid, String channelId, long begin, long end,
            int cipher) throws BusinessException {
        String sBegin = String.valueOf(begin / 1000);
        String sEnd = String.valueOf(end / 1000);
        String sBe = sBegin + "-" + sEnd;
        String pType = "playback/" + channelId + "/" + sBe;
        if (cipher != 0) {
            pType += "/encrypt";
        }
        final GetTransferStream.Response res = getCivilProtocal().getTransferStream(pType, uuid,
                DMS_TIMEOUT);
        if (res == null || res.data == null || res.data.Resource == null) {
            throw new BusinessException(9);
        } else {
            return res.data.Resource;
        }
    }

    /**
     * Reads rules from the first channel only and splits begin and end into hour, minute and
     * second. The week is parsed as in getAlarmPlan and stored with the rule's enable flag.
     */
    @Override
    public List<RemindPlanInfo> getRemindPlan(String uuid, String channelId)
            throws BusinessException {
        final GetRemindPlan.Response res = getCivilProtocal().getRemindPlan(uuid, channelId);
        List<GetRemindPlan.ResponseData.ChannelsElement.RulesElement> ruleList = res.data.channels
                .get(0).rules;
        List<RemindPlanInfo> list = new ArrayList<RemindPlanInfo>();
        RemindPlanInfo info = null;
        for (GetRemindPlan.ResponseData.ChannelsElement.RulesElement ele : ruleList) {
            info = new RemindPlanInfo();
            Date beginDate = RestApiUtil.string2hhmm(ele.beginTime);
            Date endDate = RestApiUtil.string2hhmm(ele.endTime);
            if (beginDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(beginDate);
                info.setBeginHour(calendar.get(Calendar.HOUR_OF_DAY));
                info.setBeginMinute(calendar.get(Calendar.MINUTE));
                info.setBeginSecond(calendar.get(Calendar.SECOND));
            }
            if (endDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                info.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
                info.setEndMinute(calendar.get(Calendar.MINUTE));
                info.setEndSecond(calendar.get(Calendar.SECOND));
            }
            boolean[] period = new boolean[7];
            Arrays.fill(period, false);
            if (ele.period.equals("everyday")) {
                Arrays.fill(period, true);
            } else {
                String[] periods = ele.period.split(",");
                for (int i = 0; i < periods.length && i < 7; i++) {
                    if (periods[i].equals("Monday")) {
                        period[0] = true;
                    } else if (periods[i].equals("Tuesday")) {
                        period[1] = true;
                    } else if (periods[i].equals("Wednesday")) {
                        period[2] = true;
                    } else if (periods[i].equals("Thursday")) {
                        period[3] = true;
                    } else if (periods[i].equals("Friday")) {
                        period[4] = true;
                    } else if (periods[i].equals("Saturday")) {
                        period[5] = true;
                    } else if (periods[i].equals("Sunday")) {
                        period[6] = true;
                    } else if (periods[i].equals("workday")) {
                        Arrays.fill(period, 0, 5, true);
                    }
                }
            }
            info.setRepeatWeek(period);
            info.setEnable(ele.enable);
            list.add(info);
        }
        return list;
    }

    /**
     * The mode is sent as the string from RestApiUtil.sceneModetoString. Each returned
     * definition's state, device type and mode strings are converted back with RestApiUtil.
     */
    @Override
    public List<SceneDefInfo> getSceneDef(String deviceId, String channelId, SceneInfo.SceneMode mode)
            throws BusinessException {
        String Smode = RestApiUtil.sceneModetoString(mode);
        final GetSceneDef.Response res = getCivilProtocal().getSceneDef(channelId, deviceId, Smode);
        List<GetSceneDef.ResponseData.DefsElement> list = res.data.defs;
        List<SceneDefInfo> infos = new ArrayList<SceneDefInfo>();
        SceneDefInfo info = null;
        for (GetSceneDef.ResponseData.DefsElement ele : list) {
            info = new SceneDefInfo();
            info.setDeviceId(ele.deviceId);
            info.setChannelId(ele.channelId);
            info.setSceneState(RestApiUtil.getSceneState(ele.status));
            info.setDeviceType(RestApiUtil.getDeviceType(ele.type));
            info.setMode(RestApiUtil.stringToSceneMode(ele.mode));
            infos.add(info);
        }
        return infos;
    }

    /**
     * The current scene mode and each rule's mode and state are converted by RestApiUtil. Begin
     * time, end time and period are copied unchanged.
     */
    @Override
    public SceneModeInfo getScenePlan() throws BusinessException {
        final GetScenePlan.Response res = getCivilProtocal().getScenePlan();
        SceneModeInfo info = new SceneModeInfo();
        info.setMode(RestApiUtil.stringToSceneMode(res.data.nowMode));
        List<GetScenePlan.ResponseData.RulesElement> list = res.data.rules;
        List<ScenePlanInfo> planInfos = new ArrayList<ScenePlanInfo>();
        ScenePlanInfo planInfo = null;
        for (GetScenePlan.ResponseData.RulesElement ele : list) {
            planInfo = new ScenePlanInfo();
            planInfo.setBeginTime(ele.beginTime);
            planInfo.setEndTime(ele.endTime);
            planInfo.setMode(RestApiUtil.stringToSceneMode(ele.mode));
            planInfo.setPeriod(ele.period);
            planInfo.setState(RestApiUtil.getSceneState(ele.state));
            planInfos.add(planInfo);
        }
        info.setData(planInfos);
        return info;
    }

    /**
     * Copies the shared file's description, keys, URLs, sender, time and title. The file type
     * integer is converted by RestApiUtil.int2FileType.
     */
    @Override
    public ShareFileDescInfo getShareFile(long id) throws BusinessException {
        final GetShareFile.Response res = getCivilProtocal().getShareFile(id);
        ShareFileDescInfo info = new ShareFileDescInfo();
        info.setDesc(res.data.desc);
        info.setFileKey(res.data.fileKey);
        info.setFileType(RestApiUtil.int2FileType(res.data.fileType));
        info.setFileUrl(res.data.fileUrl);
        info.setSender(res.data.sender);
        info.setThumbKey(res.data.thumbKey);
        info.setThumbUrl(res.data.thumbUrl);
        info.setTime(res.data.time);
        info.setTitle(res.data.title);
        return info;
    }

    /**
     * id and count page through shared files. Each entry's file type integer is converted by
     * RestApiUtil.int2FileType.
     */
    @Override
    public List<ShareFileInfo> getShareFileList(long id, int count) throws BusinessException {
        final GetShareFileList.Response res = getCivilProtocal().getShareFileList(id, count);
        List<GetShareFileList.ResponseData.FilesElement> list = res.data.files;
        List<ShareFileInfo> infos = new ArrayList<ShareFileInfo>();
        ShareFileInfo info = null;
        for (GetShareFileList.ResponseData.FilesElement ele : list) {
            info = new ShareFileInfo();
            info.setDesc(ele.desc);
            info.setFileType(RestApiUtil.int2FileType(ele.fileType));
            info.setSender(ele.sender);
            info.setThumbKey(ele.thumbKey);
            info.setThumbUrl(ele.thumbUrl);
            info.setTime(ele.time);
            info.setTitle(ele.title);
            info.setFileId(ele.fileId);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Splits the functions string on commas and compares whole tokens. For example,
     * "configure,videoRecord" sets exactly those two flags. shareTime is multiplied by 1000, so
     * 1700 becomes 1700000.
     */
    @Override
    public ArrayList<ShareInfo> getShareUserList(String uuid, int channelId)
            throws BusinessException {
        final GetDeviceShare.Response res = getCivilProtocal().getDeviceShare(
                String.valueOf(channelId), uuid);
        ArrayList<ShareInfo> infos = new ArrayList<ShareInfo>();
        ShareInfo shareInfo = null;
        List<GetDeviceShare.ResponseData.ShareInfosElement> list = res.data.shareInfos;
        for (GetDeviceShare.ResponseData.ShareInfosElement ele : list) {
            shareInfo = new ShareInfo();
            shareInfo.setUser(ele.username);
            shareInfo.setNickName(ele.nickname);
            shareInfo.setUserIcon(ele.userIcon);
            shareInfo.setPhoneNumber(ele.phoneNumber);
            shareInfo.setShareTime(ele.shareTime * 1000L);
            final String[] functions = ele.functions.split(",");
            for (String function : functions) {
                if (function.equals("videoMonitor")) {
                    shareInfo.setVideoMonitor(true);
                } else if (function.equals("configure")) {
                    shareInfo.setConfigure(true);
                } else if (function.equals("alarmMsg")) {
                    shareInfo.setAlarmMsg(true);
                } else if (function.equals("videoRecord")) {
                    shareInfo.setVideoRecord(true);
                }
            }
            infos.add(shareInfo);
        }
        return infos;
    }

    /**
     * The client type is sent as the enum constant's name(). The startup page version and URL list
     * are copied.
     */
    @Override
    public SplashInfo getSplashInfo(SplashInfo.ClientType clientType) throws BusinessException {
        final GetAppStartupPages.Response res = getCivilProtocal().getAppStartupPages(
                clientType.name());
        SplashInfo info = new SplashInfo();
        info.setVersion(res.data.version);
        info.setUrls(res.data.startupPagesUrls);
        return info;
    }

    /**
     * Begin time, end time and time left are multiplied by 1000. Status -1, 0, 1 and 2 map to
     * NoneOpen, Fail, Useing and Stop; any other status leaves the status unset. The nested
     * strategy details are copied into a StrategiesElement that reuses the outer strategyId.
     */
    @Override
    public StorageStrategyInfo getStorageStrategy(String uuid, String channelId)
            throws BusinessException {
        final GetStorageStrategy.Response res = getCivilProtocal().getStorageStrategy(channelId,
                uuid);
        StorageStrategyInfo info = new StorageStrategyInfo();
        info.setBeginTime(res.data.beginTime * 1000L);
        info.setEndTime(res.data.endTime * 1000L);
        info.setTimeLeft(res.data.timeLeft * 1000L);
        info.setStrategyId(res.data.strategyId);
        switch (res.data.status) {
            case -1:
                info.setStatus(ChannelInfo.CloudStorageState.NoneOpen);
                break;
            case 0:
                info.setStatus(ChannelInfo.CloudStorageState.Fail);
                break;
            case 1:
                info.setStatus(ChannelInfo.CloudStorageState.Useing);
                break;
            case 2:
                info.setStatus(ChannelInfo.CloudStorageState.Stop);
                break;
            default:
                break;
        }
        StrategiesElement strategiesElement = new StrategiesElement();
        strategiesElement.setStrategyId(res.data.strategyId);
        strategiesElement.setName(res.data.strategyInfo.name);
        strategiesElement.setAlarmStorageTimeLimit(res.data.strategyInfo.alarmStorageTimeLimit);
        strategiesElement.setFee(res.data.strategyInfo.fee);
        strategiesElement.setRecordStorageTimeLimit(res.data.strategyInfo.recordStorageTimeLimit);
        strategiesElement.setSnapInterval(res.data.strategyInfo.snapInterval);
        strategiesElement.setStreamInterval(res.data.strategyInfo.streamInterval);
        strategiesElement.setTimeLimit(res.data.strategyInfo.timeLimit);
        strategiesElement.setHasTimeLimit(res.data.strategyInfo.hasTimeLimit);
        info.setStrategiesElement(strategiesElement);
        return info;
    }

    /**
     * Requests up to count strategies and copies each one's limits, fee, intervals and id into a
     * StrategiesElement.
     */
    @Override
    public List<StrategiesElement> getStorageStrategyList(int count) throws BusinessException {
        final GetStorageStrategyList.Response res = getCivilProtocal().getStorageStrategyList(
                count);
        List<GetStorageStrategyList.ResponseData.StrategiesElement> list = res.data.strategies;
        StrategiesElement ss = null;
        List<StrategiesElement> ssList = new ArrayList<StrategiesElement>();
        for (GetStorageStrategyList.ResponseData.StrategiesElement strategies : list) {
            ss = new StrategiesElement();
            ss.setAlarmStorageTimeLimit(strategies.alarmStorageTimeLimit);
            ss.setFee(strategies.fee);
            ss.setName(strategies.name);
            ss.setRecordStorageTimeLimit(strategies.recordStorageTimeLimit);
            ss.setSnapInterval(strategies.snapInterval);
            ss.setStrategyId(strategies.strategyId);
            ss.setStreamInterval(strategies.streamInterval);
            ss.setTimeLimit(strategies.timeLimit);
            ss.setHasTimeLimit(strategies.hasTimeLimit);
            ssList.add(ss);
        }
        return ssList;
    }

    /**
     * Lists the sub-devices discovered on a channel. Each entry carries only device id, name,
     * sub-device id and type; state and online flags are not set.
     */
    @Override
    public List<FittingInfo> getSubcribeFittingList(String uuid, String channelId)
            throws BusinessException {
        final GetDiscoveredZBDeviceList.Response res = getCivilProtocal()
                .getDiscoveredZBDeviceList(uuid, channelId);
        List<GetDiscoveredZBDeviceList.ResponseData.SubscribeZBDevicesElement> list = res.data.subscribeZBDevices;
        List<FittingInfo> infos = new ArrayList<FittingInfo>();
        FittingInfo info = null;
        for (GetDiscoveredZBDeviceList.ResponseData.SubscribeZBDevicesElement ele : list) {
            info = new FittingInfo();
            info.setDeviceId(ele.deviceId);
            info.setName(ele.zbDeviceName);
            info.setId(ele.zbDeviceId);
            info.setType(RestApiUtil.getDeviceType(ele.type));
            infos.add(info);
        }
        return infos;
    }

    /**
     * The app id comes from the environment config. A push status of 1 means subscribed; any other
     * value means not subscribed.
     */
    @Override
    public boolean getSubscribeMessageState() throws BusinessException {

        String appId = Util.getEnvironmentConfig().getAppId();

        return getCivilProtocal().getPushConfig(appId).data.status == 1 ? true : false;
    }

    /**
     * index and count page through system messages. Each message's link is stored under the
     * extended attribute "web_url".
     */
    @Override
    public List<SystemMessageInfo> getSystemMessages(long index, int count)
            throws BusinessException {
        final GetSystemMessage.Response res = getCivilProtocal().getSystemMessage(count, index);
        List<GetSystemMessage.ResponseData.MessagesElement> list = res.data.messages;
        List<SystemMessageInfo> systemMessages = new ArrayList<SystemMessageInfo>();
        SystemMessageInfo info = null;
        for (GetSystemMessage.ResponseData.MessagesElement ele : list) {
            info = new SystemMessageInfo();
            info.setTime(ele.time);
            info.setContent(ele.content);
            info.setTitle(ele.title);
            info.setId(ele.msgId);
            info.setExtandAttributeValue("web_url", ele.url);
            systemMessages.add(info);
        }
        return systemMessages;
    }

    /**
     * The path is "talk", or "talk/encrypt" when cipher is non-zero. A missing Resource raises
     * code 9.
     */
    @Override
    public String getTalkPlayAddress(String uuid, int cipher) throws BusinessException {
        String pType = "talk";
        if (cipher != 0) {
            pType += "/encrypt";
        }
        final GetTransferStream.Response res = getCivilProtocal().getTransferStream(pType, uuid,
                DMS_TIMEOUT);
        if (res == null || res.data == null || res.data.Resource == null) {
            throw new BusinessException(9);
        } else {
            return res.data.Resource;
        }
    }

    /**
     * Each account type string is matched case-sensitively against the names weixin and taobao.
     * Any other type is stored as null.
     */
    @Override
    public List<ThirdAccountInfo> getThirdAccountList() throws BusinessException {
        final GetThirdpartyAccountList.Response res = getCivilProtocal()
                .getThirdpartyAccountList();
        List<GetThirdpartyAccountList.ResponseData.ThirdpartyAccountsElement> list = res.data.thirdpartyAccounts;
        List<ThirdAccountInfo> infos = new ArrayList<ThirdAccountInfo>();
        ThirdAccountInfo info = null;
        for (GetThirdpartyAccountList.ResponseData.ThirdpartyAccountsElement ele : list) {
            info = new ThirdAccountInfo();
            info.setAccountId(ele.accountId);
            info.setAccountName(ele.accountName);
            info.setId(ele.id);
            info.setType(ele.type.equals(ThirdAccountInfo.Type.weixin.name()) ? ThirdAccountInfo.Type.weixin
                    : ele.type.equals(ThirdAccountInfo.Type.taobao.name()) ? ThirdAccountInfo.Type.taobao
                    : null);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Asks for one message with null channel and uuid and -1 for status and all three long
     * arguments, then reads only the total unread count.
     */
    @Override
    public int getUnreadAlarmMessageNumber() throws BusinessException {
        final GetAlarmMessage.Response res = getCivilProtocal().getAlarmMessage(1, null, -1, -1L, -1L,
                -1L, null);
        return res.data.unread;
    }

    /**
     * Status "Idle", "Downloading" and "Upgrading" map to Idle, FileDownload and Upgrade. Any
     * other status leaves the description unset. Percent and Version are copied in every case, and
     * only a null response raises code 9.
     */
    @Override
    public UpgradeInfo getUpgradeProgress(String uuid) throws BusinessException {
        final GetUpgradeProgress.Response res = getCivilProtocal().getUpgradeProgress("", uuid,
                DMS_TIMEOUT);
        if (res == null) {
            throw new BusinessException(9);
        } else {
            UpgradeInfo info = new UpgradeInfo();
            if (res.data.Status.equals("Idle")) {
                info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Idle);
            } else if (res.data.Status.equals("Downloading")) {
                info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.FileDownload);
            } else if (res.data.Status.equals("Upgrading")) {
                info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Upgrade);
            }
            info.setProgress(res.data.Percent);
            info.setVersion(res.data.Version);
            return info;
        }
    }

    /**
     * Copies the upload URL and upload token from the response.
     */
    @Override
    public UploadTokenInfo getUploadToken() throws BusinessException {
        final GetUploadToken.Response res = getCivilProtocal().getUploadToken();
        UploadTokenInfo info = new UploadTokenInfo();
        info.setUrl(res.data.uploadUrl);
        info.setToken(res.data.uploadToken);
        return info;
    }

    /**
     * Copies username, nickname, icon URL and phone number into a new UserInfo.
     */
    @Override
    public UserInfo getUserInfo() throws BusinessException {
        GetUserInfo.Response response = getCivilProtocal().getUserInfo();
        UserInfo userInfo = new UserInfo();
        userInfo.setName(response.data.username);
        userInfo.setNickName(response.data.nickname);
        userInfo.setHeadIconUrl(response.data.userIcon);
        userInfo.setPhoneNumber(response.data.phoneNumber);
        return userInfo;
    }

    /**
     * Copies the account-wide total and monthly power figures.
     */
    @Override
    public UserPowerConsumptionInfo getUserPowerConsumptionStatistics() throws BusinessException {
        GetUserPowerConsumptionStatistics.Response response = getCivilProtocal()
                .getUserPowerConsumptionStatistics();
        UserPowerConsumptionInfo consumptionInfo = new UserPowerConsumptionInfo();
        consumptionInfo.setTotal(response.data.total);
        consumptionInfo.setMonth(response.data.month);
        return consumptionInfo;
    }

    /**
     * The mail argument is passed to getValidCodeToPhone. The method returns true whenever that
     * call completes without throwing.
     */
    @Override
    public boolean getValidCode(String mail) throws BusinessException {
        getCivilProtocal().getValidCodeToPhone(mail);
        return true;
    }

    /**
     * Raises code 3011 when the device reports Wi-Fi disabled. Otherwise it returns one WifiInfo
     * per scanned network, with SSID, BSSID, signal intensity, auth type and link status.
     */
    @Override
    public ArrayList<WifiInfo> getWifiList(String uuid) throws BusinessException {
        final GetWifiStatus.Response res = getCivilProtocal().getWifiStatus("", uuid, DMS_TIMEOUT);
        if (!res.data.Enable) {
            throw new BusinessException(3011);
        }
        ArrayList<WifiInfo> wifiInfos = new ArrayList<WifiInfo>();
        for (GetWifiStatus.ResponseData.WLanStructElement element : res.data.WLan) {
            WifiInfo wifiInfo = new WifiInfo();
            wifiInfo.setSsid(element.SSID);
            wifiInfo.setBbid(element.BSSID);
            wifiInfo.setSignal(element.Intensity);
            wifiInfo.setEncryptionType(element.Auth);
            wifiInfo.setLinkStatus(element.LinkStatus);
            wifiInfos.add(wifiInfo);
        }
        return wifiInfos;
    }

    /**
     * The mail argument is passed to inviteFriend. A non-null response gives true.
     */
    @Override
    public boolean inviteFriend(String mail) throws BusinessException {
        if (getCivilProtocal().inviteFriend(mail) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the server's isExists flag for the user name.
     */
    @Override
    public boolean isExist(String userName) throws BusinessException {
        return getCivilProtocal().isUserExists(userName).data.isExists;
    }

    /**
     * Scans the private cloud list for an entry whose ipcDeviceId equals uuid and returns that
     * entry's ihgDeviceId. The first match wins, and null is returned when nothing matches.
     */
    @Override
    public String isPrivateCloudAbility(String uuid) throws BusinessException {
        GetPrivateCloudList.Response response = getCivilProtocal().getPrivateCloudList();
        for (GetPrivateCloudList.ResponseData.PrivateCloudListElement listElement : response.data.privateCloudList) {
            if (listElement.ipcDeviceId.equals(uuid)) {
                return listElement.ihgDeviceId;
            }
        }
        return null;
    }

    /**
     * Logs in with the app id, Build.MODEL and the app version name from the environment config.
     * Profile fields are copied into UserInfo. The P2P server address and the push status are kept
     * as extended attributes "p2pServer" and "pushStatus".
     */
    @Override
    public UserInfo login(String userName, String pwd) throws BusinessException {
        UserLogin.Response response = getCivilProtocal().userLogin(userName, pwd,
                Util.getEnvironmentConfig().getAppId(), Build.MODEL,
                Util.getEnvironmentConfig().getVersionName());
        UserInfo userInfo = new UserInfo();
        userInfo.setName(response.data.username);
        userInfo.setNickName(response.data.nickname);
        userInfo.setHeadIconUrl(response.data.userIcon);
        userInfo.setPhoneNumber(response.data.phoneNumber);
        P2pServerInfo p2pServerInfo = new P2pServerInfo();
        p2pServerInfo.setIp(response.data.p2pServer.ip);
        p2pServerInfo.setPort(response.data.p2pServer.port);
        userInfo.setExtandAttributeValue("p2pServer", p2pServerInfo);
        userInfo.setExtandAttributeValue("pushStatus", response.data.pushStatus);
        return userInfo;
    }

    /**
     * Returns true whenever userLogout completes without throwing.
     */
    @Override
    public boolean logout() throws BusinessException {
        getCivilProtocal().userLogout();
        return true;
    }

    /**
     * Marks alarm messages with 1 for Readed and 0 otherwise, so a null type is sent as 0, unlike
     * delAlarmMessages, which sends -1. A null id list is replaced by an empty list.
     */
    @Override
    public boolean markAlarmMessages(String uuid, String channelId, List<Long> list,
            MessageInfo.ReadType type) throws BusinessException {
        boolean b = false;
        int i = 0;
        if (type != null) {
            if (type == MessageInfo.ReadType.Readed) {
                i = 1;
            } else if (type == MessageInfo.ReadType.Unread) {
                i = 0;
            }
        }
        if (list == null) {
            list = new ArrayList<Long>();
        }
        if (getCivilProtocal().markAlarmMessage(i, channelId, list, uuid) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Passes the panorama point x and y with the literal 45000 as timeout. A non-null response
     * gives true.
     */
    @Override
    public boolean panoLocationToPtz(String uuid, int x, int y) throws BusinessException {
        return getCivilProtocal().panoLocationToPtz(x, y, uuid, 45000) == null ? false : true;
    }

    /**
     * Publishes a cloud record and returns its page URL.
     */
    @Override
    public String publicCloudRecord(long recordId) throws BusinessException {
        return getCivilProtocal().publicCloudRecord(recordId).data.pageUrl;
    }

    /**
     * Same as the single-argument overload, but also passes expireTime.
     */
    @Override
    public String publicCloudRecord(long recordId, String expireTime) throws BusinessException {
        return getCivilProtocal().publicCloudRecord(recordId, expireTime).data.pageUrl;
    }

    /**
     * Publishes a user record and returns its page URL.
     */
    @Override
    public String publicRecord(long recordId) throws BusinessException {
        return getCivilProtocal().publicUserRecord(recordId).data.pageUrl;
    }

    /**
     * Same as the single-argument overload, but also passes expireTime.
     */
    @Override
    public String publicRecord(long recordId, String expireTime) throws BusinessException {
        return getCivilProtocal()
                .publicUserRecord(recordId, expireTime).data.pageUrl;
    }

    /**
     * Returns the BatteryPower value reported for the sub-device.
     */
    @Override
    public int queryBatteryPower(String uuid, String zbDeviceId) throws BusinessException {
        return getCivilProtocal().queryBatteryPower(uuid, zbDeviceId).data.BatteryPower;
    }

    /**
     * Sends the range as "start-count", so start 0 and count 20 give "0-20". Times are converted
     * from milliseconds to seconds and narrowed to int. A missing response yields an empty list,
     * not an exception. Each result is tagged All and PublicCloud, with recordPath used as both
     * file name and cloud URL.
     */
    @Override
    public ArrayList<RecordInfo> queryCloudRecord(String uuid, String channelId, long startTime,
            long endTime, RecordInfo.RecordEventType eventType, int start, int count)
            throws BusinessException {
        String stcount = String.valueOf(start) + "-" + String.valueOf(count);
        ArrayList<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
        QueryCloudRecords.Response res = getCivilProtocal().queryCloudRecords(stcount, channelId,
                (int) (startTime / 1000), (int) (endTime / 1000), uuid);
        if (res != null && res.data != null && res.data.records != null) {
            for (QueryCloudRecords.ResponseData.RecordsElement element : res.data.records) {
                RecordInfo info = new RecordInfo();
                info.setStartTime(element.beginTime * 1000L);
                // An end earlier than the begin is replaced by begin plus 6, in seconds, before
                // the conversion to milliseconds. For example, begin 100 and end 90 give an end of
                // 106000 ms. This also overwrites the element's field.
                if (element.endTime < element.beginTime) {
                    element.endTime = element.beginTime + 6;
                }
                info.setEndTime(element.endTime * 1000L);
                info.setEventType(RecordInfo.RecordEventType.All);
                info.setFileName(element.recordPath);
                info.setBackgroudThumbUrl(element.thumbUrl);
                info.setCloudUrl(element.recordPath);
                info.setType(RecordInfo.RecordType.PublicCloud);
                info.setId(element.recordId);
                recordInfos.add(info);
            }
        }
        return recordInfos;
    }

    /**
     * When the response or bitmap is missing, the result is 31 false slots. Otherwise there is one
     * slot per bitmap character, and only '1' counts as true, so "0110" gives false, true, true,
     * false.
     */
    @Override
    public boolean[] queryCloudRecordMask(String uuid, String channelId, int year, int month)
            throws BusinessException {
        QueryCloudRecordBitmap.Response res = getCivilProtocal().queryCloudRecordBitmap(channelId,
                month, year, uuid);
        if (res == null || res.data == null || res.data.bitmap == null) {
            boolean[] masks = new boolean[31];
            Arrays.fill(masks, false);
            return masks;
        } else {
            boolean[] masks = new boolean[res.data.bitmap.length()];
            for (int i = 0; i < res.data.bitmap.length(); i++) {
                if (res.data.bitmap.charAt(i) == '1') {
                    masks[i] = true;
                } else {
                    masks[i] = false;
                }
            }
            return masks;
        }
    }

    /**
     * bindswitch selects "bind" or "unbind". The uuid list is forwarded. The result is assembled
     * exactly as in getDeviceList, including the map keyed by uuid.
     */
    @Override
    public ResultGetDeviceList queryDeviceList(ArrayList<String> uuids, boolean bindswitch)
            throws BusinessException {
        final GetDeviceList.Response res = getCivilProtocal().getDeviceList(uuids,
                bindswitch ? "bind" : "unbind");
        if (res == null || res.data == null || res.data.devices == null) {
            throw new BusinessException(9);
        } else {
            ResultGetDeviceList data = new ResultGetDeviceList();
            ArrayList<DeviceInfo> devs = new ArrayList<DeviceInfo>();
            HashMap<String, List<ChannelInfo>> chnls = new HashMap<String, List<ChannelInfo>>();
            DeviceInfo dev = null;
            List<ChannelInfo> chls = null;
            data.chnlList = chnls;
            data.devList = devs;
            for (GetDeviceList.ResponseData.DevicesElement ele : res.data.devices) {
                dev = RestApiUtil.parseDeviceInfo(ele);
                chls = RestApiUtil.parseChannelInfos(ele);
                data.devList.add(dev);
                data.chnlList.put(dev.getUuid(), chls);
            }
            return data;
        }
    }

    /**
     * Daily and Total are copied directly, while Month is turned into a string with String.valueOf
     * before setMouth.
     */
    @Override
    public FittingInfo.Consumption queryJackConsumption(String uuid, String jackId)
            throws BusinessException {
        QuerySocketPowerConsumption.Response response = getCivilProtocal()
                .querySocketPowerConsumption(uuid, jackId);
        FittingInfo.Consumption consumption = new FittingInfo.Consumption();
        consumption.setDaily(response.data.Daily);
        consumption.setMouth(String.valueOf(response.data.Month));
        consumption.setTotal(response.data.Total);
        return consumption;
    }

    /**
     * Returns the RealPower reading for the sub-device.
     */
    @Override
    public double queryRealPower(String uuid, String zbDeviceId) throws BusinessException {
        return getCivilProtocal().querySocketRealPower(uuid, zbDeviceId).data.RealPower;
    }

    /**
     * Sends the range as "id-rowCount" and the event filter as the enum name: Event, Manual, or
     * All for anything else. Times are formatted by TimeDataHelper.getDateEN. Each returned
     * record's times are parsed by getTimeStamp, its Type string is mapped back to Event, Manual
     * or All, and its source type is copied from sourceType.
     */
    @Override
    public ArrayList<RecordInfo> queryRecord(String uuid, String channelId, long startTime,
            long endTime, RecordInfo.RecordEventType eventType, RecordInfo.RecordType sourceType,
            int id, int rowCount) throws BusinessException {
        String strCount = String.valueOf(id) + "-" + String.valueOf(rowCount);
        String enventString = RecordInfo.RecordEventType.All.name();
        if (eventType == RecordInfo.RecordEventType.Event) {
            enventString = RecordInfo.RecordEventType.Event.name();
        } else if (eventType == RecordInfo.RecordEventType.Manual) {
            enventString = RecordInfo.RecordEventType.Manual.name();
        }
        String strStartTime = TimeDataHelper.getDateEN(startTime);
        String strEndTime = TimeDataHelper.getDateEN(endTime);
        final QueryRecords.Response res = getCivilProtocal().queryRecords(strStartTime,
                enventString, channelId, strCount, strEndTime, "", uuid, DMS_TIMEOUT);
        if (res == null || res.data == null || res.data.Record == null) {
            throw new BusinessException(9);
        } else {
            ArrayList<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
            RecordInfo recordInfo;
            for (QueryRecords.ResponseData.RecordStructElement recordStructElement : res.data.Record) {
                recordInfo = new RecordInfo();
                recordInfo.setStartTime(TimeDataHelper.getTimeStamp(recordStructElement.BeginTime));
                recordInfo.setEndTime(TimeDataHelper.getTimeStamp(recordStructElement.EndTime));
                RecordInfo.RecordEventType eventType2 = RecordInfo.RecordEventType.All;
                if (recordStructElement.Type.equals("Event")) {
                    eventType2 = RecordInfo.RecordEventType.Event;
                } else if (recordStructElement.Type.equals("Manual")) {
                    eventType2 = RecordInfo.RecordEventType.Manual;
                }
                recordInfo.setEventType(eventType2);
                recordInfo.setFileName(recordStructElement.Filename);

                recordInfo.setType(sourceType);
                recordInfos.add(recordInfo);
            }
            return recordInfos;
        }
    }

    /**
     * Unlike queryCloudRecordMask, a missing bitmap raises code 9 instead of returning 31 false
     * slots. Otherwise '1' characters become true slots, one per character.
     */
    @Override
    public boolean[] queryRecordMask(String uuid, String channelId, int year, int month)
            throws BusinessException {
        final QueryRecordBitmap.Response res = getCivilProtocal().queryRecordBitmap(year, channelId,
                month, "", uuid, DMS_TIMEOUT);
        if (res == null || res.data == null || res.data.Bitmap == null) {
            throw new BusinessException(9);
        } else {
            boolean[] masks = new boolean[res.data.Bitmap.length()];
            for (int i = 0; i < res.data.Bitmap.length(); i++) {
                if (res.data.Bitmap.charAt(i) == '1') {
                    masks[i] = true;
                } else {
                    masks[i] = false;
                }
            }
            return masks;
        }
    }

    /**
     * Forwards all five log fields unchanged. A non-null response gives true.
     */
    @Override
    public boolean recordDeviceLog(String logId, String logsource, String type, String localTime,
            String description) throws BusinessException {
        boolean b = false;
        if (getCivilProtocal().recordDeviceLog(logId, logsource, type, localTime,
                description) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Maps the Result string: "start-recover" to StartRecover, "no-sdcard" to NoSdcard,
     * "in-recover" to InRecover, "already-recover" to AlreadyRecover, and "sdcard-error" or any
     * other string to SdcardError. Each branch compares the same string, so at most one mapping
     * applies.
     */
    @Override
    public ChannelInfo.FormatSdcardResult recoverSdcard(String uuid, int channelId)
            throws BusinessException {
        final RecoverSDCard.Response res = getCivilProtocal().recoverSDCard(
                String.valueOf(channelId), uuid, DMS_TIMEOUT);
        ChannelInfo.FormatSdcardResult result = ChannelInfo.FormatSdcardResult.SdcardError;
        if (res.data.Result.equals("start-recover")) {
            result = ChannelInfo.FormatSdcardResult.StartRecover;
        } else if (res.data.Result.equals("no-sdcard")) {
            result = ChannelInfo.FormatSdcardResult.NoSdcard;
        } else if (res.data.Result.equals("start-recover")) {
            result = ChannelInfo.FormatSdcardResult.StartRecover;
        } else if (res.data.Result.equals("in-recover")) {
            result = ChannelInfo.FormatSdcardResult.InRecover;
        }
        if (res.data.Result.equals("already-recover")) {
            result = ChannelInfo.FormatSdcardResult.AlreadyRecover;
        }
        if (res.data.Result.equals("sdcard-error")) {
            result = ChannelInfo.FormatSdcardResult.SdcardError;
        }
        return result;
    }

    /**
     * The password is hashed with MD5Helper.encodeToLowerCase before sending. On success,
     * CivilClient's credentials are set to the user name and that hash, so later requests run as
     * the new account.
     */
    @Override
    public boolean registered(String userName, String pwd, String nickName, String phoneNumber,
            String validcode) throws BusinessException {
        boolean b = false;
        // The server receives only this hash, never the plain password.
        String md5Pwd = MD5Helper.encodeToLowerCase(pwd);
        if (getCivilProtocal().addUser(userName, phoneNumber, nickName, validcode, md5Pwd) != null) {
            b = true;
        }
        if (b) {
            CivilClient.instance().setAuthWithMd5(userName, md5Pwd);
        }
        return b;
    }

    /**
     * The protocol argument order is uuid, channelId, zbDeviceId, name. A non-null response gives
     * true.
     */
    @Override
    public boolean rename(String uuid, String zbDeviceId, String channelId, String zbDeviceName)
            throws BusinessException {
        return getCivilProtocal().renameZBDevice(uuid, channelId,
                zbDeviceId, zbDeviceName) != null ? true : false;
    }

    /**
     * pwd is sent as given, and after success it is passed as given to setAuthWithMd5 with the
     * user name; this method does not hash it.
     */
    @Override
    public boolean resetPassword(String userName, String validcode, String pwd)
            throws BusinessException {
        boolean b = false;
        if (getCivilProtocal().resetPassword(userName, pwd, validcode) != null) {
            b = true;
        }
        if (b) {
            CivilClient.instance().setAuthWithMd5(userName, pwd);
        }
        return b;
    }

    /**
     * Saves the page URL as a user record and returns the new record id.
     */
    @Override
    public long savePublicRecode(String pageUrl) throws BusinessException {
        return getCivilProtocal().saveUserRecord(pageUrl).data.userRecordId;
    }

    /**
     * Sends title, description, thumbnail key, file key and the recipient list. A non-null
     * response gives true.
     */
    @Override
    public boolean sendShareFile(String title, String desc, String thumbKey, String fileKey,
            List<String> list) throws BusinessException {
        boolean b = false;
        if (getCivilProtocal().sendShareFile(title, desc, thumbKey, fileKey, list) != null) {
            b = true;
        }
        return b;
    }

    /**
     * 0 is sent as "alert", 1 as "notice", and any other value as "mute", matching the codes
     * returned by getAlarmEffect.
     */
    @Override
    public void setAlarmEffect(int alarmEffect, String userName, String uuid)
            throws BusinessException {
        String sound = null;
        switch (alarmEffect) {
            case 0:
                sound = "alert";
                break;
            case 1:
                sound = "notice";
                break;
            default:
                sound = "mute";
                break;
        }
        getCivilProtocal().setAlarmEffect(sound, userName, uuid, DMS_TIMEOUT);
    }

    /**
     * Builds one request rule per AlarmPlanInfo and sends them all in a single call. Times are
     * joined without padding, so hour 8 and minute 5 become "8:5". The mode is converted by
     * RestApiUtil.sceneModetoString. A non-null response gives true.
     */
    @Override
    public boolean setAlarmPlan(String uuid, String channelId, List<AlarmPlanInfo> planList)
            throws BusinessException {
        boolean b = false;
        List<com.telberen.client.api.dms.base.SetAlarmPlan.RequestData.Body.RuleStructElement> rule = new ArrayList<com.telberen.client.api.dms.base.SetAlarmPlan.RequestData.Body.RuleStructElement>();
        for (AlarmPlanInfo ele : planList) {
            com.telberen.client.api.dms.base.SetAlarmPlan.RequestData.Body.RuleStructElement ele1 = new com.telberen.client.api.dms.base.SetAlarmPlan.RequestData.Body.RuleStructElement();
            ele1.BeginTime = ele.getBeginHour() + ":" + ele.getBeginMinute();
            ele1.EndTime = ele.getEndHour() + ":" + ele.getEndMinute();
            ele1.Mode = RestApiUtil.sceneModetoString(ele.getMode());
            boolean[] periodArray = ele.getPeriod();
            // isEveryDay stays true only while every slot seen so far is true, and once a false
            // slot appears it stays false. For example, the first five slots true and the last two
            // false give "Monday,Tuesday,Wednesday,Thursday,Friday", while all seven true gives
            // "everyday".
            boolean isEveryDay = true;
            StringBuffer periodString = new StringBuffer();
            for (int i = 0; i < periodArray.length; i++) {
                if (isEveryDay && periodArray[i]) {
                    isEveryDay = true;
                } else {
                    isEveryDay = false;
                }
                if (periodArray[i]) {
                    String str = null;
                    switch (i) {
                        case 0:
                            str = "Monday";
                            break;
                        case 1:
                            str = "Tuesday";
                            break;
                        case 2:
                            str = "Wednesday";
                            break;
                        case 3:
                            str = "Thursday";
                            break;
                        case 4:
                            str = "Friday";
                            break;
                        case 5:
                            str = "Saturday";
                            break;
                        case 6:
                            str = "Sunday";
                            break;

                        default:
                            break;
                    }
                    // A comma is written only before the second and later names, so the string
                    // never begins with a comma.
                    if (periodString.length() > 0) {
                        periodString.append("," + str);
                    } else {
                        periodString.append(str);
                    }
                }
            }
            // When every slot is true, the day list built so far is discarded and replaced by the
            // single word "everyday".
            if (isEveryDay) {
                periodString = new StringBuffer();
                periodString.append("everyday");
            }
            // An all-false week leaves Period empty here, whereas setAlarmPlanConfig and
            // setRemindPlan turn it into "once".
            ele1.Period = periodString.toString();
            rule.add(ele1);
        }
        final SetAlarmPlan.Response res = getCivilProtocal().setAlarmPlan(rule, uuid, channelId);
        if (res != null) {
            b = true;
        }
        return b;
    }

    /**
     * Wraps all rules in one channel element for channleId. Each time is zero-padded to two digits
     * per part, so 8, 5 and 0 become "08:05:00". The week string is built as in setAlarmPlan. A
     * non-null response gives true.
     */
    @Override
    public boolean setAlarmPlanConfig(String channleId, String uuid,
            List<AlarmPlanConfigInfo> ruleInfoList) throws BusinessException {
        boolean b = false;
        List<SetAlarmPlanConfig.RequestData.ChannelsElement> channels = new ArrayList<SetAlarmPlanConfig.RequestData.ChannelsElement>();
        SetAlarmPlanConfig.RequestData.ChannelsElement ele = new SetAlarmPlanConfig.RequestData.ChannelsElement();
        channels.add(ele);
        ele.channelId = channleId;
        ArrayList<com.telberen.client.api.civil.device.SetAlarmPlanConfig.RequestData.ChannelsElement.RulesElement> list = new ArrayList<com.telberen.client.api.civil.device.SetAlarmPlanConfig.RequestData.ChannelsElement.RulesElement>();
        ele.rules = list;
        for (AlarmPlanConfigInfo temp : ruleInfoList) {
            com.telberen.client.api.civil.device.SetAlarmPlanConfig.RequestData.ChannelsElement.RulesElement rulesElement = new com.telberen.client.api.civil.device.SetAlarmPlanConfig.RequestData.ChannelsElement.RulesElement();
            String tmpBeginHour = String.format("%02d", temp.getBeginHour());
            String tmpBeginMinute = String.format("%02d", temp.getBeginMinute());
            String tmpBeginSecond = String.format("%02d", temp.getBeginSecond());
            String tmpEndHour = String.format("%02d", temp.getEndHour());
            String tmpEndMinute = String.format("%02d", temp.getEndMinute());
            String tmpEndSecond = String.format("%02d", temp.getEndSecond());
            rulesElement.beginTime = tmpBeginHour + ":" + tmpBeginMinute + ":" + tmpBeginSecond;
            rulesElement.endTime = tmpEndHour + ":" + tmpEndMinute + ":" + tmpEndSecond;
            boolean[] periodArray = temp.getRepeatWeek();
            boolean isEveryDay = true;
            StringBuffer periodString = new StringBuffer();
            for (int i = 0; i < periodArray.length; i++) {
                if (isEveryDay && periodArray[i]) {
                    isEveryDay = true;
                } else {
                    isEveryDay = false;
                }
                if (periodArray[i]) {
                    String str = null;
                    switch (i) {
                        case 0:
                            str = "Monday";
                            break;
                        case 1:
                            str = "Tuesday";
                            break;
                        case 2:
                            str = "Wednesday";
                            break;
                        case 3:
                            str = "Thursday";
                            break;
                        case 4:
                            str = "Friday";
                            break;
                        case 5:
                            str = "Saturday";
                            break;
                        case 6:
                            str = "Sunday";
                            break;

                        default:
                            break;
                    }
                    if (periodString.length() > 0) {
                        periodString.append("," + str);
                    } else {
                        periodString.append(str);
                    }
                }
            }
            if (isEveryDay) {
                periodString = new StringBuffer();
                periodString.append("everyday");
            }
            // no weekday selected: a one-off rule dated today
            if (TextUtils.isEmpty(periodString)) {
                periodString.append("once");
                // The date comes from the local clock when the call is made. Calendar.MONTH counts
                // from zero, so 1 is added. Both times then take the form yyyy-MM-dd HH:mm:ss,
                // with month and day padded to two digits.
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(new Date());
                int mYear = calendar.get(java.util.Calendar.YEAR);
                int mMonth = calendar.get(java.util.Calendar.MONTH) + 1;
                int mDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                rulesElement.beginTime = mYear + "-" + String.format("%02d", mMonth) + "-"
                        + String.format("%02d", mDay) + " " + tmpBeginHour + ":"
                        + tmpBeginMinute + ":" + tmpBeginSecond;
                rulesElement.endTime = mYear + "-" + String.format("%02d", mMonth) + "-"
                        + String.format("%02d", mDay) + " " + tmpEndHour + ":"
                        + tmpEndMinute + ":" + tmpEndSecond;
            }
            // Holds the day list, "everyday" or "once", whichever the steps above produced.
            rulesElement.period = periodString.toString();
            rulesElement.enable = temp.isEnable();
            list.add(rulesElement);
        }
        final com.telberen.client.api.civil.device.SetAlarmPlanConfig.Response res = getCivilProtocal()
                .setAlarmPlanConfig(channels, uuid);
        if (res != null) {
            b = true;
        }
        return b;
    }

    /**
     * The image bytes are Base64-encoded and sent with the fixed format label "jpeg" and the
     * channel as a string. The returned picture URL is passed back.
     */
    @Override
    public String setBackgroundImg(String uuid, int channelId, byte[] bytes) throws BusinessException {
        String strImg = Base64Utils.encode(bytes);
        final String formart = "jpeg";
        return getCivilProtocal()
                .uploadDeviceCoverPicture(formart, String.valueOf(channelId), strImg, uuid).data.picUrl;
    }

    /**
     * open is sent as "on" or "off" with an empty string and DMS_TIMEOUT. A null response raises
     * code 9.
     */
    @Override
    public boolean setBreathingLight(String uuid, boolean open) throws BusinessException {
        if (getCivilProtocal().setBreathingLight(open ? "on" : "off", "", uuid, DMS_TIMEOUT) == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends each plan's operation and action as enum names, for example on becomes "on", with time
     * and period passed through. A non-null response gives true.
     */
    @Override
    public boolean setFittingPlanInfo(String uuid, String channelId, List<FittingPlanInfo> list)
            throws BusinessException {

        List<com.telberen.client.api.civil.zb.SetZBDevicePlan.RequestData.ActionsElement> arrayList = new ArrayList<com.telberen.client.api.civil.zb.SetZBDevicePlan.RequestData.ActionsElement>();
        for (FittingPlanInfo ele : list) {
            com.telberen.client.api.civil.zb.SetZBDevicePlan.RequestData.ActionsElement ele1 = new com.telberen.client.api.civil.zb.SetZBDevicePlan.RequestData.ActionsElement();
            ele1.time = ele.getTime();
            ele1.operation = ele.getOperation().name();
            ele1.period = ele.getPeriod();
            ele1.state = ele.getAction().name();
            arrayList.add(ele1);
        }
        final SetZBDevicePlan.Response res = getCivilProtocal().setZBDevicePlan(uuid, arrayList, channelId);
        return res == null ? false : true;
    }

    /**
     * Sends "reverse" or "normal". Returns true whenever the call completes without throwing.
     */
    @Override
    public boolean setFrameParameters(String uuid, int channelId, boolean isReverse)
            throws BusinessException {
        getCivilProtocal().setFrameParameters(isReverse ? "reverse" : "normal",
                String.valueOf(channelId), uuid, DMS_TIMEOUT);
        return true;
    }

    /**
     * mode.mode must be non-null, because its name() is sent along with mode.time. A non-null
     * response gives true.
     */
    @Override
    public boolean setModeSensorMode(String uuid, String channelId,
            MoveSensorFitting.AlarmMode mode) throws BusinessException {
        return getCivilProtocal()
                .setAlarmMode(mode.time, mode.mode.name(), channelId, uuid) == null ? false : true;
    }

    /**
     * Returns true whenever modifyDeviceName completes without throwing.
     */
    @Override
    public boolean setName(String uuid, String channelId, String name) throws BusinessException {
        getCivilProtocal().modifyDeviceName(channelId, name, uuid);
        return true;
    }

    /**
     * publicExpire is set to the requested day, not to a value read from the response. A missing
     * response or data raises code 9.
     */
    @Override
    public PublicLiveInfo setPublicLive(String uuid, int channelId, int day)
            throws BusinessException {
        final SetPublicLive.Response res = getCivilProtocal().setPublicLive(day,
                String.valueOf(channelId), uuid);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        } else {
            PublicLiveInfo info = new PublicLiveInfo();
            info.setUrl(res.data.url);
            info.setPage(res.data.page);
            info.setToken(res.data.token);
            info.setPublicExpire(day);
            return info;
        }
    }

    /**
     * Builds the request exactly as setAlarmPlanConfig does, with padded times, the week string,
     * the "once" fallback dated today and the enable flag, but sends it through setRemindPlan.
     */
    @Override
    public boolean setRemindPlan(String channelId, String uuid,
            List<RemindPlanInfo> ruleInfoList) throws BusinessException {

        List<com.telberen.client.api.civil.message.SetRemindPlan.RequestData.ChannelsElement> channels = new ArrayList<SetRemindPlan.RequestData.ChannelsElement>();
        com.telberen.client.api.civil.message.SetRemindPlan.RequestData.ChannelsElement ele = new com.telberen.client.api.civil.message.SetRemindPlan.RequestData.ChannelsElement();
        channels.add(ele);
        ele.channelId = channelId;
        ArrayList<com.telberen.client.api.civil.message.SetRemindPlan.RequestData.ChannelsElement.RulesElement> list = new ArrayList<com.telberen.client.api.civil.message.SetRemindPlan.RequestData.ChannelsElement.RulesElement>();
        ele.rules = list;
        for (RemindPlanInfo temp : ruleInfoList) {
            com.telberen.client.api.civil.message.SetRemindPlan.RequestData.ChannelsElement.RulesElement rulesElement = new com.telberen.client.api.civil.message.SetRemindPlan.RequestData.ChannelsElement.RulesElement();
            String tmpBeginHour = String.format("%02d", temp.getBeginHour());
            String tmpBeginMinute = String.format("%02d", temp.getBeginMinute());
            String tmpBeginSecond = String.format("%02d", temp.getBeginSecond());
            String tmpEndHour = String.format("%02d", temp.getEndHour());
            String tmpEndMinute = String.format("%02d", temp.getEndMinute());
            String tmpEndSecond = String.format("%02d", temp.getEndSecond());
            rulesElement.beginTime = tmpBeginHour + ":" + tmpBeginMinute + ":" + tmpBeginSecond;
            rulesElement.endTime = tmpEndHour + ":" + tmpEndMinute + ":" + tmpEndSecond;
            boolean[] periodArray = temp.getRepeatWeek();
            boolean isEveryDay = true;
            StringBuffer periodString = new StringBuffer();
            for (int i = 0; i < periodArray.length; i++) {
                if (isEveryDay && periodArray[i]) {
                    isEveryDay = true;
                } else {
                    isEveryDay = false;
                }
                if (periodArray[i]) {
                    String str = null;
                    switch (i) {
                        case 0:
                            str = "Monday";
                            break;
                        case 1:
                            str = "Tuesday";
                            break;
                        case 2:
                            str = "Wednesday";
                            break;
                        case 3:
                            str = "Thursday";
                            break;
                        case 4:
                            str = "Friday";
                            break;
                        case 5:
                            str = "Saturday";
                            break;
                        case 6:
                            str = "Sunday";
                            break;

                        default:
                            break;
                    }
                    if (periodString.length() > 0) {
                        periodString.append("," + str);
                    } else {
                        periodString.append(str);
                    }
                }
            }
            if (isEveryDay) {
                periodString = new StringBuffer();
                periodString.append("everyday");
            }
            // no weekday selected: a one-off rule dated today
            if (TextUtils.isEmpty(periodString)) {
                // When no day is selected, "once" replaces the empty day list and both times get
                // today's date prefixed, as in setAlarmPlanConfig.
                periodString.append("once");
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(new Date());
                int mYear = calendar.get(java.util.Calendar.YEAR);
                int mMonth = calendar.get(java.util.Calendar.MONTH) + 1;
                int mDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                rulesElement.beginTime = mYear + "-" + String.format("%02d", mMonth) + "-"
                        + String.format("%02d", mDay) + " " + tmpBeginHour + ":"
                        + tmpBeginMinute + ":" + tmpBeginSecond;
                rulesElement.endTime = mYear + "-" + String.format("%02d", mMonth) + "-"
                        + String.format("%02d", mDay) + " " + tmpEndHour + ":"
                        + tmpEndMinute + ":" + tmpEndSecond;
            }
            // Holds the day list, "everyday" or "once", as built above.
            rulesElement.period = periodString.toString();
            rulesElement.enable = temp.isEnable();
            list.add(rulesElement);
        }
        final com.telberen.client.api.civil.message.SetRemindPlan.Response res = getCivilProtocal().setRemindPlan(channels, uuid);
        if (res != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Converts each rule's mode and state to strings with RestApiUtil and passes times and period
     * through. A non-null response gives true.
     */
    @Override
    public boolean setScenePlan(List<ScenePlanInfo> data) throws BusinessException {
        List<com.telberen.client.api.civil.scene.SetScenePlan.RequestData.RulesElement> arrayList = new ArrayList<SetScenePlan.RequestData.RulesElement>();
        for (ScenePlanInfo ele : data) {
            com.telberen.client.api.civil.scene.SetScenePlan.RequestData.RulesElement ele1 = new com.telberen.client.api.civil.scene.SetScenePlan.RequestData.RulesElement();
            ele1.beginTime = ele.getBeginTime();
            ele1.endTime = ele.getEndTime();
            ele1.mode = RestApiUtil.sceneModetoString(ele.getMode());
            ele1.state = RestApiUtil.sceneStateToString(ele.getState());
            ele1.period = ele.getPeriod();
            arrayList.add(ele1);
        }
        final SetScenePlan.Response res = getCivilProtocal().setScenePlan(arrayList);
        return res == null ? false : true;
    }

    /**
     * Converts mode, state and device type to strings with RestApiUtil and copies the channel and
     * device ids. A non-null response gives true.
     */
    @Override
    public boolean setScenenDef(List<SceneDefInfo> data) throws BusinessException {

        List<com.telberen.client.api.civil.scene.SetSceneDef.RequestData.DefsElement> arrayList = new ArrayList<com.telberen.client.api.civil.scene.SetSceneDef.RequestData.DefsElement>();
        for (SceneDefInfo ele : data) {
            com.telberen.client.api.civil.scene.SetSceneDef.RequestData.DefsElement element = new com.telberen.client.api.civil.scene.SetSceneDef.RequestData.DefsElement();
            element.channelId = ele.getChannelId();
            element.deviceId = ele.getDeviceId();
            element.mode = RestApiUtil.sceneModetoString(ele.getMode());
            element.status = RestApiUtil.sceneStateToString(ele.getSceneState());
            element.type = RestApiUtil.sceneTypeToString(ele.getDeviceType());
            arrayList.add(element);
        }
        final SetSceneDef.Response res = getCivilProtocal().setSceneDef(arrayList);
        return res == null ? false : true;
    }

    /**
     * Each share gets its active time, operation and user, plus a comma-joined functions string.
     * Every selected flag adds a leading comma, so videoMonitor and alarmMsg build
     * ",videoMonitor,alarmMsg", which becomes "videoMonitor,alarmMsg". No flags leaves "". The
     * response is ignored.
     */
    @Override
    public void setShareDevice(String uuid, int channelId, List<ShareInfo> infos)
            throws BusinessException {

        List<SetDeviceShare.RequestData.ShareInfosElement> shareInfos = new ArrayList<SetDeviceShare.RequestData.ShareInfosElement>();
        SetDeviceShare.RequestData.ShareInfosElement shareInfosElement = null;
        for (ShareInfo info : infos) {
            shareInfosElement = new SetDeviceShare.RequestData.ShareInfosElement();
            shareInfosElement.activeTime = info.getActiveTime();
            shareInfosElement.operation = info.getOpreation();
            shareInfosElement.username = info.getUser();
            shareInfosElement.functions = "";
            if (info.getVideoMonitor()) {
                shareInfosElement.functions += ",videoMonitor";
            }
            if (info.getConfigure()) {
                shareInfosElement.functions += ",configure";
            }
            if (info.getAlarmMsg()) {
                shareInfosElement.functions += ",alarmMsg";
            }
            if (info.getVideoRecord()) {
                shareInfosElement.functions += ",videoRecord";
            }
            // drop the leading comma
            if (shareInfosElement.functions.length() > 0) {
                shareInfosElement.functions = shareInfosElement.functions.substring(1);
            }
            shareInfos.add(shareInfosElement);
        }
        getCivilProtocal().setDeviceShare(String.valueOf(channelId), shareInfos, uuid);

    }

    /**
     * Sends channelId, strategy id and uuid. A non-null response gives true.
     */
    @Override
    public boolean setStorageStrategy(long id, String uuid, String channelId)
            throws BusinessException {
        boolean b = false;
        if (getCivilProtocal().setStorageStrategy(channelId, id, uuid) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Subscribes or unsubscribes push, sending 1 or 0 together with the app id, the push module's
     * type and the configured language. The other two arguments are null and a fixed date pattern.
     * A non-null response gives true.
     */
    @Override
    public boolean setSubscribeMessageState(boolean state) throws BusinessException {

        String appId = Util.getEnvironmentConfig().getAppId();
        IPushModule push = (IPushModule) Util.getBusinessModule("push");

        int status = state == true ? 1 : 0;
        String type = push.getPushType();
        String lang = Util.getEnvironmentConfig().getLanguage();

        if (getCivilProtocal().setPushConfig(appId, status, null, "yyyy-MM-dd HH:mm:SS", type, lang,
                null) != null) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty channelId skips the request entirely and returns false. Otherwise one stream
     * element carrying resolution, id, fps, bit rate and I-frame interval is sent.
     */
    @Override
    public boolean setVideoEncoding(String uuid, String channelId, String resolution, int id,
            int fps, int bitRate, int iFrameInterval) throws BusinessException {
        boolean b = false;
        List<SetVideoEncoding.RequestData.Body.StreamStructElement> streampArray = new ArrayList<SetVideoEncoding.RequestData.Body.StreamStructElement>();
        if (channelId != null && !channelId.equals("")) {
            com.telberen.client.api.dms.base.SetVideoEncoding.RequestData.Body.StreamStructElement element = new com.telberen.client.api.dms.base.SetVideoEncoding.RequestData.Body.StreamStructElement();
            element.Resolution = resolution;
            element.ID = id;
            element.Fps = fps;
            element.BitRate = bitRate;
            element.IFrameIntv = iFrameInterval;
            streampArray.add(element);
            SetVideoEncoding.Response res = getCivilProtocal().setVideoEncoding(uuid, channelId,
                    streampArray);
            if (res != null) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Selects enableWifi or disableWifi. Each receives an empty string, the uuid and DMS_TIMEOUT.
     */
    @Override
    public void setWifiEnable(String uuid, boolean enable) throws BusinessException {
        if (enable) {
            getCivilProtocal().enableWifi("", uuid, DMS_TIMEOUT);
        } else {
            getCivilProtocal().disableWifi("", uuid, DMS_TIMEOUT);
        }
    }

    /**
     * Starts a panorama scan. A non-null response gives true; progress is read through
     * getPanoScanProgress.
     */
    @Override
    public boolean startPanoScan(String uuid) throws BusinessException {
        return getCivilProtocal().startPanoScan(uuid) != null ? true : false;
    }

    /**
     * Stops a panorama scan. A non-null response gives true.
     */
    @Override
    public boolean stopPanoScan(String uuid) throws BusinessException {
        return getCivilProtocal().stopPanoScan(uuid) != null ? true : false;
    }

    /**
     * Opens sub-device discovery for timeout on the channel, with null in the third position. A
     * non-null response gives true.
     */
    @Override
    public boolean subscribeFitting(String uuid, String channelId, int timeout)
            throws BusinessException {
        return getCivilProtocal().subscribeZBDeviceDiscovery(timeout, channelId,
                null, uuid) != null ? true : false;
    }

    /**
     * Only State.on is sent as "on"; off and null are both sent as "off".
     */
    @Override
    public boolean switchJack(FittingInfo.State state, String uuid, String channelId, String jackId)
            throws BusinessException {
        String s = state == FittingInfo.State.on ? "on" : "off";
        return getCivilProtocal().switchZBDevice(s, uuid, channelId, jackId) != null ? true : false;
    }

    /**
     * The mode is converted by RestApiUtil.sceneModetoString. A non-null response gives true.
     */
    @Override
    public boolean switchMode(SceneInfo.SceneMode mode) throws BusinessException {
        return getCivilProtocal().switchScene(RestApiUtil.sceneModetoString(mode)) != null ? true
                : false;
    }

    /**
     * Only the account's id is sent, wrapped in a one-element list.
     */
    @Override
    public boolean unBingThirdAccount(ThirdAccountInfo accountInfo) throws BusinessException {
        List<Long> list = new ArrayList<Long>();
        list.add(accountInfo.getId());
        return getCivilProtocal().unbindThirdpartyAccount(list) != null ? true : false;
    }

    /**
     * Cancels a countdown by sending null for both state and time and 1 as the fourth argument,
     * where countDownJack sends 0.
     */
    @Override
    public boolean unCountDownJack(String uuid, String zbDeviceId) throws BusinessException {
        String s = null;
        return getCivilProtocal().setZBDeviceCountDown(s, s, uuid, 1, zbDeviceId) != null ? true
                : false;
    }

    /**
     * Closes sub-device discovery for the channel, with null in the middle position. A non-null
     * response gives true.
     */
    @Override
    public boolean unSubscribeFitting(String uuid, String channelId) throws BusinessException {
        return getCivilProtocal().unsubscribeZBDeviceDiscovery(channelId, null,
                uuid) != null ? true : false;
    }

    /**
     * Returns true whenever updateUserNickname completes without throwing.
     */
    @Override
    public boolean updateNickName(String nickName) throws BusinessException {
        getCivilProtocal().updateUserNickname(nickName);
        return true;
    }

    /**
     * Sends newPwd. After success, CivilClient's credentials are set with newPwd as passed in.
     */
    @Override
    public boolean updatePassword(String oldPwd, String newPwd) throws BusinessException {
        boolean b = false;
        if (getCivilProtocal().modifyPassword(newPwd) != null) {
            b = true;
        }
        if (b) {
            CivilClient.instance().setAuthWithMd5(newPwd);
        }
        return b;
    }

    /**
     * The protocol argument order is validcode, phone, pwd. A non-null response gives true.
     */
    @Override
    public boolean updatePhone(String phone, String pwd, String validcode) throws BusinessException {
        return getCivilProtocal().modifyPhoneNumber(validcode, phone, pwd) != null ? true : false;
    }

    /**
     * publicExpire is set to the requested day. Only url and page are copied from the response,
     * and token is not set.
     */
    @Override
    public PublicLiveInfo updatePublicLive(String uuid, int day) throws BusinessException {
        final UpdatePublicLive.Response res = getCivilProtocal().updatePublicLive(uuid, day);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        } else {
            PublicLiveInfo info = new PublicLiveInfo();
            info.setUrl(res.data.url);
            info.setPage(res.data.page);
            info.setPublicExpire(day);
            return info;
        }
    }

    /**
     * The icon bytes are Base64-encoded before upload, and the new icon URL is returned.
     */
    @Override
    public String updateUserIcon(byte[] bytes) throws BusinessException {
        String strImg = Base64Utils.encode(bytes);
        return getCivilProtocal().updateUserIcon(strImg).data.url;
    }

    /**
     * Passes an empty string and the firmware url with DMS_TIMEOUT. A null response raises code 9;
     * progress is read through getUpgradeProgress.
     */
    @Override
    public void upgrade(String uuid, String url) throws BusinessException {
        if (getCivilProtocal().upgradeDevice(uuid, "", url, DMS_TIMEOUT) == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * The type is sent as the enum constant's name(). Only the bound user name is copied into the
     * returned UserInfo.
     */
    @Override
    public UserInfo validateThirdAccount(ThirdAccountInfo thirdAccountInfo)
            throws BusinessException {
        final ValidateThirdpartyAccount.Response res = getCivilProtocal()
                .validateThirdpartyAccount(thirdAccountInfo.getAccountName(),
                        thirdAccountInfo.getAccountId(), thirdAccountInfo.getToken(),
                        thirdAccountInfo.getType().name());
        UserInfo userInfo = new UserInfo();
        userInfo.setName(res.data.bindUsername);
        return userInfo;
    }

    @Override
    public boolean verifyValidCode(String phone, String validCode) throws BusinessException {
        // An invalid code raises code 2003, so this method returns true whenever it returns at
        // all.
        VerifyValidCode.Response res = getCivilProtocal().verifyValidCode(phone, validCode);
        if (!res.data.valid) {
            throw new BusinessException(2003);
        }
        return res.data.valid;
    }

    /**
     * Sends a wake-up to the friend's clients. A non-null response gives true.
     */
    @Override
    public boolean wakeUpFriend(String userName) throws BusinessException {
        return getCivilProtocal().wakeupFriendClient(userName) != null ? true : false;
    }
}
