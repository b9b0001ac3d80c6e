/*
 * Static converters that turn SaaS API response objects into the client's mobilecommon entities.
 * Each method reads rsp.data, or one list element, and copies fields into a newly built entity or
 * list. No method keeps state between calls. Most methods dereference rsp.data with no null check,
 * so it must be present. Record converters parse time strings through TimeUtils2, push an end time
 * that falls before its begin time forward, and pick a RecordFile.QueryType from a type code;
 * toCloudRecords and toLocalRecords hand each element to toCloudRecord and toLocalRecord.
 * toLatestDeviceAlarms also reads the channel cache from ProviderFactory to choose display names.
 */
package com.mm.android.saasmodule;

import android.text.TextUtils;

import com.telberen.client.api.advertisement.info.GetAdvertisement;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.cloud.record.QueryCompressedRecords;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.device.strategy.GetCompressedStrategyDeviceList;
import com.telberen.client.api.numberstat.report.CreateReportStrategyOrder;
import com.telberen.client.api.numberstat.report.GetReportStrategyDetail;
import com.telberen.client.api.numberstat.report.GetReportStrategyList;
import com.telberen.client.api.numberstat.report.QueryReportStatisticData;
import com.telberen.client.api.strategy.cloud.GetDevCloudStrategyList;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.user.account.GetLoginHistory;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.face.AddFamilyFace;
import com.telberen.client.api.user.face.GetFamilyFaces;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.AccountInfo;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.DiskUsage;
import com.mm.android.mobilecommon.entity.EventListInfo;
import com.mm.android.mobilecommon.entity.IdListInfo;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.SensorInfo;
import com.mm.android.mobilecommon.entity.StorageInfo;
import com.mm.android.mobilecommon.entity.advertisement.Advertisement;
import com.mm.android.mobilecommon.entity.user.AccountEntity;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.ApLinkage;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.mobilecommon.utils.SecretKeyUtils;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * SaaS接口返回数据与客户端实体间的转换
 */
public class SaasEntityMapper {

    /**
     * Wraps only the face id returned after adding a family face into an EventItem; name and face
     * URL stay at the EventItem defaults.
     */
    public static EventListInfo.EventItem toFamilyFace(AddFamilyFace.Response rsp) {
        EventListInfo.EventItem familyFace = new EventListInfo.EventItem();
        familyFace.setFid(rsp.data.fid);
        return familyFace;
    }

    public static com.mm.android.mobilecommon.entity.account.ImageValidCode toImageValidCode(GetImageValidCode.Response rsp) {
        com.mm.android.mobilecommon.entity.account.ImageValidCode verifyCodeAndExpiredTime = new com.mm.android.mobilecommon.entity.account.ImageValidCode();
        verifyCodeAndExpiredTime.setImage(rsp.data.image);
        verifyCodeAndExpiredTime.setCodeId(rsp.data.codeId);
        // expiredTime arrives as a string and goes through Long.parseLong, so a null or
        // non-numeric value throws NumberFormatException here instead of producing a default.
        verifyCodeAndExpiredTime.setExpiredTime(Long.parseLong(rsp.data.expiredTime));
        return verifyCodeAndExpiredTime;
    }

    /**
     * Builds an AccountEntity with username, session id and token, but only when the response
     * carries no failure count.
     */
    public static AccountEntity toAccountFromToken(GetToken.Response rsp) throws CommonException {
        // Any non-empty failNum is treated as failure: the method throws CommonException with code
        // 22001 and the failNum text instead of returning an account. Example: failNum "3" throws;
        // null or "" continues to the mapping below.
        if (!TextUtils.isEmpty(rsp.data.failNum)) {
            throw new CommonException(22001, rsp.data.failNum);
        }
        AccountEntity accountEntity = new AccountEntity();
        accountEntity.setUsername(rsp.data.username);
        accountEntity.setSessionId(rsp.data.sessionId);
        accountEntity.setToken(rsp.data.token);
        return accountEntity;
    }

    /**
     * Copies the same three account fields as toAccountFromToken but has no failNum check, so a
     * third-party auth response always yields an entity.
     */
    public static AccountEntity toAccountFromThirdAuth(ThirdAccountAuth.Response rsp) {
        AccountEntity accountEntity = new AccountEntity();
        accountEntity.setUsername(rsp.data.username);
        accountEntity.setToken(rsp.data.token);
        accountEntity.setSessionId(rsp.data.sessionId);
        return accountEntity;
    }

    /**
     * Copies the new avatar URL and its MD5 from an icon update into a standalone AvatarInfo.
     */
    public static UserInfo.AvatarInfo toUserIcon(UpdateUserIcon.Response rsp) {
        UserInfo.AvatarInfo avatarInfo = new UserInfo.AvatarInfo();
        avatarInfo.avatarUrl = rsp.data.avatarUrl;
        avatarInfo.avatarMD5 = rsp.data.avatarMD5;
        return avatarInfo;
    }

    public static UserInfo toUserFromLogin(Login.Response rsp) {
        UserInfo userInfo = new UserInfo();
        // Starts at type 0, so a user with no third-party accounts keeps 0; the loop below
        // overwrites it.
        userInfo.setThirdAccountType(0);
        // userId arrives as a string; Long.parseLong throws NumberFormatException if it is null or
        // not numeric.
        userInfo.setUserId(Long.parseLong(rsp.data.userId));
        userInfo.setPhone(rsp.data.phone);
        userInfo.setEntryUrl(rsp.data.entryUrl);
        userInfo.setCountry(rsp.data.country);
        userInfo.setEmail(rsp.data.email);
        userInfo.setNickname(rsp.data.nickname);

        // Avatar URL and MD5 are grouped into a separate AvatarInfo that is attached to the user.
        UserInfo.AvatarInfo avatarInfo = new UserInfo.AvatarInfo();
        avatarInfo.avatarUrl = rsp.data.avatarUrl;
        avatarInfo.avatarMD5 = rsp.data.avatarMD5;
        userInfo.setAvatar(avatarInfo);

        // thirdAccounts is iterated with no null check, so the response must carry a list,
        // possibly empty. Each element overwrites the type, so the last one decides it: for
        // [Weixin, other] both nicknames are set and the type ends as 1; for [other, Weixin] it
        // ends as 2.
        for (Login.ResponseData.ThirdAccountsElement element : rsp.data.thirdAccounts) {
            if (TextUtils.equals(element.type, com.mm.android.mobilecommon.entity.user.AccountInfo.KeyType.Weixin.value)) {
                userInfo.setWeixinNickname(element.nickname);
                userInfo.setThirdAccountType(2);
            } else {
                userInfo.setThirdAccountNickname(element.nickname);
                userInfo.setThirdAccountType(1);
            }
        }
        return userInfo;
    }

    /**
     * Maps a bind response to UserInfo with only id, nickname, country and avatar; phone, email
     * and third-account fields stay at UserInfo defaults.
     */
    public static UserInfo toUserFromBind(ThirdAccountBindEmailOrPhone.Response rsp) {
        UserInfo userInfo = new UserInfo();
        // The same parse rule as the login mapping applies: a missing or non-numeric userId throws
        // NumberFormatException.
        userInfo.setUserId(Long.parseLong(rsp.data.userId));

        userInfo.setNickname(rsp.data.nickname);

        userInfo.setCountry(rsp.data.country);

        UserInfo.AvatarInfo avatarInfo = new UserInfo.AvatarInfo();
        avatarInfo.avatarUrl = rsp.data.avatarUrl;
        avatarInfo.avatarMD5 = rsp.data.avatarMD5;
        userInfo.setAvatar(avatarInfo);

        return userInfo;
    }

    /**
     * Maps a full user profile; unlike toUserFromLogin it sets neither the third-account type nor
     * the entry URL.
     */
    public static UserInfo toUserInfo(GetUserInfo.Response rsp) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(Long.parseLong(rsp.data.userId));
        userInfo.setPhone(rsp.data.phone);
        userInfo.setCountry(rsp.data.country);
        userInfo.setEmail(rsp.data.email);
        userInfo.setNickname(rsp.data.nickname);

        UserInfo.AvatarInfo avatarInfo = new UserInfo.AvatarInfo();
        avatarInfo.avatarUrl = rsp.data.avatarUrl;
        avatarInfo.avatarMD5 = rsp.data.avatarMD5;
        userInfo.setAvatar(avatarInfo);

        // Nicknames are split by type as in toUserFromLogin, later elements replacing earlier ones
        // of the same kind, while the third-account type is left untouched; thirdAccounts must be
        // non-null.
        for (GetUserInfo.ResponseData.ThirdAccountsElement element : rsp.data.thirdAccounts) {
            if (TextUtils.equals(element.type, com.mm.android.mobilecommon.entity.user.AccountInfo.KeyType.Weixin.value)) {
                userInfo.setWeixinNickname(element.nickname);
            } else {
                userInfo.setThirdAccountNickname(element.nickname);
            }
        }
        return userInfo;
    }

    /**
     * Builds the family face list together with the server's limitNum.
     */
    public static EventListInfo toFamilyFaces(GetFamilyFaces.Response rsp) {
        EventListInfo eventListInfo = new EventListInfo();
        eventListInfo.setLimitNum(rsp.data.limitNum);

        List<EventListInfo.EventItem> familyFaces = new ArrayList<>();
        EventListInfo.EventItem familyFace;
        // A null faces list gives an empty list instead of null, so the result can always be
        // iterated; limitNum is still copied.
        if (rsp.data.faces != null) {
            for (GetFamilyFaces.ResponseData.FacesElement element : rsp.data.faces) {
                familyFace = new EventListInfo.EventItem();
                familyFace.setFid(element.fid);
                familyFace.setName(element.name);
                familyFace.setFaceUrl(element.faceUrl);
                familyFaces.add(familyFace);
            }
        }
        eventListInfo.setFaces(familyFaces);
        return eventListInfo;
    }

    /**
     * 获取告警录像成功，则返回RecordFile, 否则返回null
     */
    public static RecordFile toAlarmRecord(GetRecordByAlarmId.Response rsp, String deviceSnCode, String msgType) {
        RecordFile recordFile = null;
        // Returns null both when data is absent and when recordId is 0, so a zero id counts as no
        // record.
        if (rsp.data == null || rsp.data.recordId == 0) {
            return null;
        }
        recordFile = new RecordFile();
        // The device id comes from the caller, not the response; recordPath fills the record path,
        // the cloud record path and, further down, the file name.
        recordFile.setDeviceId(deviceSnCode);
        recordFile.setRecordPath(rsp.data.recordPath);
        recordFile.setStorageType(RecordFile.StorageType.PublicCloud);
        recordFile.setThumbUrl(rsp.data.thumbUrl);
        recordFile.setRegion(rsp.data.region);
        recordFile.setCloudRecordPath(rsp.data.recordPath);
        recordFile.setRecordId(rsp.data.recordId);
        recordFile.setEncryptMode(rsp.data.encryptMode);


        // Local begin and end strings are parsed by TimeUtils2.parseTime into long values before
        // being compared.
        long beginTime = TimeUtils2.parseTime(rsp.data.localBeginTime);
        long endTime = TimeUtils2.parseTime(rsp.data.localEndTime);
        // Example: begin 10000 and end 8000 give an end of 14000; equal times are left unchanged.
        if (endTime < beginTime) { //防止给的结束时间小于开始时间
            endTime += 6000L;
        }
        recordFile.setBeginTime(beginTime);
        recordFile.setEndTime(endTime);

        // equals is called on msgType itself, so a null msgType throws NullPointerException. A
        // code not listed keeps CloudAlarmMsg, and "1000" sets that same value explicitly.
        RecordFile.QueryType queryType = RecordFile.QueryType.CloudAlarmMsg;
        if (msgType.equals("1")) {//手工录像
            queryType = RecordFile.QueryType.CloudManual;
        } else if (msgType.equals("2")) {//告警录像
            queryType = RecordFile.QueryType.CloudVideoMsg;
        } else if (msgType.equals("1000")) {
            queryType = RecordFile.QueryType.CloudAlarmMsg;
        } else if (msgType.equals("1001")) {
            queryType = RecordFile.QueryType.CloudHeaderDetect;
        } else if (msgType.equals("2000")) {
            queryType = RecordFile.QueryType.CloudTimeRecord;
        }
        // The stored type code is the chosen enum's own getValue(), so typeCode and queryType
        // always agree.
        recordFile.setTypeCode(queryType.getValue());
        recordFile.setQueryType(queryType);
        recordFile.setFileSize(rsp.data.size);

        recordFile.setFileName(rsp.data.recordPath);

        return recordFile;
    }

    /**
     * Converts one cloud record element; device and channel ids come from the query params, and
     * the record type is read from params, not from the element.
     */
    public static RecordFile toCloudRecord(QueryCloudRecords.ResponseData.RecordsElement rsp, QueryParams params) {
        RecordFile recordFile = new RecordFile();
        recordFile.setDeviceId(params.getDeviceId());
        // Appending "" turns the channel id into its string form, e.g. 0 becomes "0".
        recordFile.setChannelId(params.getChannelId() + "");
        recordFile.setRecordPath(rsp.recordPath);
        recordFile.setStorageType(RecordFile.StorageType.PublicCloud);
        recordFile.setThumbUrl(rsp.thumbUrl);
        recordFile.setRegion(rsp.region);
        recordFile.setRecordId(rsp.recordId);
        recordFile.setEncryptMode(rsp.encryptMode);

        // Same time parse and correction as toAlarmRecord: an end before the begin gets 6000
        // added.
        long beginTime = TimeUtils2.parseTime(rsp.localBeginTime);
        long endTime = TimeUtils2.parseTime(rsp.localEndTime);
        if (endTime < beginTime) { //防止给的结束时间小于开始时间
            endTime += 6000L;
        }
        recordFile.setBeginTime(beginTime);
        recordFile.setEndTime(endTime);

        // Unknown record types fall back to CloudAlarmMsg.
        RecordFile.QueryType queryType = RecordFile.QueryType.CloudAlarmMsg;
        // The record type is rendered with String.valueOf before comparing, so a numeric 2000
        // matches "2000" and maps to CloudTimeRecord.
        if (String.valueOf(params.getRecordType()).equals("1")) {//手工录像
            queryType = RecordFile.QueryType.CloudManual;
        } else if (String.valueOf(params.getRecordType()).equals("2")) {//告警录像
            queryType = RecordFile.QueryType.CloudVideoMsg;
        } else if (String.valueOf(params.getRecordType()).equals("1000")) {
            queryType = RecordFile.QueryType.CloudAlarmMsg;
        } else if (String.valueOf(params.getRecordType()).equals("1001")) {
            queryType = RecordFile.QueryType.CloudHeaderDetect;
        } else if (String.valueOf(params.getRecordType()).equals("2000")) {
            queryType = RecordFile.QueryType.CloudTimeRecord;
        }

        recordFile.setTypeCode(queryType.getValue());
        recordFile.setQueryType(queryType);
        // Unlike toAlarmRecord, neither a file name nor a cloud record path is set on these
        // records.
        recordFile.setFileSize(rsp.size);
        return recordFile;
    }

    /**
     * Converts one device-local record element; device and channel ids come from params and the
     * storage type is fixed to DeviceLocal.
     */
    public static RecordFile toLocalRecord(GetLocalRecords.ResponseData.RecordsElement rsp, QueryParams params) {
        RecordFile file = new RecordFile();
        file.setDeviceId(params.getDeviceId());
        file.setChannelId(params.getChannelId() + "");

        file.setStreamType(rsp.streamType);
        file.setStorageType(RecordFile.StorageType.DeviceLocal);

        // Times come from beginTime and endTime, not the local-time fields, but go through the
        // same parse and the same 6000 correction as the cloud records.
        long beginTime = TimeUtils2.parseTime(rsp.beginTime);
        long endTime = TimeUtils2.parseTime(rsp.endTime);
        if (endTime < beginTime) { // 防止给的结束时间小于开始时间
            endTime += 6000L;
        }
        file.setBeginTime(beginTime);
        file.setEndTime(endTime);
        file.setFileName(rsp.fileName);
        file.setFileSize(rsp.fileLength);

        // rsp.type must be non-null since equals is called on it; "normal", "videomotion" and
        // "human" map to device types, and any other value stays SaasDeviceAll. No type code is
        // set here, unlike the cloud converters.
        RecordFile.QueryType queryType = RecordFile.QueryType.SaasDeviceAll;
        if (rsp.type.equals("normal")) {
            queryType = RecordFile.QueryType.DeviceNormal;
        } else if (rsp.type.equals("videomotion")) {
            queryType = RecordFile.QueryType.DeviceDetect;
        } else if (rsp.type.equals("human")) {
            queryType = RecordFile.QueryType.DeviceHuman;
        }
        file.setQueryType(queryType);
        // The page type passes straight through from the query params.
        file.setPageType(params.getPageType());
        return file;
    }

    /**
     * 将报表统计数据转化成DeviceDetail
     */
    public static DeviceDetail toReportStatistic(QueryReportStatisticData.Response rsp) {
        // Builds a DeviceDetail from report statistics: header fields, per-period counts in a
        // DiskUsage, and the time series.
        DeviceDetail deviceDetail = new DeviceDetail();

        deviceDetail.setReportId(rsp.data.reportId);
        deviceDetail.setReportName(rsp.data.reportName);
        deviceDetail.setStrategyType(rsp.data.strategyType);
        deviceDetail.setUpdateTime(rsp.data.updateTime);
        // A DiskUsage is always created and attached, so with a null numberStatList the detail
        // carries an empty usage instead of null.
        DiskUsage usage = new DiskUsage();
        if (rsp.data.numberStatList != null) {
            usage.setDay(rsp.data.numberStatList.day);
            usage.setYesterday(rsp.data.numberStatList.yesterday);
            usage.setWeek(rsp.data.numberStatList.week);
            usage.setLastWeek(rsp.data.numberStatList.lastweek);
            usage.setMonth(rsp.data.numberStatList.month);
            usage.setLastMonth(rsp.data.numberStatList.lastmonth);
            usage.setYear(rsp.data.numberStatList.year);
            usage.setLastYear(rsp.data.numberStatList.lastyear);
        }
        deviceDetail.setNumberStat(usage);
        // A null dataList likewise yields an empty list; each element becomes one IdListInfo with
        // its time and number, in server order.
        List<IdListInfo> infoList = new ArrayList<>();
        IdListInfo info;
        if (rsp.data.dataList != null) {
            for (QueryReportStatisticData.ResponseData.DataListElement element : rsp.data.dataList) {
                info = new IdListInfo();
                info.setTime(element.time);
                info.setNumber(element.number);
                infoList.add(info);
            }
        }
        deviceDetail.setDataList(infoList);

        return deviceDetail;
    }

    /**
     * 将报表策略详细信息转化为AccountInfo
     */
    public static com.mm.android.mobilecommon.entity.ReportStrategyDetail toReportStrategyDetail(GetReportStrategyDetail.Response rsp) {
        // Returns a ReportStrategyDetail with only the strategy type and the start and end times
        // copied.
        com.mm.android.mobilecommon.entity.ReportStrategyDetail accountInfo = new com.mm.android.mobilecommon.entity.ReportStrategyDetail();
        accountInfo.setStrategyType(rsp.data.strategyType);
        accountInfo.setStartTime(rsp.data.startTime);
        accountInfo.setEndTime(rsp.data.endTime);
        return accountInfo;
    }

    /**
     * 将报表策略订单映射为订单信息
     */
    public static com.mm.android.mobilecommon.entity.ReportStrategyOrder toReportStrategyOrder(CreateReportStrategyOrder.Response rsp) {
        // Copies the order id and order info from an order creation response.
        com.mm.android.mobilecommon.entity.ReportStrategyOrder info = new com.mm.android.mobilecommon.entity.ReportStrategyOrder();
        info.setOrderId(rsp.data.orderId);
        info.setOrderInfo(rsp.data.orderInfo);
        return info;
    }

    /**
     * 将广告列表映射为广告信息
     */
    public static List<Advertisement> toAdvertisements(GetAdvertisement.Response rsp) {
        // A null advertisement list yields an empty list; each element keeps id, title, picture
        // URL and link URL, in server order.
        List<Advertisement> advertisementList = new ArrayList<>();
        Advertisement advertisementInfo;
        if (rsp.data.advertisement != null) {
            for (GetAdvertisement.ResponseData.AdvertisementElement recordElement : rsp.data.advertisement) {
                advertisementInfo = new Advertisement();
                advertisementInfo.setAdvertisementId(recordElement.advertisementId);
                advertisementInfo.setTitle(recordElement.title);
                advertisementInfo.setPicUrl(recordElement.picUrl);
                advertisementInfo.setUrl(recordElement.url);
                advertisementList.add(advertisementInfo);
            }
        }
        return advertisementList;
    }

    /**
     * 获取AP告警消息列表
     */
    public static List<MessageEntity> toApAlarmMessages(GetApAlarmMessage.Response rsp) {
        // One MessageEntity per AP alarm, with its linkage flag; a null alarms list gives an empty
        // list, and times are parsed with TimeUtils2.parseTime.
        List<MessageEntity> alarmMessages = new ArrayList<>();
        if (rsp.data.alarms != null) {
            for (GetApAlarmMessage.ResponseData.AlarmsElement element : rsp.data.alarms) {
                MessageEntity alarmMessage = new MessageEntity();
                alarmMessage.setId(element.alarmId);
                alarmMessage.setType(element.type);
                alarmMessage.setHasLinkage(element.hasLinkage);
                alarmMessage.setTime(TimeUtils2.parseTime(element.time));
                alarmMessages.add(alarmMessage);
            }
        }
        return alarmMessages;
    }

    /**
     * 获取AP联动消息列表
     */
    public static List<ApLinkage> toApLinkages(GetApLinkageMessage.Response rsp) {
        // Linkage entries carry device, channel, media URLs and token on top of the alarm fields;
        // a null list gives an empty result.
        List<ApLinkage> messages = new ArrayList<>();
        if (rsp.data.alarms != null) {
            for (GetApLinkageMessage.ResponseData.AlarmsElement element : rsp.data.alarms) {
                ApLinkage linkage = new ApLinkage();
                linkage.setId(element.alarmId);
                linkage.setDeviceId(element.deviceId);
                linkage.setChannelId(element.channelId);
                linkage.setName(element.name);
                linkage.setType(element.type);
                linkage.setPicUrl(element.picUrl);
                linkage.setThumbUrl(element.thumbUrl);
                linkage.setToken(element.token);
                linkage.setTime(TimeUtils2.parseTime(element.time));

                messages.add(linkage);
            }
        }
        return messages;
    }

    /**
     * 获取设备告警消息
     */
    public static List<MessageEntity> toDeviceAlarmMessages(GetDeviceAlarmMessage.Response rsp) {
        // Device alarms carry picture, thumbnail and token but no linkage flag, unlike the AP
        // alarm mapping.
        List<MessageEntity> alarmMessages = new ArrayList<>();
        if (rsp.data.alarms != null) {
            for (GetDeviceAlarmMessage.ResponseData.AlarmsElement element : rsp.data.alarms) {
                MessageEntity alarmMessage = new MessageEntity();
                alarmMessage.setId(element.alarmId);
                alarmMessage.setType(element.type);
                alarmMessage.setPicUrl(element.picUrl);
                alarmMessage.setThumbUrl(element.thumbUrl);
                alarmMessage.setToken(element.token);
                alarmMessage.setTime(TimeUtils2.parseTime(element.time));
                alarmMessages.add(alarmMessage);
            }
        }
        return alarmMessages;
    }

    /**
     * 获取用户对应设备的最新告警消息
     */
    public static List<AlarmMessage> toLatestDeviceAlarms(GetDeviceLatestAlarmMessage.Response rsp) {
        // Flattens per-device alarm groups into one list: for each device, its channel alarms come
        // first, then its AP alarms, each tagged with a ChannelKind ordinal so the two kinds can
        // be told apart.
        List<AlarmMessage> alarmList = new ArrayList<>();
        AlarmMessage alarm;
        if (rsp.data.alarmList != null) {
            for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement alarmListElement : rsp.data.alarmList) {
                // The size check skips empty lists; the device id is copied from the enclosing
                // element into every alarm.
                if (alarmListElement.chnAlarms != null && alarmListElement.chnAlarms.size() > 0) {
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement chnAlarmsElement : alarmListElement.chnAlarms) {
                        alarm = new AlarmMessage();
                        alarm.setDeviceId(alarmListElement.deviceId);
                        alarm.setChannelId(chnAlarmsElement.channelId);
                        alarm.setId(chnAlarmsElement.alarmId);
                        // The display name prefers the serial number of the cached channel for
                        // this device and channel pair. If the lookup throws CommonException,
                        // which is only printed, or yields an empty value, the server's name is
                        // used. Example: the cache gives "" and the server gives "Front door", so
                        // the name is "Front door".
                        String name = null;
                        try {
                            name = ProviderFactory.getChannelCacheProvider().getChannelByKeyPair(alarmListElement.deviceId, chnAlarmsElement.channelId).getSerialNumber();
                        } catch (CommonException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = chnAlarmsElement.name;
                        }
                        alarm.setName(name);
                        alarm.setType(chnAlarmsElement.type);
                        alarm.setUnread(chnAlarmsElement.unread);
                        alarm.setToken(chnAlarmsElement.token);
                        alarm.setTime(TimeUtils2.parseTime(chnAlarmsElement.time));
                        alarm.setThumbUrl(chnAlarmsElement.thumbUrl);
                        alarm.setPicUrl(chnAlarmsElement.picUrl);
                        alarm.setChannelKind(AlarmMessage.ChannelKind.Channel.ordinal());

                        alarmList.add(alarm);
                    }
                }
                // AP alarms store apId in the channel id field and never consult the channel
                // cache; they carry the linkage flag and AP type but no token or image URLs.
                if (alarmListElement.apAlarms != null && alarmListElement.apAlarms.size() > 0) {
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement apAlarmsElement : alarmListElement.apAlarms) {
                        alarm = new AlarmMessage();
                        alarm.setDeviceId(alarmListElement.deviceId);
                        alarm.setChannelId(apAlarmsElement.apId);
                        alarm.setId(apAlarmsElement.alarmId);
                        alarm.setName(apAlarmsElement.name);
                        alarm.setType(apAlarmsElement.type);
                        alarm.setUnread(apAlarmsElement.unread);
                        alarm.setTime(TimeUtils2.parseTime(apAlarmsElement.time));
                        alarm.setHasLinkage(apAlarmsElement.hasLinkage);
                        alarm.setApType(apAlarmsElement.apType);
                        alarm.setChannelKind(AlarmMessage.ChannelKind.Ap.ordinal());

                        alarmList.add(alarm);
                    }
                }
            }
        }
        return alarmList;
    }

    /**
     * 获取系统消息列表
     */
    public static List<SystemMessage> toSystemMessages(GetSystemMessageList.Response rsp) {
        // Message ids arrive as strings and are parsed with Long.parseLong, so a non-numeric msgId
        // throws; times use TimeUtils2.parseMessageTime, not parseTime.
        List<SystemMessage> systemMessages = new ArrayList<>();
        if (rsp.data.messages != null) {
            for (GetSystemMessageList.ResponseData.MessagesElement element : rsp.data.messages) {
                SystemMessage systemMessage = new SystemMessage();
                systemMessage.setId(Long.parseLong(element.msgId));
                systemMessage.setTitle(element.title);
                systemMessage.setUrl(element.url);
                systemMessage.setTime(TimeUtils2.parseMessageTime(element.time));
                systemMessages.add(systemMessage);
            }
        }
        return systemMessages;
    }

    /**
     * 获取弹窗系统消息列表
     */
    public static List<SystemMessage> toPopSystemMessages(GetSystemMessagePop.Response rsp) {
        // Same mapping as toSystemMessages, applied to the pop-up message response type.
        List<SystemMessage> systemMessages = new ArrayList<>();
        if (rsp.data.messages != null) {
            for (GetSystemMessagePop.ResponseData.MessagesElement element : rsp.data.messages) {
                SystemMessage systemMessage = new SystemMessage();
                systemMessage.setId(Long.parseLong(element.msgId));
                systemMessage.setTitle(element.title);
                systemMessage.setUrl(element.url);
                systemMessage.setTime(TimeUtils2.parseMessageTime(element.time));
                systemMessages.add(systemMessage);
            }
        }
        return systemMessages;
    }

    /**
     * 获取最新消息
     */
    public static List<com.mm.android.mobilecommon.entity.message.CategoryItem> toCategoryItems(GetUserLatestMessage.Response rsp) {
        // Only the id and the category are kept; CategoryItem.toCategory turns the server's
        // msgType into the value stored in messageType.
        List<com.mm.android.mobilecommon.entity.message.CategoryItem> messages = new ArrayList<>();
        if (rsp.data.messages != null) {
            for (GetUserLatestMessage.ResponseData.MessagesElement element : rsp.data.messages) {
                com.mm.android.mobilecommon.entity.message.CategoryItem message = new com.mm.android.mobilecommon.entity.message.CategoryItem();
                message.setId(Long.parseLong(element.msgId));
                message.messageType = com.mm.android.mobilecommon.entity.message.CategoryItem.toCategory(element.msgType);
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * 获取用户推送消息列表
     */
    public static List<UserPushMessage> toUserPushMessages(GetUserPushMessageList.Response rsp) {
        // Push messages keep id, title and time, under the same numeric-id and parseMessageTime
        // rules as the system messages.
        List<UserPushMessage> userPushMessages = new ArrayList<>();
        if (rsp.data.messages != null) {
            for (GetUserPushMessageList.ResponseData.MessagesElement element : rsp.data.messages) {
                UserPushMessage pushMessage = new UserPushMessage();
                pushMessage.setId(Long.parseLong(element.msgId));
                pushMessage.setTitle(element.title);
                pushMessage.setTime(TimeUtils2.parseMessageTime(element.time));
                userPushMessages.add(pushMessage);
            }
        }
        return userPushMessages;
    }

    /**
     * 获取视频消息列表
     */
    public static List<VideoMessage> toVideoMessages(GetVideoMessageList.Response rsp) {
        // Video messages parse msgId to a long but take their time through parseTime; the name is
        // assigned to the public field directly.
        List<VideoMessage> videoMessages = new ArrayList<>();
        if (rsp.data.messages != null) {
            for (GetVideoMessageList.ResponseData.MessagesElement element : rsp.data.messages) {
                VideoMessage videoMessage = new VideoMessage();
                videoMessage.setDeviceId(element.deviceId);
                videoMessage.setChannelId(element.channelId);
                videoMessage.setId(Long.parseLong(element.msgId));
                videoMessage.setPicUrl(element.picUrl);
                videoMessage.setTime(TimeUtils2.parseTime(element.time));
                videoMessage.name = element.name;
                videoMessage.setRecordToken(element.recordToken);
                videoMessage.setRecordId(element.recordId);
                videoMessage.setRegion(element.region);
                videoMessages.add(videoMessage);
            }
        }
        return videoMessages;
    }

    /**
     * 将SASS内容压缩录像信息转换成通用格式
     */
    public static List<RecordInfo> toCompressedRecords(QueryCompressedRecords.Response rsp, String deviceId, String channelId) {
        // Every compressed record gets the device and channel ids from the arguments, not from the
        // element; a null records list yields an empty list.
        List<RecordInfo> recordInfos = new ArrayList<>();
        RecordInfo recordInfo;
        if (rsp.data.records != null) {
            for (QueryCompressedRecords.ResponseData.RecordsElement element : rsp.data.records) {
                recordInfo = new RecordInfo();
                recordInfo.setDeviceId(deviceId);
                recordInfo.setChannelId(channelId);
                recordInfo.setCreateTime(element.createTime);
                recordInfo.setEncryptMode(element.encryptMode);
                recordInfo.setRecordId(element.recordId);
                recordInfo.setRecordLength(element.recordLength);
                recordInfo.setRecordPath(element.recordPath);
                recordInfo.setRegion(element.region);
                recordInfo.setThumbUrl(element.thumbUrl);
                recordInfo.setSize(element.size);
                recordInfos.add(recordInfo);
            }
        }
        return recordInfos;
    }

    /**
     * 将服务器列表映射成客户端信息
     */
    public static List<MessageInfo> toServers(GetServerConfig.ResponseData rsp) {
        // The p2p key is decrypted once through SecretKeyUtils and the same key is attached to
        // every server entry. services must be non-null; each service becomes one MessageInfo with
        // type, host and port, in list order.
        List<MessageInfo> serverInfo = new ArrayList<>();
        MessageInfo messageInfo;
        String p2pKey = SecretKeyUtils.decrypt((rsp.p2pKey));
        for (int i = 0; i < rsp.services.size(); i++) {
            messageInfo = new MessageInfo();
            messageInfo.setType(rsp.services.get(i).type);
            messageInfo.setHost(rsp.services.get(i).host);
            messageInfo.setPort(rsp.services.get(i).port);
            messageInfo.setP2pKey(p2pKey);
            serverInfo.add(messageInfo);
        }
        return serverInfo;
    }

    /**
     * Devices under a compressed-record strategy become DeviceInfo entries with id, name, channel
     * and thumbnail; a null list gives an empty result.
     */
    public static List<DeviceInfo> toDeviceEntities(GetCompressedStrategyDeviceList.Response rsp) {
        List<DeviceInfo> deviceEntities = new ArrayList<>();
        DeviceInfo deviceInfo;
        if (rsp.data.devices != null) {
            for (GetCompressedStrategyDeviceList.ResponseData.DevicesElement element : rsp.data.devices) {
                deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceId(element.deviceId);
                deviceInfo.setDeviceName(element.name);
                deviceInfo.setChannelId(element.channelId);
                deviceInfo.setThumbUrl(element.thumbUrl);
                deviceEntities.add(deviceInfo);
            }
        }
        return deviceEntities;
    }

    /**
     * 获取报表策略列表
     */
    public static List<SensorInfo> toSensorInfos(GetReportStrategyList.Response rsp) {
        // reportStrategyList is iterated with no null check, so it must be present; validTime is
        // stored as its String.valueOf form, e.g. 30 becomes "30".
        List<SensorInfo> report = new ArrayList<>();
        SensorInfo sensorInfo;
        for (GetReportStrategyList.ResponseData.ReportStrategyListElement reportStrategyListElement : rsp.data.reportStrategyList) {
            sensorInfo = new SensorInfo();
            sensorInfo.setDescribe(reportStrategyListElement.describe);
            sensorInfo.setName(reportStrategyListElement.name);
            sensorInfo.setPicUrl(reportStrategyListElement.picUrl);
            sensorInfo.setPrice(reportStrategyListElement.price);
            sensorInfo.setStrategyId(reportStrategyListElement.strategyId);
            sensorInfo.setType(reportStrategyListElement.type);
            sensorInfo.setValidTime(String.valueOf(reportStrategyListElement.validTime));
            report.add(sensorInfo);
        }

        return report;
    }

    public static List<StorageInfo> toStorageInfos(GetDevCloudStrategyList.Response rsp) {
        // Strategy type and status go through StorageInfo.toStorageMode and toOpenState; timeLeft
        // is cast to long before storing. A null strategies list yields an empty list.
        List<StorageInfo> serviceList = new ArrayList<>();
        StorageInfo serviceInfo;
        if (rsp.data.strategies != null) {
            for (GetDevCloudStrategyList.ResponseData.StrategiesElement element : rsp.data.strategies) {
                serviceInfo = new StorageInfo();
                serviceInfo.setName(element.name);
                serviceInfo.setStorageMode(StorageInfo.toStorageMode(element.type));
                serviceInfo.setBeginTime(element.beginTime);
                serviceInfo.setEndTime(element.endTime);
                serviceInfo.setOpenState(StorageInfo.toOpenState(element.status));
                serviceInfo.setTimeLeft((long) element.timeLeft);
                serviceInfo.setTimeLimit(element.timeLimit);
                serviceList.add(serviceInfo);
            }
        }
        return serviceList;
    }

    /**
     * 获取登录记录
     */
    public static List<com.mm.android.mobilecommon.entity.user.LoginRecord> toLoginRecords(GetLoginHistory.Response rsp) {
        // records must be non-null; each entry keeps only the login time and the terminal model.
        List<com.mm.android.mobilecommon.entity.user.LoginRecord> loginRecords = new ArrayList<>();
        com.mm.android.mobilecommon.entity.user.LoginRecord loginRecord;
        for (GetLoginHistory.ResponseData.RecordsElement element : rsp.data.records) {
            loginRecord = new com.mm.android.mobilecommon.entity.user.LoginRecord();
            loginRecord.setLoginTime(element.loginTime);
            loginRecord.setTerminalModel(element.terminalModel);
            loginRecords.add(loginRecord);
        }
        return loginRecords;
    }

    /**
     * Returns null, not an empty list, when the input is null, so a null input and an empty input
     * give different results.
     */
    public static List<RecordFile> toCloudRecords(List<QueryCloudRecords.ResponseData.RecordsElement> rsps, QueryParams params) {
        if (rsps == null) {
            return null;
        } else {
            List<RecordFile> cloudRecords = new ArrayList<>();
            RecordFile record = null;
            for (QueryCloudRecords.ResponseData.RecordsElement element : rsps) {
                if (element == null) {
                    // The break ends the whole loop, not just this element: for [a, null, b] only
                    // a is converted.
                    break;
                }
                record = toCloudRecord(element, params);
                cloudRecords.add(record);
            }

            return cloudRecords;
        }
    }

    /**
     * Turns a flag string into one boolean per character, true only for '1'. Example: "1021" gives
     * [true, false, false, true]. A null or empty string returns null, not an empty array.
     */
    public static boolean[] parseBoolFlags(String src) {
        boolean[] dst = null;
        if (src != null && !"".equals(src)) {
            dst = new boolean[src.length()];

            // The array length equals the string length, and a new boolean array starts all false,
            // so only positions holding '1' need writing.
            for (int i = 0; i < src.length(); ++i) {
                if (src.charAt(i) == '1') {
                    dst[i] = true;
                }
            }
        }

        return dst;
    }

    /**
     * 获取本地录像列表
     */
    public static List<RecordFile> toLocalRecords(List<GetLocalRecords.ResponseData.RecordsElement> rsps, QueryParams params) {
        // Mirrors toCloudRecords for device-local records: a null input returns null, and the
        // first null element ends the loop, dropping any elements after it.
        if (rsps == null) {
            return null;
        } else {
            List<RecordFile> localRecords = new ArrayList<>();
            RecordFile record;
            for (GetLocalRecords.ResponseData.RecordsElement element : rsps) {
                if (element == null) {
                    break;
                }
                record = toLocalRecord(element, params);
                localRecords.add(record);
            }

            return localRecords;
        }
    }
}
