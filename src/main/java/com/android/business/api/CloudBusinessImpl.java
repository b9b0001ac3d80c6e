/*
 * Implements BusinessProvider by building civil service requests from app model objects and
 * turning the replies into schedules, share lists, storage plans, friend data and home page slots.
 * Nearly all cloud calls reach the service through getCivilService, which holds the API in a weak
 * reference and asks ServiceLocator again once it has been collected; the two record searches call
 * CloudApiClient directly. The home page blocks save each raw reply body through ContentStore so
 * the cached copy can be parsed with Gson when a later request fails, or when getSession wants
 * only cached data. Local device setup goes straight to INetSDK. The weekly plan parser keeps its
 * per-day lists in the cachedGroups field, which listSubscriptions rebuilds before fillSchedule
 * appends to it, so calls on one instance must not overlap.
 */
package com.android.business.api;

import android.text.TextUtils;
import com.android.business.civil.CivilApi;
import com.android.business.devicemap.ContentStore;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.ContentItem;
import com.android.business.model.StorageItem;
import com.android.business.model.NotifyOptions;
import com.android.business.model.Device;
import com.android.business.model.RecordSegment;
import com.android.business.model.SensorReadings;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceChannels;
import com.android.business.model.DownloadTask;
import com.android.business.model.FriendInfo;
import com.android.business.model.HomeConfig;
import com.android.business.model.LinkInfo;
import com.android.business.model.PoiInfo;
import com.android.business.model.ReminderSetting;
import com.android.business.model.ScheduleItem;
import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.google.gson.Gson;
import com.telberen.client.api.civil.ag.DeleteAPDevice;
import com.telberen.client.api.civil.ag.GetApLinkages;
import com.telberen.client.api.civil.ag.GetApPlan;
import com.telberen.client.api.civil.device.GetDevModelInfoList;
import com.telberen.client.api.civil.device.GetDeviceShare;
import com.telberen.client.api.civil.device.GetPermissions;
import com.telberen.client.api.civil.encrypt.DeleteSecretKey;
import com.telberen.client.api.civil.encrypt.VerifyEncryptValidCode;
import com.telberen.client.api.civil.encrypt.VerifySecretKey;
import com.telberen.client.api.civil.live.GetActivityList;
import com.telberen.client.api.civil.live.GetRecommendList;
import com.telberen.client.api.civil.recommend.GetChargeServices;
import com.telberen.client.api.civil.recommend.GetLiveActivities;
import com.telberen.client.api.civil.recommend.GetMallGoods;
import com.telberen.client.api.civil.share.QueryShareStrategyOrderState;
import com.telberen.client.api.dms.ag.GetApGuard;
import com.telberen.client.api.dms.ag.GetApUpgradeProcess;
import com.telberen.client.api.dms.ag.SetAlarmSound;
import com.telberen.client.api.dms.base.GetSpeechRecognition;
import com.telberen.client.api.dms.base.GetWeatherArea;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import android.content.Context;
import com.android.business.AppContextHolder;
import com.android.business.device.ServiceData;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.entity.Attachment;
import com.android.business.entity.CsInfo;
import com.android.business.entity.Subscription2;
import com.android.business.entity.TransferTask.Status;
import com.android.business.entity.TransferTask;
import com.android.business.friend.DeviceList;
import com.android.business.friend.Friend;
import com.android.business.friend.FriendRequest;
import com.android.business.j.ConfigurableDevice.Config;
import com.android.business.j.ConfigurableDevice;
import com.android.business.model.AddressInfo;
import com.android.business.model.AlarmType;
import com.android.business.model.AppVersion;
import com.android.business.model.CardInfo;
import com.android.business.model.CategoryItem;
import com.android.business.model.ChannelInfo2.CsStatus;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ChannelInfo;
import com.android.business.model.CloudRecord;
import com.android.business.model.CloudStrategy;
import com.android.business.model.ConfigItem;
import com.android.business.model.ContentSection;
import com.android.business.model.DeviceConfig;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceDetail;
import com.android.business.model.DeviceEvent;
import com.android.business.model.DeviceInfo;
import com.android.business.model.FileRecord;
import com.android.business.model.Header;
import com.android.business.model.HomeConfig.Slot.SlotItem;
import com.android.business.model.HomeConfig.Slot;
import com.android.business.model.HomeConfig.SlotType;
import com.android.business.model.KeyValuePair;
import com.android.business.model.LoginInfo;
import com.android.business.model.MediaItem;
import com.android.business.model.MessageQuery;
import com.android.business.model.OAuthDomain;
import com.android.business.model.OrderHistoryInfo;
import com.android.business.model.PageInfo;
import com.android.business.model.Property;
import com.android.business.model.PtzCommand;
import com.android.business.model.QrCodeInfo;
import com.android.business.model.RepeatSchedule;
import com.android.business.model.ShareEntry;
import com.android.business.model.StrategyInfo;
import com.android.business.model.StreamInfo;
import com.android.business.model.StringPair;
import com.android.business.model.SwitchPair;
import com.android.business.model.Toggle;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.UpgradePackage;
import com.android.business.model.UserProfile;
import com.android.business.model.ShareInfo;
import com.android.business.model.WeekSchedule;
import com.android.business.page.PageItem;
import com.android.businesslogic.R;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_IN_NETACCESS;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_NETACCESS;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.version.AppVersionEntity;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.saasmodule.CloudApiClient;
import com.telberen.client.api.civil.ag.AddAPDevice;
import com.telberen.client.api.civil.ag.DelApLinkages;
import com.telberen.client.api.civil.ag.GetChnLinkNum;
import com.telberen.client.api.civil.ag.GetOpenLockRecords;
import com.telberen.client.api.civil.ag.GetSnapKeyList;
import com.telberen.client.api.civil.ag.ModifyAPDevice;
import com.telberen.client.api.civil.ag.ObtainApSnapKey;
import com.telberen.client.api.civil.ag.SetApLinkage;
import com.telberen.client.api.civil.ag.SetApPlan;
import com.telberen.client.api.civil.ag.TransferApAction;
import com.telberen.client.api.civil.area.GetWeatherAreaList;
import com.telberen.client.api.civil.chat.GetAddFriendMessage;
import com.telberen.client.api.civil.chat.GetFriend;
import com.telberen.client.api.civil.chat.GetFriendList;
import com.telberen.client.api.civil.common.GetImageValidCode;
import com.telberen.client.api.civil.device.BindDevice;
import com.telberen.client.api.civil.device.CheckDeviceBindOrNot;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetBeSharedList;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GetMotionDetectPlan;
import com.telberen.client.api.civil.device.GetPanoPictureUrl;
import com.telberen.client.api.civil.device.GetPanoScanProgress;
import com.telberen.client.api.civil.device.GetPublicLive;
import com.telberen.client.api.civil.device.GetSharedDeviceListAsPage;
import com.telberen.client.api.civil.device.GetUnbindApplyInfo;
import com.telberen.client.api.civil.device.GetUnbindApplyList;
import com.telberen.client.api.civil.device.GetUnbindLastestUpdateTime;
import com.telberen.client.api.civil.device.GrantPermission;
import com.telberen.client.api.civil.device.SetDeviceShare;
import com.telberen.client.api.civil.device.SetMotionDetectPlan;
import com.telberen.client.api.civil.device.SetPublicLive;
import com.telberen.client.api.civil.device.UpdatePublicLive;
import com.telberen.client.api.civil.encrypt.AddSecretKey;
import com.telberen.client.api.civil.encrypt.SetEncryptPermisson;
import com.telberen.client.api.civil.live.ClickLike;
import com.telberen.client.api.civil.live.GetActivityById;
import com.telberen.client.api.civil.live.PublishComment;
import com.telberen.client.api.civil.live.QueryComments;
import com.telberen.client.api.civil.live.QueryLike;
import com.telberen.client.api.civil.live.UpdatePlayTimes;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.GetVideoMessageById;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetPublicPages;
import com.telberen.client.api.civil.misc.GetRegionWeather;
import com.telberen.client.api.civil.misc.GetSignDomain;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.share.CreateDevShareStrategy;
import com.telberen.client.api.civil.share.GetDevShareStrategyList;
import com.telberen.client.api.civil.share.GetShareStrategyList;
import com.telberen.client.api.civil.share.GetUserRecordList;
import com.telberen.client.api.civil.storage.GetCardStorage;
import com.telberen.client.api.civil.storage.GetDefaultStorage;
import com.telberen.client.api.civil.storage.GetDevStorageList;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.store.CreateOrder;
import com.telberen.client.api.civil.store.GetStrategies;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.dms.ag.GetAlarmEnable;
import com.telberen.client.api.dms.ag.GetAlarmSound;
import com.telberen.client.api.dms.ag.SetAlarmEnable;
import com.telberen.client.api.dms.ag.SetAlarmStatus;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.base.GetHeaderDetect;
import com.telberen.client.api.dms.base.GetMotionDetectSensitive;
import com.telberen.client.api.dms.base.GetMotionDetectWindow;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.base.SetMotionDetectSensitive;
import com.telberen.client.api.dms.base.SetSpeechRecognition;
import com.telberen.client.api.dms.base.SetWeatherArea;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;
import com.telberen.client.api.things.ability.TransferGetEnable;
import com.telberen.client.api.things.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.things.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.things.alarmdevice.TransferRenameApKeys;
import com.telberen.client.api.things.alarmdevice.TransferResetApSnapKey;
import com.telberen.client.api.things.collection.TransferGetCollection;
import com.telberen.client.api.things.cruise.TransferGetCruiseConfig;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CollectionElement;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CruisesElement;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement;
import com.telberen.client.api.things.record.GetLocalRecords;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 注意所有接口的throw一律封装为BusinessException
 *
 * @Description : 通过云服务实现的BusinessProvider
 *
 * 云相关业务实现类
 *
 * Adapts cloud service responses to the BusinessProvider model types. Most methods treat a null
 * response or a null data payload as BusinessException(9). The record searches instead return an
 * empty list and rethrow CommonException as BusinessException.
 *
 * Each method makes one call through getCivilService() or INetSDK and maps the result into a model
 * object. A null response mostly surfaces as BusinessException(9).
 *
 * Each method makes one call through getCivilService() and copies the response fields into a model
 * object. Where a check exists, a null response becomes BusinessException(9).
 */
// Reads and writes alarm, friend, schedule, activity and device data through the civil service.
// Cloud-backed business calls wrapping the civil service API and NetSDK.
// Home page recommendation blocks (banner, service, living and shop),
// plus device, plan and weather queries that go through the civil API.
public class CloudBusinessImpl implements BusinessProvider {
    /**
     * Holds the civil API for getCivilService. It is volatile so a reference stored by one thread
     * is seen by the others without locking. It is weak so the API object can be collected; in
     * that case the next getCivilService call fetches it from ServiceLocator again and stores a
     * new reference.
     */
    private volatile WeakReference<CivilApi> civilRef;



    /**
     * Set to 5 * 3 * 1000 = 15000 in the constructor.
     */
    private final int retryCount2;
    /**
     * Set to 5 * 3 * 1000 * 3 = 45000, the same number many methods pass as a literal last
     * argument to civil calls. setAlarmSound, getApUpgradeProcess, getApGuard,
     * getSpeechRecognition and getWeatherArea pass this field in that position instead.
     */
    private final int retryCount;

    /**
     * Fills only the two numeric fields. The civil API is not looked up here; the first
     * getCivilService call looks it up.
     */
    public CloudBusinessImpl() {
        retryCount = 5 * 3 * 1000 * 3;
        retryCount2 = 5 * 3 * 1000;
    }

    /**
     * Copies each model entry into a LinkInfo, with the model name as the URL, the device model as
     * the title and the logo as the image. The reply has a single timeStamp, which becomes the
     * expire time of every item, so all items from one reply share it. listAccounts checks only
     * that data is present and listAccountsWithContext also checks models; with a null models list
     * the loop would throw NullPointerException.
     */
    private List<LinkInfo> toModelInfos(GetDevModelInfoList.Response response) {
        List<LinkInfo> results = new ArrayList<LinkInfo>();
        List<GetDevModelInfoList.ResponseData.ModelsElement> data = response.data.models;
        long timestamp = response.data.timeStamp;
        for (GetDevModelInfoList.ResponseData.ModelsElement da : data) {
            LinkInfo info = new LinkInfo();
            info.setUrl(da.modelName);
            info.setTitle(da.deviceModel);
            info.setImageUrl(da.logoUrl);
            info.setExpireTime(timestamp);
            results.add(info);
        }
        return results;
    }

    /**
     * Turns each activity into a ContentItem holding its id, name, cover image and, in the
     * start-time slot, its play count. This method does no null checks because listHistory and
     * listHistoryWithContext both confirm that data and activities are present first.
     */
    private List<ContentItem> toActivities(GetActivityList.Response response) {
        List<ContentItem> results = new ArrayList<ContentItem>();
        List<GetActivityList.ResponseData.ActivitiesElement> data = response.data.activities;
        for (GetActivityList.ResponseData.ActivitiesElement da : data) {
            ContentItem item = new ContentItem();
            item.setId(da.activityId);
            item.setTitle(da.name);
            item.setStartTime(da.playTimes);
            item.setImageUrl(da.coverUrl);
            results.add(item);
        }
        return results;
    }

    /**
     * Builds banner slot items from a recommend list. The list comes either from the network in
     * getBannerRecommends or from the cached body in getCachedBanners. Gson yields null for a null
     * or empty cache string, so an absent cache also ends here as BusinessException(9). getLogger
     * and getSession catch that exception.
     */
    private List<HomeConfig.Slot.SlotItem> toRecommendItems(GetRecommendList.Response response)
            throws BusinessException {
        if (null == response || null == response.data || null == response.data.activities) {
            throw new BusinessException(9);
        }

        List<HomeConfig.Slot.SlotItem> results = new ArrayList<HomeConfig.Slot.SlotItem>();

        List<GetRecommendList.ResponseData.ActivitiesElement> data = response.data.activities;
        for (GetRecommendList.ResponseData.ActivitiesElement da : data) {
            HomeConfig.Slot.SlotItem item = new HomeConfig.Slot.SlotItem();
            item.setTitle(da.name);
            item.setImageUrl(da.coverUrl);
            // Type 0 marks an activity. Any other type is shown as a web page.
            item.setItemType((da.type == 0) ? ContentItem.ItemType.Activity
                    : ContentItem.ItemType.Web);
            // Only type 0 with an all-digit id gets a numeric id. Anything else, including type 0
            // with a non-numeric id, keeps the id as the link URL. A digit string beyond long's
            // range makes parseLong throw NumberFormatException.
            // The banner opens an activity by the item's weight.
            if (da.type == 0 && da.activityId != null && da.activityId.matches("[0-9]+")) {
                // Example: type 0 with id "42" gets weight 42 and no link URL. Type 1 with id "42"
                // gets link URL "42". Type 0 with id "a42" also gets link URL "a42".
                item.setWeight(Long.parseLong(da.activityId));
            } else {
                item.setLinkUrl(da.activityId);
            }
            results.add(item);
        }
        return results;
    }

    /**
     * Maps charge services for the service slot. The live fetches in getServiceRecommends and
     * listHistoryEntries and the cached read in getCachedServices all end here, so a null reply,
     * null data or a null services list is reported the same way on every path, as
     * BusinessException(9).
     */
    private List<HomeConfig.Slot.SlotItem> toChargeItems(GetChargeServices.Response response)
            throws BusinessException {
        if (null == response || null == response.data || null == response.data.services) {
            throw new BusinessException(9);
        }

        List<HomeConfig.Slot.SlotItem> results = new ArrayList<HomeConfig.Slot.SlotItem>();

        List<GetChargeServices.ResponseData.ServicesElement> data = response.data.services;
        for (GetChargeServices.ResponseData.ServicesElement da : data) {
            // The discovery tab's rows show the id as the name and the title as the text below
            // it, draw the subtitle as the picture and open the image url as the service's page.
            HomeConfig.Slot.SlotItem item = new HomeConfig.Slot.SlotItem();
            item.setId(da.title);
            item.setTitle(da.desc);
            item.setSubtitle(da.coverUrl);
            item.setImageUrl(da.linkUrl);
            // The category comes from HomeConfig.parseCategory, which turns the service's type
            // code into a category. The mall items in toMallItems get no category.
            item.setCategory(HomeConfig.parseCategory(da.type));
            results.add(item);
        }
        return results;
    }

    /**
     * Maps live activities for the living slot, from the network in getLiveRecommends or from the
     * cache in getCachedLiving. The null checks match those in toChargeItems, so both sources fail
     * the same way.
     */
    private List<HomeConfig.Slot.SlotItem> toLiveItems(GetLiveActivities.Response response)
            throws BusinessException {
        if (null == response || null == response.data || null == response.data.activities) {
            throw new BusinessException(9);
        }

        List<HomeConfig.Slot.SlotItem> results = new ArrayList<HomeConfig.Slot.SlotItem>();

        List<GetLiveActivities.ResponseData.ActivitiesElement> data = response.data.activities;
        for (GetLiveActivities.ResponseData.ActivitiesElement da : data) {
            // The live cell shows the id as the name and the title as the play count, draws the
            // subtitle as the cover and opens the activity by the weight.
            HomeConfig.Slot.SlotItem item = new HomeConfig.Slot.SlotItem();
            item.setId(da.name);
            item.setTitle(String.valueOf(da.playTimes));
            item.setSubtitle(da.coverUrl);
            // Unlike the banner, the type is not consulted here: any all-digit id becomes the
            // weight. A null or non-numeric id leaves the weight unset, and no link URL is set in
            // either case.
            if (da.activityId != null && da.activityId.matches("[0-9]+")) {
                item.setWeight(Long.parseLong(da.activityId));
            }
            // Types 0, 1 and 2 map to Soon, Being and History. Any other type keeps the Being
            // default set on this line.
            ContentItem.TimeStatus timeStatus = ContentItem.TimeStatus.Being;
            switch (da.type) {
                case 0:
                    timeStatus = ContentItem.TimeStatus.Soon;
                    break;
                case 1:
                    timeStatus = ContentItem.TimeStatus.Being;
                    break;
                case 2:
                    timeStatus = ContentItem.TimeStatus.History;
                    break;

                default:
                    break;
            }
            item.setStatus(timeStatus);
            results.add(item);
        }
        return results;
    }

    /**
     * Shared by getMallGoodsList for fresh replies and getCachedMallGoods for the cached copy.
     * Each product becomes a slot item, and unlike the services no category is set.
     */
    private List<HomeConfig.Slot.SlotItem> toMallItems(GetMallGoods.Response response)
            throws BusinessException {
        if (null == response || null == response.data || null == response.data.products) {
            throw new BusinessException(9);
        }

        List<HomeConfig.Slot.SlotItem> results = new ArrayList<HomeConfig.Slot.SlotItem>();

        List<GetMallGoods.ResponseData.ProductsElement> data = response.data.products;
        for (GetMallGoods.ResponseData.ProductsElement da : data) {
            // As the services: id the name, title the text, subtitle the picture, image url the page.
            HomeConfig.Slot.SlotItem item = new HomeConfig.Slot.SlotItem();
            item.setId(da.title);
            item.setTitle(da.desc);
            item.setSubtitle(da.coverUrl);
            item.setImageUrl(da.linkUrl);
            results.add(item);
        }
        return results;
    }

    /**
     * Saves the raw body before converting it. Because the save comes first, a body whose data
     * then fails the checks in toMallItems still becomes the copy that getCachedMallGoods reads
     * next. getLogger calls this first and falls back to the cache only on BusinessException.
     */
    public List<HomeConfig.Slot.SlotItem> getMallGoodsList() throws BusinessException {
        GetMallGoods.Response response = getCivilService().getMallGoods();

        ContentStore.saveContent(response.getBody(), ContentStore.ContentKind.product);
        return toMallItems(response);
    }

    /**
     * Treats the order as done only when the state is exactly "success" or "finished".
     * TextUtils.equals compares case-sensitively and handles null, so "Success", null and any
     * other state all give false. A missing reply or missing data throws BusinessException(9).
     */
    @Override
    public boolean isEnabled(String deviceId) throws BusinessException {
        QueryShareStrategyOrderState.Response response = getCivilService()
                .queryShareStrategyOrderState(deviceId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        if (TextUtils.equals("success", response.data.state)
                || TextUtils.equals("finished", response.data.state)) {
            return true;
        }
        return false;
    }

    /**
     * The civil call gets the imei, an empty string, the device id and retryCount (45000), in that
     * order. Result code 0 returns true, code 1 throws BusinessException(3012) and any other code
     * throws BusinessException(1). The method therefore never returns false; callers see failure
     * only as an exception.
     */
    @Override
    public boolean setAlarmSound(String deviceId, String imei) throws BusinessException {
        SetAlarmSound.Response response = getCivilService().setAlarmSound(imei, "", deviceId,
                retryCount);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        if (response.data.Code == 0) {
            return true;
        } else if (response.data.Code == 1) {
            throw new BusinessException(3012);
        } else {
            throw new BusinessException(1);
        }
    }

    /**
     * Reads the product body that getMallGoodsList saved and parses it with Gson. A parse error is
     * printed and becomes BusinessException(9). A null or empty cache string parses to null, and
     * toMallItems then throws BusinessException(9) as well, so both cases look alike to getLogger
     * and getSession.
     */
    public List<HomeConfig.Slot.SlotItem> getCachedMallGoods() throws BusinessException {
        String content = ContentStore.loadContent(ContentStore.ContentKind.product);
        GetMallGoods.Response response;
        try {
            Gson gson = new Gson();
            response = gson.fromJson(content, GetMallGoods.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        return toMallItems(response);
    }

    /**
     * Returns true once any reply arrives, without reading its contents. When there is no reply it
     * throws BusinessException(9) instead, so false is never returned.
     */
    @Override
    public boolean deleteApDevice(String deviceId, String keyState) throws BusinessException {
        DeleteAPDevice.Response response = getCivilService().deleteApDevice(deviceId, keyState);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * Reads the AP plan and turns each rule into a ReminderSetting. Begin and end times are parsed
     * by DeviceDataConverter.parseDeviceDate and split with Calendar. When a time does not parse,
     * parseDeviceDate's null leaves that half of the setting at its defaults. The read and the
     * parsing are the same ones listSubscriptions uses for the weekly view.
     */
    @Override
    public List<ReminderSetting> listRecords(String itemId, String deviceId)
            throws BusinessException {
        GetApPlan.Response response = getCivilService().getApPlan(itemId, deviceId);
        List<GetApPlan.ResponseData.RulesElement> rulesElements = response.data.rules;
        List<ReminderSetting> reminderSettings = new ArrayList<ReminderSetting>();

        ReminderSetting reminderSetting;

        // 解析响应中的rules
        for (GetApPlan.ResponseData.RulesElement rule : rulesElements) {
            reminderSetting = new ReminderSetting();

            Date beginDate = DeviceDataConverter.parseDeviceDate(rule.beginTime);
            Date endDate = DeviceDataConverter.parseDeviceDate(rule.endTime);
            if (beginDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(beginDate);
                reminderSetting.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                reminderSetting.setMinute(calendar.get(Calendar.MINUTE));
                reminderSetting.setDuration(calendar.get(Calendar.SECOND));
            }
            if (endDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                reminderSetting.setInterval(calendar.get(Calendar.HOUR_OF_DAY));
                reminderSetting.setRepeatCount(calendar.get(Calendar.MINUTE));
                reminderSetting.setVolume(calendar.get(Calendar.SECOND));
            }

            // Index 0 is Monday and index 6 is Sunday. "everyday" sets all seven days. Any other
            // period is split on commas, and only the first seven tokens are read. Example:
            // "Monday,workday" sets Monday and then indices 0 to 4, so Monday to Friday are on.
            // Tokens the chain does not name are ignored.
            boolean[] repeatDays = new boolean[7];
            Arrays.fill(repeatDays, false);
            if (rule.period.equals("everyday")) {
                Arrays.fill(repeatDays, true);
            } else {
                String[] day = rule.period.split(",");
                for (int i = 0; i < day.length && i < 7; i++) {
                    if (day[i].equals("Monday")) {
                        repeatDays[0] = true;
                    } else if (day[i].equals("Tuesday")) {
                        repeatDays[1] = true;
                    } else if (day[i].equals("Wednesday")) {
                        repeatDays[2] = true;
                    } else if (day[i].equals("Thursday")) {
                        repeatDays[3] = true;
                    } else if (day[i].equals("Friday")) {
                        repeatDays[4] = true;
                    } else if (day[i].equals("Saturday")) {
                        repeatDays[5] = true;
                    } else if (day[i].equals("Sunday")) {
                        repeatDays[6] = true;
                    } else if (day[i].equals("workday")) {
                        // 周一到周五
                        Arrays.fill(repeatDays, 0, 5, true);
                    }
                }
            }

            reminderSetting.setRepeatDays(repeatDays);
            // apEnable belongs to the whole plan, so every setting built from one reply gets the
            // same vibrate flag.
            reminderSetting.setVibrate(response.data.apEnable == 1);
            reminderSettings.add(reminderSetting);
        }
        return reminderSettings;
    }

    /**
     * Builds a week of DaySchedules from the AP plan rules, handing each rule to fillSchedule,
     * which splits ranges that cross midnight. cachedGroups is rebuilt here with seven empty
     * lists, Monday first. This must happen before the loop because fillSchedule appends to those
     * lists and hands them to the matching DaySchedule.
     */
    @Override
    public List<DaySchedule> listSubscriptions(String itemId, String deviceId)
            throws BusinessException {
        GetApPlan.Response response = getCivilService().getApPlan(itemId, deviceId);
        List<GetApPlan.ResponseData.RulesElement> rulesElements = response.data.rules;

        List<DaySchedule> wlist = DaySchedule.createWeek();
        List<TimeRange> mondayRanges = new ArrayList<TimeRange>();
        List<TimeRange> tuesdayRanges = new ArrayList<TimeRange>();
        List<TimeRange> wednesdayRanges = new ArrayList<TimeRange>();
        List<TimeRange> thursdayRanges = new ArrayList<TimeRange>();
        List<TimeRange> fridayRanges = new ArrayList<TimeRange>();
        List<TimeRange> saturdayRanges = new ArrayList<TimeRange>();
        List<TimeRange> sundayRanges = new ArrayList<TimeRange>();


        cachedGroups = new ArrayList<List<TimeRange>>();
        cachedGroups.add(mondayRanges);
        cachedGroups.add(tuesdayRanges);
        cachedGroups.add(wednesdayRanges);
        cachedGroups.add(thursdayRanges);
        cachedGroups.add(fridayRanges);
        cachedGroups.add(saturdayRanges);
        cachedGroups.add(sundayRanges);

        TimeRange timeRange;
        Date beginDate;
        Date endDate;

        int begin_h;
        int begin_m;
        int end_h;
        int end_m;

        DaySchedule daySchedule;

        // 解析响应中的rules
        for (GetApPlan.ResponseData.RulesElement rule : rulesElements) {
            begin_h = 0;
            begin_m = 0;
            end_h = 0;
            end_m = 0;
            timeRange = null;
            daySchedule = new DaySchedule();

            Calendar ca = Calendar.getInstance();
            Calendar cb = Calendar.getInstance();

            beginDate = DeviceDataConverter.parseDeviceDate(rule.beginTime);
            endDate = DeviceDataConverter.parseDeviceDate(rule.endTime);
            if (beginDate != null) {
                ca.setTime(beginDate);
                begin_h = ca.get(Calendar.HOUR_OF_DAY);
                begin_m = ca.get(Calendar.MINUTE);
            }
            if (endDate != null) {
                cb.setTime(endDate);
                end_h = cb.get(Calendar.HOUR_OF_DAY);
                end_m = cb.get(Calendar.MINUTE);
            }

            // Packs hour and minute into an HHmm number so begin and end can be compared. Example:
            // 22:30 to 06:00 gives 2230 and 600. Since 2230 >= 600, the rule counts as crossing
            // midnight. Equal times, such as 08:00 to 08:00, also count as crossing, and become
            // 08:00 to 23:59 plus 00:00 to 08:00.
            String b = "";
            b += String.format("%02d", begin_h);
            b += String.format("%02d", begin_m);
            String e = "";
            e += String.format("%02d", end_h);
            e += String.format("%02d", end_m);
            int beginTimeVaule = Integer.parseInt(b);
            int endTimeVaule = Integer.parseInt(e);

            boolean isInterval = false;
            if (beginTimeVaule >= endTimeVaule) {
                isInterval = true;
            }

            // Only the first token is compared with "everyday". On the other branch only the seven
            // weekday names are matched; other tokens, "workday" among them, are skipped, and at
            // most seven tokens are read.
            String[] day = rule.period.split(","); // period日期
            if (day[0].equals("everyday")) {
                for (int j = 0; j < 7; j++) {
                    // Each everyday rule adds its ranges to the day's shared list, so ranges from
                    // earlier rules stay in place.
                    List<TimeRange> ranges = cachedGroups.get(j);
                    timeRange = new TimeRange();
                    // On this path the day index j picks the DaySchedule and the day's own
                    // cachedGroups list is passed in, while n stays 0. fillSchedule therefore puts
                    // both halves of a crossing range on day j itself, not on the next day.
                    fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, true,
                            j, wlist, ranges, isInterval, 0);
                }
            } else {
                for (int i = 0; i < day.length && i < 7; i++) {
                    if (day[i].equals("Monday")) {
                        // Named weekdays pass a day of 0 and a null list. fillSchedule then uses
                        // n, the weekday index, for both the cachedGroups list and the
                        // DaySchedule.
                        timeRange = new TimeRange();
                        fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, false,
                                0, wlist, null, isInterval, 0);
                    } else if (day[i].equals("Tuesday")) {
                        timeRange = new TimeRange();
                        fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, false,
                                0, wlist, null, isInterval, 1);

                    } else if (day[i].equals("Wednesday")) {
                        timeRange = new TimeRange();
                        fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, false,
                                0, wlist, null, isInterval, 2);

                    } else if (day[i].equals("Thursday")) {
                        timeRange = new TimeRange();
                        fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, false,
                                0, wlist, null, isInterval, 3);

                    } else if (day[i].equals("Friday")) {
                        timeRange = new TimeRange();
                        fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, false,
                                0, wlist, null, isInterval, 4);

                    } else if (day[i].equals("Saturday")) {
                        timeRange = new TimeRange();
                        fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, false,
                                0, wlist, null, isInterval, 5);

                    } else if (day[i].equals("Sunday")) {
                        timeRange = new TimeRange();
                        fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, false,
                                0, wlist, null, isInterval, 6);
                    }
                }
            }
        }
        if (response.data.apEnable == 1) {
        }
        return wlist;
    }

    /**
     * Seven range lists, one per weekday with Monday at index 0. Each listSubscriptions call
     * rebuilds them and fillSchedule fills them. The same list objects are set as the DaySchedule
     * ranges, so every later append also shows up in the schedule being returned. Being a field,
     * it is shared by concurrent calls on one instance.
     */
    private List<List<TimeRange>> cachedGroups;

    /**
     * Writes one rule's time range into the week. With isRepeatDay the ranges go into tmpRangeList
     * and day picks the DaySchedule; otherwise n picks both the cachedGroups list and the
     * DaySchedule. A range that crosses midnight becomes begin to 23:59 plus, unless the end is
     * 00:00, a second range from 00:00 to the end. Example: Saturday (n 5) 22:00 to 02:00 gives
     * Saturday 22:00-23:59 and Sunday 00:00-02:00.
     */
    private void fillSchedule(TimeRange timeRange, int begin_h, int begin_m, int end_h, int end_m,
            boolean isRepeatDay, int day, List<DaySchedule> wlist,
            List<TimeRange> tmpRangeList, boolean isInterval, int n) {
        if (!isInterval) { // 在同一天之内
            // 00:00:00-02:00:00
            timeRange.setStartHour(begin_h);
            timeRange.setStartMinute(begin_m);

            timeRange.setEndHour(end_h);
            timeRange.setEndMinute(end_m);

            if (isRepeatDay) {
                tmpRangeList.add(timeRange);
                wlist.get(day).setRanges(tmpRangeList);
            } else {
                cachedGroups.get(n).add(timeRange);
                wlist.get(n).setRanges(cachedGroups.get(n));
            }
        } else {
            // 跨天: 前半段到当天23:59
            timeRange.setStartHour(begin_h);
            timeRange.setStartMinute(begin_m);

            timeRange.setEndHour(23);
            timeRange.setEndMinute(59);

            if (isRepeatDay) {
                tmpRangeList.add(timeRange);
                wlist.get(day).setRanges(tmpRangeList);
            } else {
                cachedGroups.get(n).add(timeRange);
                wlist.get(n).setRanges(cachedGroups.get(n));
            }

            // 没有24:00:00的形式
            // 即 如果结束是00:00:00则没有后半部分
            if (!(end_h == 0 && end_m == 0)) {
                timeRange = new TimeRange();

                timeRange.setStartHour(0);
                timeRange.setStartMinute(0);

                timeRange.setEndHour(end_h);
                timeRange.setEndMinute(end_m);

                if (isRepeatDay) {
                    tmpRangeList.add(timeRange);
                    wlist.get(day).setRanges(tmpRangeList);
                } else {
                    // 后半段落到下一天, 周日之后是周一
                    int next = (n + 1) % 7;
                    cachedGroups.get(next).add(timeRange);
                    wlist.get(next).setRanges(cachedGroups.get(next));
                }
            }
        }
    }

    /**
     * Result codes 1, 2 and 3 throw BusinessException 3012, 3023 and 3024. Any other code goes on
     * to the status mapping. A status other than Idle, Downloading or Upgrading leaves the task
     * type unset, but the percent and the version string are still copied, the version into the
     * file path. getItem does the same mapping without the code checks.
     */
    @Override
    public DownloadTask getApUpgradeProcess(String itemId, String deviceId) throws BusinessException {
        GetApUpgradeProcess.Response response = getCivilService().getApUpgradeProcess(itemId,
                deviceId, retryCount);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data.Code == 1) {
            throw new BusinessException(3012);
        } else if (response.data.Code == 2) {
            throw new BusinessException(3023);
        } else if (response.data.Code == 3) {
            throw new BusinessException(3024);
        }
        DownloadTask result = new DownloadTask();
        if (response.data.Status.equals("Idle")) {
            result.setTaskType(DownloadTask.TaskType.Idle);
        } else if (response.data.Status.equals("Downloading")) {
            result.setTaskType(DownloadTask.TaskType.FileDownload);
        } else if (response.data.Status.equals("Upgrading")) {
            result.setTaskType(DownloadTask.TaskType.Upgrade);
        }
        result.setProgress(response.data.Percent);
        result.setFilePath(response.data.Version);
        return result;
    }

    /**
     * Result code 1 throws BusinessException(3012) and code 2 throws BusinessException(1). Any
     * other code returns the reply's Enable flag.
     */
    @Override
    public boolean getApGuard(String deviceId, String domain) throws BusinessException {
        GetApGuard.Response response = getCivilService().getApGuard(deviceId, domain, retryCount);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (response.data.Code == 1) {
            throw new BusinessException(3012);
        } else if (response.data.Code == 2) {
            throw new BusinessException(1);
        }
        return response != null && response.data.Enable;
    }

    /**
     * Each linkage becomes a PoiInfo holding the linked device id as the name and the channel id
     * as the address. When a preset is present the item is marked open and those two fields are
     * replaced by the preset's H and V, with Z stored as the phone. findAttributes later sends
     * name and address back as the device and channel ids.
     */
    @Override
    public List<PoiInfo> getApLinkages(String deviceId, String domain) throws BusinessException {
        GetApLinkages.Response response = getCivilService().getApLinkages(deviceId, domain);
        if (response == null) {
            throw new BusinessException(9);
        }

        List<PoiInfo> results = new ArrayList<PoiInfo>();
        List<GetApLinkages.ResponseData.LinkagesElement> data = response.data.linkages;
        for (GetApLinkages.ResponseData.LinkagesElement da : data) {
            PoiInfo item = new PoiInfo();
            item.setName(da.linkDeviceId);
            item.setAddress(da.linkChannelId);
            boolean open = (da.preset != null);
            item.setOpen(open);
            if (open) {
                item.setName(da.preset.H);
                item.setAddress(da.preset.V);
                item.setPhone(da.preset.Z);
            }
            results.add(item);
        }
        return results;
    }

    /**
     * Reads only the flag of the first permission entry. A null first entry becomes
     * BusinessException(9). An empty list makes get(0) throw IndexOutOfBoundsException rather than
     * BusinessException.
     */
    @Override
    public boolean isHidden(String deviceId, String keyState) throws BusinessException {
        GetPermissions.Response response = getCivilService().getPermissions(deviceId, keyState);
        if (response == null) {
            throw new BusinessException(9);
        }
        final List<GetPermissions.ResponseData.PermissionsElement> list = response.data.permissions;
        if (null == list.get(0)) {
            throw new BusinessException(9);
        }
        return list.get(0).flag;
    }

    /**
     * Returns true as soon as a reply arrives, without reading it. No reply throws
     * BusinessException(9), so false is never returned.
     */
    @Override
    public boolean deleteSecretKey(String deviceId, String planId) throws BusinessException {
        DeleteSecretKey.Response response = getCivilService().deleteSecretKey(deviceId, planId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * A reply means the check ran. Whether the key matched is held in the enabled flag, and the
     * access token the service returns is stored as the name.
     */
    @Override
    public ScheduleItem verifySecretKey(String deviceId, String datetime) throws BusinessException {
        VerifySecretKey.Response response = getCivilService().verifySecretKey(deviceId, datetime);
        if (response == null) {
            throw new BusinessException(9);
        }
        ScheduleItem item = new ScheduleItem();
        item.setEnabled(response.data.valid);
        item.setName(response.data.accessToken);
        return item;
    }

    /**
     * Same shape as verifySecretKey: the valid flag goes into enabled and the access token into
     * the name.
     */
    @Override
    public ScheduleItem verifyEncryptValidCode(String deviceId, String keyState) throws BusinessException {
        VerifyEncryptValidCode.Response response = getCivilService().verifyEncryptValidCode(
                deviceId, keyState);
        if (response == null) {
            throw new BusinessException(9);
        }
        ScheduleItem item = new ScheduleItem();
        item.setEnabled(response.data.valid);
        item.setName(response.data.accessToken);
        // Unlike verifySecretKey, this also carries the expiry.
        item.setTime(response.data.expires);
        return item;
    }

    /**
     * The civil call takes deviceId before userId, the reverse of this method's parameters. Only
     * data is checked for null. allowShareCount becomes the total and leftShareCount the selected
     * count. Each share entry becomes a FriendInfo with the friend's alias as the remark when
     * friend info is present.
     */
    @Override
    public DeviceChannels getDeviceShare(String userId, String deviceId) throws BusinessException {
        GetDeviceShare.Response response = getCivilService().getDeviceShare(deviceId, userId);
        DeviceChannels chchanels = new DeviceChannels();
        if (response.data == null) {
            throw new BusinessException(9);
        }
        chchanels.setGroupName(response.data.owner);
        chchanels.setTotal(response.data.allowShareCount); // 总量
        chchanels.setSelected(response.data.leftShareCount); // remain
        ArrayList<FriendInfo> channels = new ArrayList<FriendInfo>();
        List<GetDeviceShare.ResponseData.ShareInfosElement> shareInfos = response.data.shareInfos;
        for (GetDeviceShare.ResponseData.ShareInfosElement inf : shareInfos) {
            FriendInfo fi = new FriendInfo();
            fi.setUserName(inf.username);
            fi.setNickname(inf.nickname);
            fi.setAvatar(inf.userIcon);
            fi.setPhone(inf.phoneNumber);
            fi.setDeviceId(inf.email);
            // shareTime is in seconds. It is cast to long before the multiplication, so the
            // product is computed in long arithmetic and cannot overflow int, e.g. 2000000000
            // becomes 2000000000000.
            fi.setShareTime((long) inf.shareTime * 1000);
            // The functions text becomes feature bit flags through parseFeatureFlags. updateList
            // sends the flags back as text through featureFlagsToString.
            fi.setShareFunction(DeviceDataConverter.parseFeatureFlags(inf.functions));
            if (inf.friendInfo != null) {
                fi.setRemark(inf.friendInfo.alias);
            }
            channels.add(fi);
        }
        chchanels.setChannels(channels);
        return chchanels;
    }

    /**
     * Returns the device's Enable value unchanged, with no mapping to a boolean.
     */
    @Override
    public int getSpeechRecognition(String deviceId, String phone) throws BusinessException {
        GetSpeechRecognition.Response response = getCivilService().getSpeechRecognition(deviceId, phone, retryCount);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.Enable;
    }

    /**
     * Always returns three entries, in the order province, city, area. A missing part becomes an
     * empty string, so a reader that goes by index still finds the later parts at the same
     * positions.
     */
    @Override
    public List<String> getWeatherArea(String deviceId, String phone) throws BusinessException {
        GetWeatherArea.Response response = getCivilService().getWeatherArea(deviceId, phone, retryCount);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<String> area = new ArrayList<String>();
        area.add(response.data.Province == null ? "" : response.data.Province);
        area.add(response.data.City == null ? "" : response.data.City);
        area.add(response.data.Area == null ? "" : response.data.Area);
        return area;
    }

    /**
     * Copies Raw, Col and Region into the cursor, page size and region of a PageInfo. A null reply
     * or null data throws BusinessException(9), so the method never returns null.
     */
    @Override
    public PageInfo getMotionDetectWindow(String deviceId, String channelId) throws BusinessException {
        PageInfo pageInfo = null;
        GetMotionDetectWindow.Response getMotionDetectWindowResponse = getCivilService()
                .getMotionDetectWindow(deviceId, channelId, 45000);
        if (getMotionDetectWindowResponse != null && getMotionDetectWindowResponse.data != null) {
            pageInfo = new PageInfo();
            pageInfo.setCursor(getMotionDetectWindowResponse.data.Raw);
            pageInfo.setPageSize(getMotionDetectWindowResponse.data.Col);
            pageInfo.setRegion(getMotionDetectWindowResponse.data.Region);
        } else {
            throw new BusinessException(9);
        }
        return pageInfo;
    }

    /**
     * Enable equal to 1 is on; every other value, 0 included, is off. A null reply or null data
     * throws BusinessException(9).
     */
    @Override
    public boolean getHeaderDetect(String deviceId, String channelId) throws BusinessException {
        boolean active = true;
        GetHeaderDetect.Response getHeaderDetectResponse = getCivilService()
                .getHeaderDetect(deviceId, channelId, 45000);
        if (getHeaderDetectResponse != null && getHeaderDetectResponse.data != null) {
            active = getHeaderDetectResponse.data.Enable == 1 ? true : false;
        } else {
            throw new BusinessException(9);
        }
        return active;
    }

    /**
     * Returns the electric field of the transfer reply unchanged. A null reply or null data throws
     * BusinessException(9).
     */
    @Override
    public Integer getApElectric(String deviceId, String channelId) throws BusinessException {
        Integer code = null;
        TransferGetApEelectric.Response transferGetApEelectricResponse = getCivilService().getApElectric(deviceId, channelId, 45000);
        if (transferGetApEelectricResponse != null && transferGetApEelectricResponse.data != null) {
            code = transferGetApEelectricResponse.data.electric;
        } else {
            throw new BusinessException(9);
        }
        return code;
    }

    /**
     * Each key becomes an Attachment with its id as the URL and its name as the title. Type
     * matching ignores case, so "Password" or "CARD" also map. A key with an unknown type is still
     * listed, with its type left unset. A null reply, data or keys list throws
     * BusinessException(9).
     */
    @Override
    public List<Attachment> getApKeys(String deviceId, String channelId) throws BusinessException {
        TransferGetApKeys.Response transferGetApKeysResponse = getCivilService().getApKeys(deviceId, channelId, 45000);
        List<Attachment> tmpList = null;
        if (transferGetApKeysResponse != null && transferGetApKeysResponse.data != null
                && transferGetApKeysResponse.data.keys != null) {
            List<TransferGetApKeys.ResponseData.KeysElement> keys =
                    transferGetApKeysResponse.data.keys;
            tmpList = new ArrayList<Attachment>();
            for (TransferGetApKeys.ResponseData.KeysElement key : keys) {
                Attachment attachment = new Attachment();
                attachment.setUrl(key.keyId);
                attachment.setTitle(key.name);
                if (DeviceInfo.UnlockMethod.password.name().equalsIgnoreCase(key.type)) {
                    attachment.setType(DeviceInfo.UnlockMethod.password);
                } else if (DeviceInfo.UnlockMethod.card.name().equalsIgnoreCase(key.type)) {
                    attachment.setType(DeviceInfo.UnlockMethod.card);
                } else if (DeviceInfo.UnlockMethod.fingerPrint.name().equalsIgnoreCase(key.type)) {
                    attachment.setType(DeviceInfo.UnlockMethod.fingerPrint);
                }
                tmpList.add(attachment);
            }
        } else {
            throw new BusinessException(9);
        }
        return tmpList;
    }

    /**
     * Reads only the first device entry. It counts as enabled when enable is exactly "on" and its
     * type equals the requested type. An empty device list makes get(0) throw
     * IndexOutOfBoundsException. checkValue does the same check per channel.
     */
    @Override
    public boolean getDeviceAbilityEnable(String deviceId, String type) throws BusinessException {
        boolean selected = false;
        TransferGetEnable.Response response = getCivilService().getDeviceAbilityEnable(deviceId, type, 45000);
        if (response != null && response.data != null && response.data.device != null) {
            TransferGetEnable.ResponseData.DeviceElement device = response.data.device.get(0);
            if (TextUtils.equals(device.enable, "on") && TextUtils.equals(device.type, type)) {
                selected = true;
            }
        } else {
            throw new BusinessException(9);
        }
        return selected;
    }

    /**
     * Each strategy becomes an OrderHistoryInfo. beginTime and endTime come in seconds and are
     * multiplied by 1000l, so the products are long milliseconds. The status text "1" maps to
     * Useing and "0" to Fail; "-1" and any other text map to NoneOpen. A null status makes the
     * string switch throw NullPointerException.
     */
    @Override
    public List<OrderHistoryInfo> listTasks(String deviceId, String goodsType) throws BusinessException {
        GetDevShareStrategyList.Response response = getCivilService().getDevShareStrategyList
                (deviceId, goodsType);
        List<OrderHistoryInfo> orderHistoryInfos = null;
        if (response != null && response.data != null) {
            orderHistoryInfos = new ArrayList<OrderHistoryInfo>();
            for (GetDevShareStrategyList.ResponseData.StrategiesElement element : response.data.strategies) {
                OrderHistoryInfo orderHistoryInfo = new OrderHistoryInfo();
                orderHistoryInfo.setStrategyId(element.strategyListId);
                orderHistoryInfo.setBeginTime(element.beginTime * 1000l);
                orderHistoryInfo.setEndTime(element.endTime * 1000l);
                orderHistoryInfo.setName(element.name);
                orderHistoryInfo.setDescription(element.description);
                orderHistoryInfo.setShareNum(element.shareNum);
                orderHistoryInfo.setBackgroundPicUrl(element.backgroudPicUrl);
                orderHistoryInfo.setDefaultNum(element.defaultNum);
                switch (element.status) {
                    case "0":
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.Fail);
                        break;
                    case "1":
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.Useing);
                        break;
                    case "-1":
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.NoneOpen);
                        break;
                    default:
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.NoneOpen);
                        break;
                }
                orderHistoryInfos.add(orderHistoryInfo);
            }
        } else {
            throw new BusinessException(9);
        }
        return orderHistoryInfos;
    }

    /**
     * Folds entries that share a device and channel, keyed as deviceId + "$" + channelId, into one
     * DeviceInfo whose functions are the bitwise OR of all matching entries. The LinkedHashMap
     * keeps the order in which each pair first appeared. Example: two entries for one pair with
     * flags 0b01 and 0b10 give one device with 0b11. Befrom is false here, and share is true only
     * when sts is exactly "share".
     */
    public List<com.android.business.friend.DeviceInfo> getSharedDevices(String type, String sts) throws BusinessException {
        GetSharedDeviceListAsPage.Response response = getCivilService().getSharedDeviceListAsPage(type, sts);
        List<com.android.business.friend.DeviceInfo> deviceInfos = new ArrayList<com.android.business.friend.DeviceInfo>();
        if (response != null && response.data != null && response.data.devices != null) {
            LinkedHashMap<String, com.android.business.friend.DeviceInfo> linkedHashMap = new LinkedHashMap<String, com.android.business.friend.DeviceInfo>();
            for (GetSharedDeviceListAsPage.ResponseData.DevicesElement device : response.data.devices) {
                String key = device.deviceId + "$" + device.channelId;
                if (!linkedHashMap.containsKey(key)) {
                    com.android.business.friend.DeviceInfo deviceInfo = new com.android.business.friend.DeviceInfo();
                    deviceInfo.setDeviceId(device.deviceId);
                    deviceInfo.setStatus(device.status);
                    deviceInfo.setBaseline(device.baseline);
                    deviceInfo.setDeviceModel(device.deviceModel);
                    deviceInfo.setDeviceCatalog(device.deviceCatalog);
                    deviceInfo.setBrand(device.brand);
                    deviceInfo.setVersion(device.version);
                    deviceInfo.setName(device.name);
                    deviceInfo.setAbility(device.ability);
                    deviceInfo.setCanBeUpgrade(device.canBeUpgrade);
                    deviceInfo.setChannelId(device.channelId);
                    deviceInfo.setChannelName(device.channelName);
                    deviceInfo.setChannelOnline(device.channelOnline);
                    deviceInfo.setChannelPicUrl(device.channelPicUrl);
                    //通道的功能定义基本项
                    deviceInfo.setFunctions(DeviceDataConverter.parseFeatureFlags(device.functions));
                    deviceInfo.setBefrom(false);
                    if (TextUtils.equals(sts, "share")) {
                        deviceInfo.setShare(true);
                    } else {
                        deviceInfo.setShare(false);
                    }
                    linkedHashMap.put(key, deviceInfo);
                } else {
                    com.android.business.friend.DeviceInfo deviceInfo = linkedHashMap.get(key);
                    //实际功能为基本功能按位或
                    deviceInfo.setFunctions(
                            deviceInfo.getFunctions() | DeviceDataConverter.parseFeatureFlags(device.functions));
                    continue;
                }
            }
            deviceInfos.addAll(linkedHashMap.values());
        } else {
            throw new BusinessException(9);
        }

        return deviceInfos;
    }

    /**
     * Same folding as getSharedDevices, over the devices shared with the user. The one difference
     * is that Befrom is set to true, which marks these as received.
     */
    public List<com.android.business.friend.DeviceInfo> getBeSharedDevices(String type, String sts) throws BusinessException {
        GetBeSharedList.Response response = getCivilService().getBeSharedList(type, sts);
        List<com.android.business.friend.DeviceInfo> deviceInfos = new ArrayList<com.android.business.friend.DeviceInfo>();
        if (response != null && response.data != null && response.data.devices != null) {
            LinkedHashMap<String, com.android.business.friend.DeviceInfo> linkedHashMap = new LinkedHashMap<String, com.android.business.friend.DeviceInfo>();
            for (GetBeSharedList.ResponseData.DevicesElement device : response.data.devices) {
                String key = device.deviceId + "$" + device.channelId;
                if (!linkedHashMap.containsKey(key)) {
                    com.android.business.friend.DeviceInfo deviceInfo = new com.android.business.friend.DeviceInfo();
                    deviceInfo.setDeviceId(device.deviceId);
                    deviceInfo.setStatus(device.status);
                    deviceInfo.setBaseline(device.baseline);
                    deviceInfo.setDeviceModel(device.deviceModel);
                    deviceInfo.setDeviceCatalog(device.deviceCatalog);
                    deviceInfo.setBrand(device.brand);
                    deviceInfo.setVersion(device.version);
                    deviceInfo.setName(device.name);
                    deviceInfo.setAbility(device.ability);
                    deviceInfo.setCanBeUpgrade(device.canBeUpgrade);
                    deviceInfo.setChannelId(device.channelId);
                    deviceInfo.setChannelName(device.channelName);
                    deviceInfo.setChannelOnline(device.channelOnline);
                    deviceInfo.setChannelPicUrl(device.channelPicUrl);
                    //通道的功能定义基本项
                    deviceInfo.setFunctions(DeviceDataConverter.parseFeatureFlags(device.functions));
                    deviceInfo.setBefrom(true);
                    if (TextUtils.equals(sts, "share")) {
                        deviceInfo.setShare(true);
                    } else {
                        deviceInfo.setShare(false);
                    }
                    linkedHashMap.put(key, deviceInfo);
                } else {
                    com.android.business.friend.DeviceInfo deviceInfo = linkedHashMap.get(key);
                    //实际功能为基本功能按位或
                    deviceInfo.setFunctions(
                            deviceInfo.getFunctions() | DeviceDataConverter.parseFeatureFlags(device.functions));
                    continue;
                }
            }
            deviceInfos.addAll(linkedHashMap.values());

        } else {
            throw new BusinessException(9);
        }
        return deviceInfos;
    }

    /**
     * Returns the userRecordId that saveUserRecord reports for the account.
     */
    @Override
    public long getSize(String account) throws BusinessException {
        return getCivilService().saveUserRecord(account).data.userRecordId;
    }

    /**
     * isFullUrl picks the filter sent to getDeviceList: true sends "bind" and false sends
     * "unbind". DeviceDataConverter.buildDeviceCollection turns the reply into ServiceData. A
     * reply without devices throws BusinessException(9).
     */
    @Override
    public ServiceData openSession(ArrayList<String> requestDeviceIds, boolean isFullUrl) throws BusinessException {
        GetDeviceList.Response response = null;
        response = getCivilService().getDeviceList(requestDeviceIds, isFullUrl ? "bind" : "unbind");

        if (response != null && response.data != null && response.data.devices != null) {
            //parse service in response to DeviceCollection
            ServiceData deviceCollection = DeviceDataConverter.buildDeviceCollection(response);
            return deviceCollection;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Sends the same request as openSession. Before converting, it writes the raw body to
     * <external files dir>/<cache name>/<cache name>.json through ServiceLocator.saveToFile, so
     * the device list can later be read from disk. The file is written only when the devices list
     * is present.
     */
    @Override
    public ServiceData openSessionWithContext(ArrayList<String> requestDeviceIds, boolean isFullUrl, Context context) throws BusinessException {
        GetDeviceList.Response response = null;
        response = getCivilService().getDeviceList(requestDeviceIds, isFullUrl ? "bind" : "unbind");

        if (response != null && response.data != null && response.data.devices != null) {
            //更新缓存文件
            String cacheFileFolder = context.getExternalFilesDir(null) + "/" + ServiceLocator.getCacheName();
            String cacheFileName = ServiceLocator.getCacheName() + ".json";
            String cacheFileData = response.getBody();
            ServiceLocator.saveToFile(cacheFileData, cacheFileFolder, cacheFileName);
            //parse service in response to DeviceCollection
            ServiceData deviceCollection = DeviceDataConverter.buildDeviceCollection(response);
            return deviceCollection;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Passes width and height through and copies the code id, image and expiry time from the reply
     * into a QrCodeInfo.
     */
    @Override
    public QrCodeInfo getImageValidCode(int width, int height) throws BusinessException {
        GetImageValidCode.Response response = getCivilService().getImageValidCode(width, height);
        if (response != null && response.data != null) {
            QrCodeInfo qrCodeInfo = new QrCodeInfo();
            qrCodeInfo.setCodeId(response.data.codeId);
            qrCodeInfo.setImage(response.data.image);
            qrCodeInfo.setExpiredTime(response.data.expiredTime);
            return qrCodeInfo;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Returns the order id as the first value of the pair and the order info as the second.
     */
    @Override
    public StringPair createRecord(String goodId, String type, long time, int strategiesNum, String purchaseNum) throws BusinessException {
        StringPair stringPair = null;
        CreateDevShareStrategy.Response response = getCivilService().createDevShareStrategy(goodId, type, time, strategiesNum, purchaseNum);
        if (response != null && response.data != null) {
            stringPair = new StringPair(response.data.orderId, response.data.orderInfo);
        } else {
            throw new BusinessException(9);
        }
        return stringPair;
    }

    /**
     * The returned ConfigItem keeps the requested time as its timeout. The server's URL goes into
     * the key and its page into the label.
     */
    @Override
    public ConfigItem updatePublicLive(String deviceId, long time) throws BusinessException {
        UpdatePublicLive.Response response = getCivilService().updatePublicLive(deviceId, time);
        ConfigItem configItem = null;
        if (response != null && response.data != null) {
            configItem = new ConfigItem();
            configItem.setKey(response.data.url);
            configItem.setLabel(response.data.page);
            configItem.setTimeout(time);
        } else {
            throw new BusinessException(9);
        }
        return configItem;
    }

    /**
     * The civil call takes time, channel and deviceId, the reverse of this method's parameter
     * order. The reply's token is kept as the value.
     */
    @Override
    public ConfigItem setPublicLive(String deviceId, String channel, long time) throws BusinessException {
        SetPublicLive.Response response = getCivilService().setPublicLive(time, channel, deviceId);
        ConfigItem configItem = null;
        if (response != null && response.data != null) {
            configItem = new ConfigItem();
            configItem.setKey(response.data.url);
            configItem.setLabel(response.data.page);
            // Unlike updatePublicLive, this response also carries a token, which is stored as the value.
            configItem.setValue(response.data.token);
            configItem.setTimeout(time);
        } else {
            throw new BusinessException(9);
        }
        return configItem;
    }

    /**
     * Builds an AppVersion only when the startup reply lists adverts; otherwise it returns null.
     * The first startup page URL and the first advert are used. An empty adverts list or a null
     * first advert becomes MediaItem.createEmpty(), so a built AppVersion always carries a
     * MediaItem. When adverts is present, startupPagesUrls is read without a null check.
     */
    @Override
    public AppVersion getQuery(AppVersion.DeviceType deviceType) throws BusinessException {
        GetAppStartupPages.Response response = getCivilService().getAppStartupPages
               (deviceType.name());
        AppVersion appVersion = null;
        if (response.data.adverts != null) {
            appVersion = new AppVersion();
            appVersion.setDownloadUrl(response.data.version);
            if (response.data.startupPagesUrls.size() > 0) {
                appVersion.setVersion(response.data.startupPagesUrls.get(0));
            }
            GetAppStartupPages.ResponseData.AdvertsElement element = null;
            MediaItem mediaItem = new MediaItem();
            if (response.data.adverts.size() > 0) {
                element = response.data.adverts.get(0);
                if (element != null) {
                    mediaItem.setTitle(element.title);
                    mediaItem.setCreateTime(element.time);
                    mediaItem.setStatus(element.countDown);
                    mediaItem.setTags(element.advertId);
                    mediaItem.setSummary(element.advertPicUrl);
                    mediaItem.setAuthor(element.advertUrl);
                    mediaItem.setSource(element.logoId);
                    mediaItem.setCoverPath(element.logoPicUrl);
                    mediaItem.setFilePath(element.logoUrl);
                } else {
                    mediaItem = MediaItem.createEmpty();
                }
            } else {
                mediaItem = MediaItem.createEmpty();
            }
            appVersion.setPlatform(mediaItem);
        }
        return appVersion;
    }


    /**
     * The civil call takes the channel id as text first and the device id second. Example:
     * Sensitive 75 with Threshold 2 fails Rang5 (75 < 80) and passes Rang4 (75 >= 70 and 2 <= 3).
     * Sensitive 50 with Threshold 10 passes no test and stays Rang1. The pairs setState sends for
     * Rang1 to Rang5 (40/20, 40/8, 60/8, 70/3, 80/1) each read back as the same level.
     */
    @Override
    public ChannelInfo2.SensibilityLevel getMotionDetectSensitive(String deviceId, int channelId) throws BusinessException {
        GetMotionDetectSensitive.Response response = getCivilService()
                .getMotionDetectSensitive(String.valueOf(channelId), deviceId, 45000);
        ChannelInfo2.SensibilityLevel sensitivityLevel = null;
        if (response != null && response.data != null) {
            // map sensitivity and threshold to a level, highest first
            sensitivityLevel = ChannelInfo2.SensibilityLevel.Rang1;
            if (response.data.Sensitive >= 80 && response.data.Threshold <= 1) {
                sensitivityLevel = ChannelInfo2.SensibilityLevel.Rang5;
            } else if (response.data.Sensitive >= 70 && response.data.Threshold <= 3) {
                sensitivityLevel = ChannelInfo2.SensibilityLevel.Rang4;
            } else if (response.data.Sensitive >= 60 && response.data.Threshold <= 8) {
                sensitivityLevel = ChannelInfo2.SensibilityLevel.Rang3;
            } else if (response.data.Sensitive >= 40 && response.data.Threshold <= 8) {
                sensitivityLevel = ChannelInfo2.SensibilityLevel.Rang2;
            }
        } else {
            throw new BusinessException(9);
        }
        return sensitivityLevel;
    }

    /**
     * Wraps the order id and order info from the reply in a StorageItem. Unlike createRecord,
     * there is no check on the reply.
     */
    @Override
    public StorageItem createItem(String goodsId, int templetesId, long businessId, String account, int i) throws BusinessException {
        CreateOrder.Response response = getCivilService().createOrder(goodsId, templetesId, businessId, account, i);
        String orderId = response.data.orderId;
        String orderInfo = response.data.orderInfo;
        StorageItem orderResult = new StorageItem(orderId, orderInfo);
        return orderResult;
    }

    /**
     * The item's description is URL-encoded with the platform default charset before sending. The
     * cover URL and name fill the other item fields. Status Success, Timeout and AuthFail map to
     * results; any other status keeps the Success default set first.
     */
    @Override
    public DeviceInfo.ConnectResult connectWifi(String ESSID, CategoryItem item) throws BusinessException {
        DeviceInfo.ConnectResult connectResult = DeviceInfo.ConnectResult.Success;
        String s = URLEncoder.encode(item.getDescription());

        ConnectWifi.Response response = getCivilService().connectWifi(item.getCoverUrl(), true, item.getName(), s, ESSID, 60000);
        if (response.data.Status.equals("Success")) {
            connectResult = DeviceInfo.ConnectResult.Success;
        } else if(response.data.Status.equals("Timeout")) {
            connectResult = DeviceInfo.ConnectResult.Timeout;
        } else if(response.data.Status.equals("AuthFail")) {
            connectResult = DeviceInfo.ConnectResult.AuthFail;
        }

        return connectResult;
    }

    /**
     * Returns the page URL that the civil service reports for the published record.
     */
    @Override
    public String publicUserRecord(long pageSize, String cursor) throws BusinessException {
        String data = getCivilService().publicUserRecord(pageSize, cursor).data.pageUrl;
        return data;
    }

    /**
     * Base64-encodes the image bytes, uploads them with the format "jpeg" and returns the picture
     * URL from the reply.
     */
    @Override
    public String uploadDeviceCoverPicture(String deviceID, String channelID, byte[] binContent) throws BusinessException {
        String base64Content = Base64Utils.encode(binContent);
        String url = getCivilService().uploadDeviceCoverPicture("jpeg", channelID, base64Content, deviceID).data.picUrl;
        return url;
    }

    /**
     * Queries cloud records through CloudApiClient with 5000 as its second argument, not through
     * the civil API. A null queryType sends an empty type. Each record is tagged PublicCloud and
     * carries the requested device, channel and query type rather than values from the reply.
     * Record times are parsed with TimeUtils2.parseTime.
     */
    @Override
    public ArrayList<RecordFile> searchMedia(String deviceId, String channelId, long beginTime, long endTime, RecordFile.QueryType queryType, int count, long recordId) throws BusinessException {
        ArrayList<RecordFile> records = new ArrayList<RecordFile>();
        QueryCloudRecords request = new QueryCloudRecords();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.localBeginTime = TimeUtils2.formatTime(beginTime);
        request.data.localEndTime = TimeUtils2.formatTime(endTime);
        request.data.recordId = recordId;
        request.data.count = count;
        request.data.type = queryType == null? "" : queryType.getValue();
        QueryCloudRecords.Response ret;
        try {
            ret = (QueryCloudRecords.Response) CloudApiClient.getInstance().execute(request, 5000);
            if (ret == null || ret.data == null || ret.data.records == null) {
                return records;
            }
        } catch (CommonException e) {
            e.printStackTrace();
            BusinessException businessException = new BusinessException(e.code, e.subCode);
            businessException.message = e.message;
            throw businessException;
        }
        for (QueryCloudRecords.ResponseData.RecordsElement element : ret.data.records) {
            RecordFile record = new RecordFile();

            record.setDeviceId(deviceId);
            record.setChannelId(channelId);

            record.setRecordPath(element.recordPath);
            record.setStorageType(RecordFile.StorageType.PublicCloud);
            record.setThumbUrl(element.thumbUrl);
            record.setRegion(element.region);
            record.setRecordId(element.recordId);
            record.setEncryptMode(element.encryptMode);
            record.setBeginTime(TimeUtils2.parseTime(element.localBeginTime));
            record.setEndTime(TimeUtils2.parseTime(element.localEndTime));
            record.setQueryType(queryType);
            record.setFileSize(element.size);
            records.add(record);
        }
        return records;
    }
    
    /**
     * DeviceEvent, DeviceManual and DeviceHeaderDetect become the type strings "videomotion",
     * "normal" and "human". Any other query type, null included, asks for "all". For PrivateCloud
     * the request goes to cloudChannelID; for any other storage type it goes to channelID.
     * CloudApiClient is called with 45000.
     */
    @Override
    public ArrayList<RecordFile> searchMediaByFilter(String deviceId, String channelID, String cloudChannelID, long beginTime, long endTime, RecordFile.QueryType queryType, RecordFile.StorageType storageType, int start, int limit) throws BusinessException {
        String typeStr = "all";
        if (queryType == RecordFile.QueryType.DeviceEvent) {
            typeStr = "videomotion";
        } else if (queryType == RecordFile.QueryType.DeviceManual) {
            typeStr = "normal";
        } else if (queryType == RecordFile.QueryType.DeviceHeaderDetect) {
            typeStr = "human";
        }

        GetLocalRecords.Response ret;
        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = deviceId;
        request.data.channelId = storageType == RecordFile.StorageType.PrivateCloud?cloudChannelID:channelID;
        request.data.type = typeStr;
        request.data.beginTime = TimeUtils2.formatTime(beginTime);
        request.data.endTime = TimeUtils2.formatTime(endTime);
        request.data.start = start;
        request.data.limit = limit;
        ArrayList<RecordFile> tmpList = new ArrayList<RecordFile>();
        try {
            ret = (GetLocalRecords.Response) CloudApiClient.getInstance().execute(request, 45000);
            if(ret == null || ret.data == null || ret.data.records == null){
                return tmpList;
            }
        } catch (CommonException e) {
            e.printStackTrace();
            e.printStackTrace();
            BusinessException businessException = new BusinessException(e.code, e.subCode);
            businessException.message = e.message;
            throw businessException;
        }
        // The reply's type text is mapped back through the same four strings, and an unknown text
        // stays DeviceAll. Device and channel ids are set only for PrivateCloud and DeviceLocal,
        // so records of other storage types leave them unset.
        for (GetLocalRecords.ResponseData.RecordsElement record : ret.data.records) {
            RecordFile f = new RecordFile();
            if (storageType == RecordFile.StorageType.PrivateCloud) {
                f.setDeviceId(deviceId);
                f.setChannelId(channelID);
                f.setCloudChannelId(cloudChannelID);
            } else if (storageType == RecordFile.StorageType.DeviceLocal) {
                f.setDeviceId(deviceId);
                f.setChannelId(channelID);
            }

            f.setStreamType(record.streamType);
            f.setStorageType(storageType);
            f.setBeginTime(TimeUtils2.parseTime(record.beginTime));
            f.setEndTime(TimeUtils2.parseTime(record.endTime));
            f.setFileName(record.fileName);
            f.setSize(record.fileLength);
            RecordFile.QueryType type = RecordFile.QueryType.DeviceAll;
            type = record.type.equals("normal")?RecordFile.QueryType.DeviceManual:type;
            type = record.type.equals("videomotion")?RecordFile.QueryType.DeviceEvent:type;
            type = record.type.equals("human")?RecordFile.QueryType.DeviceHeaderDetect:type;
            type = record.type.equals("all")?RecordFile.QueryType.DeviceAll:type;
            f.setQueryType(type);
            tmpList.add(f);
        }

        return tmpList;
    }

	/**
	 * Each motion detect rule names one weekday. Unlike the AP plan parser, "everyday" and comma
	 * lists are not handled, so any other period drops the rule. A rule with a null begin or end
	 * keeps the TimeRange defaults for that end. addItems writes these rules.
	 */
	@Override
	public List<DaySchedule> listChannels(int Channel, String serialNo) throws BusinessException {
		List<DaySchedule> list = DaySchedule.createWeek();
		List<TimeRange> rangeMonday = new ArrayList<>();
		List<TimeRange> rangeTuesday = new ArrayList<>();
		List<TimeRange> rangeWednesday = new ArrayList<>();
		List<TimeRange> rangeThursday = new ArrayList<>();
		List<TimeRange> rangeFriday = new ArrayList<>();
		List<TimeRange> rangeSaturday = new ArrayList<>();
		List<TimeRange> rangeSunday = new ArrayList<>();
		GetMotionDetectPlan.Response motionDetectTimes = getCivilService().getMotionDetectPlan(Channel, serialNo, 45000);
		List<GetMotionDetectPlan.ResponseData.RulesElement> rules = motionDetectTimes.data.rules;
		if (rules != null) {
			for (GetMotionDetectPlan.ResponseData.RulesElement fkRedInfo : rules) {
				String period = fkRedInfo.period;
				TimeRange timeRange = new TimeRange();
				String beginTime = fkRedInfo.beginTime;// 时间格式为 Thhmmss，如 T160120
				String endTime = fkRedInfo.endTime;
				if (beginTime != null) {
					// Characters 1-2 hold the hour and 3-4 the minute; the seconds are ignored.
					// Example: T160120 gives 16:01.
					int begin = Integer.parseInt(beginTime.substring(1, 3));
					int bminute = Integer.parseInt(beginTime.substring(3, 5));
					timeRange.setStartHour(begin);
					timeRange.setStartMinute(bminute);
				}
				if (endTime != null) {
					int end = Integer.parseInt(endTime.substring(1, 3));
					int eminute = Integer.parseInt(endTime.substring(3, 5));
					timeRange.setEndHour(end);
					timeRange.setEndMinute(eminute);
				}
				if (period != null) {
					if (period.equals("Monday")) {
						list.get(0).setDay(DaySchedule.Weekday.Monday);
						rangeMonday.add(timeRange);
						list.get(0).setRanges(rangeMonday);
					} else if (period.equals("Tuesday")) {
						list.get(1).setDay(DaySchedule.Weekday.Tuesday);
						rangeTuesday.add(timeRange);
						list.get(1).setRanges(rangeTuesday);
					} else if (period.equals("Wednesday")) {
						list.get(2).setDay(DaySchedule.Weekday.Wednesday);
						rangeWednesday.add(timeRange);
						list.get(2).setRanges(rangeWednesday);
					} else if (period.equals("Thursday")) {
						list.get(3).setDay(DaySchedule.Weekday.Thursday);
						rangeThursday.add(timeRange);
						list.get(3).setRanges(rangeThursday);
					} else if (period.equals("Friday")) {
						list.get(4).setDay(DaySchedule.Weekday.Friday);
						rangeFriday.add(timeRange);
						list.get(4).setRanges(rangeFriday);
					} else if (period.equals("Saturday")) {
						list.get(5).setDay(DaySchedule.Weekday.Saturday);
						rangeSaturday.add(timeRange);
						list.get(5).setRanges(rangeSaturday);
					} else if (period.equals("Sunday")) {
						list.get(6).setDay(DaySchedule.Weekday.Sunday);
						rangeSunday.add(timeRange);
						list.get(6).setRanges(rangeSunday);
					}
				}
			}
		}
		return list;
	}

	/**
	 * The Readed filter sends 1, Unread sends 0, and any other filter, null included, sends -1.
	 * Each alarm's readFlag of 1 reads back as Readed and any other value as Unread. The alarm's
	 * remark is kept as an extra under the key "remark", while its desc becomes the remark field.
	 */
	@Override
	public List<DeviceEvent> listEvents(int deviceId, String account, MessageQuery.ReadFilter type, long offset, long limit, long fromTm, String toTm) throws BusinessException {
		int readFlag;
		if (type == MessageQuery.ReadFilter.Readed) {
			readFlag = 1;
		} else if (type == MessageQuery.ReadFilter.Unread) {
			readFlag = 0;
		} else {
			readFlag = -1;
		}
		GetAlarmMessage.Response ccMessage = getCivilService().getAlarmMessage(deviceId, account, readFlag, offset, limit, fromTm, toTm);
		List<DeviceEvent> list = new ArrayList<DeviceEvent>();
		for (GetAlarmMessage.ResponseData.AlarmsElement fkRedInfo : ccMessage.data.alarms) {
			DeviceEvent dInfoTmp = new DeviceEvent();
			dInfoTmp.setEventType(AlarmType.fromCode(fkRedInfo.type));
			dInfoTmp.setAlarmId(fkRedInfo.alarmId);
			dInfoTmp.setChannelId(fkRedInfo.channelId);
			dInfoTmp.setDeviceId(fkRedInfo.deviceId);
			dInfoTmp.setCategory(fkRedInfo.name);
			dInfoTmp.setReadFilter(fkRedInfo.readFlag == 1 ? MessageQuery.ReadFilter.Readed : MessageQuery.ReadFilter.Unread);
			dInfoTmp.setTime(fkRedInfo.time);
			dInfoTmp.setThumbUrl(fkRedInfo.thumbUrl);
			dInfoTmp.setImageUrls(fkRedInfo.picurlArray);
			dInfoTmp.setRead(fkRedInfo.hasLinkage);
			dInfoTmp.putExtra("remark", fkRedInfo.remark);
			dInfoTmp.setRemark(fkRedInfo.desc);
			list.add(dInfoTmp);
		}
		return list;
	}

	/**
	 * The civil call takes limit before offset, the reverse of this method's order. Each user
	 * record becomes a FileRecord with its cover URL, time, page URL, user name, record id, title
	 * and URL.
	 */
	@Override
	public List<FileRecord> listDevices(long offset, int limit) throws BusinessException {
		GetUserRecordList.Response userRecordList = getCivilService().getUserRecordList(limit,offset);
		List<FileRecord> fileRecords = new ArrayList<FileRecord>();
		for (GetUserRecordList.ResponseData.UserRecordsElement fkRedInfo : userRecordList.data.userRecords) {
			FileRecord fRecord = new FileRecord();
			fRecord.setDeviceUrl(fkRedInfo.coverUrl);
			fRecord.setTimeStamp(fkRedInfo.time);
			fRecord.setFileName(fkRedInfo.pageUrl);
			fRecord.setDeviceName(fkRedInfo.username);
			fRecord.setSize(fkRedInfo.userRecordId);
			fRecord.setRemark(fkRedInfo.title);
			fRecord.setFilePath(fkRedInfo.url);
			fileRecords.add(fRecord);
		}
		return fileRecords;
	}

	/**
	 * toMe sends type 0, toOther sends 1 and any other scope sends 2. Status 1 maps to accept and
	 * 2 to refuse; any other code except 0 leaves the status null. Status 0 is none unless the
	 * request has expired.
	 */
	@Override
	public List<FriendRequest> listDetails(long offset, int activation, FriendRequest.RequestScope status) throws BusinessException {
		int ridType;
		if (status == FriendRequest.RequestScope.toMe) {
			ridType = 0;
		} else if (status == FriendRequest.RequestScope.toOther) {
			ridType = 1;
		} else {
			ridType = 2;
		}
		GetAddFriendMessage.Response getAddFriend = getCivilService().getAddFriendMessage(activation, offset, ridType);
		List<FriendRequest> friendRequestList = new ArrayList<FriendRequest>();
		for (GetAddFriendMessage.ResponseData.MessagesElement fkRedInfo : getAddFriend.data.messages) {
			FriendRequest fRequest = new FriendRequest();
			fRequest.setMessageId(fkRedInfo.msgId);
			fRequest.setAccount(fkRedInfo.initiatorUsername);
			fRequest.setAvatar(fkRedInfo.initiatorInfo.userIcon);
			fRequest.setNickname(fkRedInfo.initiatorInfo.nickname);
			if (fkRedInfo.status == 0) {
				// expire 7 days
				boolean expired = System.currentTimeMillis() - fkRedInfo.originalTime * 1000l > 7 * 24 * 3600 * 1000l;
				fRequest.setStatus(expired ? FriendRequest.RequestStatus.expire : FriendRequest.RequestStatus.none);
			} else if (fkRedInfo.status == 1) {
				fRequest.setStatus(FriendRequest.RequestStatus.accept);
			} else if (fkRedInfo.status == 2) {
				fRequest.setStatus(FriendRequest.RequestStatus.refuse);
			} else {
				fRequest.setStatus(null);
			}
			friendRequestList.add(fRequest);
		}
		return friendRequestList;
	}

	/**
	 * Each comment becomes a CloudRecord. When a reply is present it becomes the record's owner, a
	 * ShareEntry holding the replied user's nickname and id. A null reply, data or comments list
	 * throws BusinessException(9).
	 */
	@Override
	public List<CloudRecord> listRange(long start, long count, int limit) throws BusinessException {
		QueryComments.Response queryComments = getCivilService().queryComments(start, count, limit);
		if (queryComments == null || queryComments.data == null || queryComments.data.comments == null) {
			throw new BusinessException(9);
		}
		List<QueryComments.ResponseData.CommentsElement> comments = queryComments.data.comments;
		List<CloudRecord> list = new ArrayList<>();
		for (QueryComments.ResponseData.CommentsElement commentsElement : comments) {
			CloudRecord cloudRecord = new CloudRecord();
			cloudRecord.setName(commentsElement.nickname);
			cloudRecord.setUrl(commentsElement.userId);
			// userType 0 maps to LORRENO, and every other value maps to WX. applyChange writes
			// the reverse mapping.
			cloudRecord.setShareChannel(commentsElement.userType == 0 ? ShareEntry.ShareChannel.LORRENO : ShareEntry.ShareChannel.WX);
			cloudRecord.setDuration(commentsElement.commentId);
			cloudRecord.setThumbnail(commentsElement.content);
			cloudRecord.setCreateTime(commentsElement.commentTime);
			cloudRecord.setFileName(commentsElement.userIconUrl);
			if (commentsElement.reply != null) {
				ShareEntry shareEntry = new ShareEntry();
				shareEntry.setTitle(commentsElement.reply.nickname);
				shareEntry.setUrl(commentsElement.reply.userId);
				shareEntry.setChannel(commentsElement.reply.userType == 0 ? ShareEntry.ShareChannel.LORRENO : ShareEntry.ShareChannel.WX);
				cloudRecord.setOwner(shareEntry);
			}
			list.add(cloudRecord);
		}
		return list;
	}

	/**
	 * Saves the raw model list to devModelInfo.json in the external files dir, the file
	 * listAccountsWithContext reads later, and then converts it. The file is written only after
	 * data has been confirmed present.
	 */
	@Override
	public List<LinkInfo> listAccounts(Context context) throws BusinessException {
		GetDevModelInfoList.Response devModelInfoList = getCivilService().getDevModelInfoList();
		if (devModelInfoList == null || devModelInfoList.data == null) {
			throw new BusinessException(9);
		}
		String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
		ServiceLocator.saveToFile(devModelInfoList.getBody(), absolutePath, "devModelInfo.json");
		return toModelInfos(devModelInfoList);
	}

	/**
	 * Soon sends 0, Being sends 1 and any other status sends 2. The range text is
	 * "sort-(sort+event-1)", so sort is the first index and event the count. Example: sort 1 with
	 * event 10 sends "1-10".
	 */
	@Override
	public List<ContentItem> listHistory(ContentItem.TimeStatus timeStatus, long sort, long event) throws BusinessException {
		int timeType;
		if (timeStatus == ContentItem.TimeStatus.Soon) {
			timeType = 0;
		} else if (timeStatus == ContentItem.TimeStatus.Being) {
			timeType = 1;
		} else {
			timeType = 2;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(sort);
		sb.append("-");
		sb.append(sort + event - 1);
		GetActivityList.Response activityList = getCivilService().getActivityList(timeType, sb.toString());
		if (activityList == null || activityList.data == null || activityList.data.activities == null) {
			throw new BusinessException(9);
		}
		return toActivities(activityList);
	}

	/**
	 * Sends the same request as listHistory. Only the first page, sort 1, is saved, as
	 * live-<timeType>.json in the external files dir; Being, for example, is saved as live-1.json.
	 * Later pages are returned without touching the file.
	 */
	@Override
	public List<ContentItem> listHistoryWithContext(ContentItem.TimeStatus timeStatus, long sort, long event, Context context) throws BusinessException {
		int timeType;
		if (timeStatus == ContentItem.TimeStatus.Soon) {
			timeType = 0;
		} else if (timeStatus == ContentItem.TimeStatus.Being) {
			timeType = 1;
		} else {
			timeType = 2;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(sort);
		sb.append("-");
		sb.append(sort + event - 1);
		GetActivityList.Response activityList = getCivilService().getActivityList(timeType, sb.toString());
		if (activityList == null || activityList.data == null || activityList.data.activities == null) {
			throw new BusinessException(9);
		}
		if (sort == 1) {
			String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
			ServiceLocator.saveToFile(activityList.getBody(), absolutePath, "live-" + timeType + ".json");
		}
		return toActivities(activityList);
	}

	/**
	 * unlockTime is in seconds and is multiplied by 1000l. Type matching ignores case as in
	 * getApKeys, and an unknown type leaves the kind unset. A null reply, data or record list
	 * throws BusinessException(9).
	 */
	@Override
	public List<Subscription2> listEntries(String deviceId, String startKey, long access, int memo) throws BusinessException {
		GetOpenLockRecords.Response ccMessage = getCivilService().getOpenLockRecords(deviceId, startKey, access, memo);
		if (ccMessage == null || ccMessage.data == null || ccMessage.data.unlockRecords == null) {
			throw new BusinessException(9);
		}
		List<GetOpenLockRecords.ResponseData.UnlockRecordsElement> unlockRecords = ccMessage.data.unlockRecords;
		List<Subscription2> list = new ArrayList<>();
		for (GetOpenLockRecords.ResponseData.UnlockRecordsElement unlockRecordsElement : unlockRecords) {
			Subscription2 subscription = new Subscription2();
			subscription.setTitle(unlockRecordsElement.name);
			subscription.setDescription(unlockRecordsElement.keyId);
			subscription.setPriority(unlockRecordsElement.number);
			subscription.setEnabled(unlockRecordsElement.result);
			subscription.setExpireTime(unlockRecordsElement.unlockTime * 1000l);
			subscription.setTimestamp(unlockRecordsElement.unlockRecordId);
			if (DeviceInfo.UnlockMethod.password.name().equalsIgnoreCase(unlockRecordsElement.type)) {
				subscription.setKind(DeviceInfo.UnlockMethod.password);
			} else if (DeviceInfo.UnlockMethod.card.name().equalsIgnoreCase(unlockRecordsElement.type)) {
				subscription.setKind(DeviceInfo.UnlockMethod.card);
			} else if (DeviceInfo.UnlockMethod.fingerPrint.name().equalsIgnoreCase(unlockRecordsElement.type)) {
				subscription.setKind(DeviceInfo.UnlockMethod.fingerPrint);
			}
			list.add(subscription);
		}
		return list;
	}

	/**
	 * The codes follow AlarmType from PIR as 0 to UnMV as 6. A list holding only unmapped types
	 * sends an empty code list. The statistics list from the reply is returned as it stands.
	 */
	@Override
	public List<Integer> listMatches(String to,String deviceId,List<AlarmType> alarmTypeList,String unit,String period) throws BusinessException {
		GetAlarmStatistics.RequestData.StatisticsMode statisticsMode =  new GetAlarmStatistics.RequestData.StatisticsMode();
		statisticsMode.period = period;
		statisticsMode.unit = unit;
		// 转换为接口使用的报警类型编码，其他类型忽略
		List<Integer> alarmType = new ArrayList<>();
		for (AlarmType cType : alarmTypeList) {
			switch (cType) {
				case PIR:
					alarmType.add(0);
					break;
				case DI:
					alarmType.add(1);
					break;
				case UnKnow:
					alarmType.add(2);
					break;
				case LV:
					alarmType.add(3);
					break;
				case ZBPIR:
					alarmType.add(4);
					break;
				case MV:
					alarmType.add(5);
					break;
				case UnMV:
					alarmType.add(6);
					break;
			}
		}
		GetAlarmStatistics.Response cResponse = getCivilService().getAlarmStatistics(statisticsMode, deviceId, alarmType, to);
		return cResponse.data.alarmStatistics;
	}

	/**
	 * Passes the detail object to setDeviceDetail and ignores whatever that call returns.
	 */
	@Override
	public void save(DeviceDetail detailInfoCustom) throws BusinessException {
		getCivilService().setDeviceDetail(detailInfoCustom);
	}

	/**
	 * Each FriendInfo becomes one share entry: delete sends operation 0, add sends 1 and update
	 * sends 2. The default of 0 is set before the switch, so an action the switch does not list
	 * also sends 0. The share flags go back to text through featureFlagsToString, the reverse of
	 * getDeviceShare.
	 */
	@Override
	public void updateList(String deviceId, String deviceName, List<FriendInfo> deviceRedirectInfoList) throws BusinessException {
		List<SetDeviceShare.RequestData.ShareInfosElement> shareInfos = new ArrayList<>();
		for (FriendInfo fkRedInfo : deviceRedirectInfoList) {
			SetDeviceShare.RequestData.ShareInfosElement shareInfosElement = new SetDeviceShare.RequestData.ShareInfosElement();
			shareInfosElement.activeTime = fkRedInfo.getShareTime();
			shareInfosElement.operation = 0;
			switch (fkRedInfo.getAction()) {
				case delete:
					shareInfosElement.operation = 0;
					break;
				case add:
					shareInfosElement.operation = 1;
					break;
				case update:
					shareInfosElement.operation = 2;
					break;
			}
			shareInfosElement.username = fkRedInfo.getUserName();
			shareInfosElement.functions = DeviceDataConverter.featureFlagsToString(fkRedInfo.getShareFunction());
			shareInfos.add(shareInfosElement);
		}
		getCivilService().setDeviceShare(deviceName, shareInfos, deviceId);
	}

	/**
	 * Returns the encryptFlag that getEncryptPermisson reports.
	 */
	@Override
	public boolean isReady() throws BusinessException {
		return getCivilService().getEncryptPermisson().data.encryptFlag;
	}

	/**
	 * Wraps the coordinates in GpsInfo and binds the device with the other values. Any non-null
	 * reply counts as success; no reply throws BusinessException(9).
	 */
	@Override
	public boolean updateLocation(double latitude,double longitude,String id,String scene,String model,String appid,String openid) throws BusinessException {
		BindDevice.RequestData.GpsInfo gpsInfo = new BindDevice.RequestData.GpsInfo();
		gpsInfo.latitude = latitude;
		gpsInfo.longitude = longitude;
		BindDevice.Response cResponse = getCivilService().bindDevice(gpsInfo,id,scene,model,appid,openid);
        if (cResponse == null) {
            throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * Turns each DaySchedule's ranges into motion detect rules named by weekday, the write side of
	 * listChannels. The times are "T" plus two digits each of hour, minute and a third field,
	 * which comes from getCount for the begin and getLimit for the end. Example: begin 08:05 with
	 * count 0 gives T080500. A schedule whose day matches no weekday leaves the period null.
	 */
	@Override
	public boolean addItems(int position, String deviceId, List<DaySchedule> list) throws BusinessException {
		List<SetMotionDetectPlan.RequestData.RulesElement> rules = new ArrayList<>();
		for (DaySchedule dSchedule : list) {
			for (TimeRange timeRange : dSchedule.getRanges()) {
				SetMotionDetectPlan.RequestData.RulesElement rulesElement = new SetMotionDetectPlan.RequestData.RulesElement();
				if (dSchedule.getDay() == DaySchedule.Weekday.Monday) {
					rulesElement.period = "Monday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Tuesday) {
					rulesElement.period = "Tuesday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Wednesday) {
					rulesElement.period = "Wednesday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Thursday) {
					rulesElement.period = "Thursday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Friday) {
					rulesElement.period = "Friday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Saturday) {
					rulesElement.period = "Saturday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Sunday) {
					rulesElement.period = "Sunday";
				}
				rulesElement.beginTime = "T" + String.format("%02d", timeRange.getStartHour()) + String.format("%02d", timeRange.getStartMinute()) + String.format("%02d", timeRange.getCount());
				rulesElement.endTime = "T" + String.format("%02d", timeRange.getEndHour()) + String.format("%02d", timeRange.getEndMinute()) + String.format("%02d", timeRange.getLimit());
				rules.add(rulesElement);
			}
		}
		return getCivilService().setMotionDetectPlan(position, deviceId, 45000, rules) != null;
	}

	/**
	 * True when deleteUserRecord returns a reply.
	 */
	@Override
	public boolean removeItem(long entityId) throws BusinessException {
		return getCivilService().deleteUserRecord(entityId)!= null;
	}

	/**
	 * Publishes reason as a comment on commentId. A null shareEntry sends no reply element. No
	 * reply from the service throws BusinessException(9).
	 */
	@Override
	public boolean applyChange(long commentId, String reason, ShareEntry shareEntry) throws BusinessException {
		PublishComment.RequestData.Reply replyElement = null;
		if (shareEntry != null) {
			replyElement = new PublishComment.RequestData.Reply();
			replyElement.userId = shareEntry.getUrl();
			// Mirrors the read mapping in listRange: LORRENO is sent as 0 and anything else as 1.
			replyElement.userType = shareEntry.getChannel() == ShareEntry.ShareChannel.LORRENO ? 0:1 ;
		}
		PublishComment.Response response = getCivilService().publishComment(commentId,reason,replyElement);
		if (response == null) {
			throw new BusinessException(9);
		}
		return (response != null);
	}

	/**
	 * The civil call takes toNickName, shareId, account and toUserId in that order. It is true
	 * when any reply arrives.
	 */
	@Override
	public boolean updateRecord(long shareId, String account, String toNickName, String toUserId) throws BusinessException {
		return getCivilService().setStorageStrategy(toNickName, shareId, account, toUserId)!= null;
	}

	/**
	 * Sends the address as an unbind apply. No reply throws BusinessException(9); otherwise the
	 * method returns true.
	 */
	@Override
	public boolean saveAccount(AddressInfo addressInfoHome) throws BusinessException {
		if (getCivilService().addUnbindApply(addressInfoHome) == null) {
            throw new BusinessException(9);
        }
        return true;
	}

	/**
	 * The on state sends "on"; any other state, null included, sends "off".
	 */
	@Override
	public boolean updateEntry(DeviceDetail2.SwitchState switchState,String sceneId,String on, String off) throws BusinessException {
		return getCivilService().switchZBDevice(switchState == DeviceDetail2.SwitchState.on ? "on" : "off", sceneId, on, off)!= null;
	}

	/**
	 * Copies the device's init status and MAC, the password bytes and the user name "admin" into
	 * the init request. Each copy needs the target array to be at least as long as its source, or
	 * System.arraycopy throws IndexOutOfBoundsException. Each attempt passes 5000 to
	 * InitDevAccount, and the loop stops at the first success.
	 */
	@Override
	public boolean setNetInfo(DEVICE_NET_INFO_EX info, String edt_sdPassword) throws BusinessException {
		NET_IN_INIT_DEVICE_ACCOUNT in = new NET_IN_INIT_DEVICE_ACCOUNT();
		in.byInitStatus =  info.byInitStatus;
		System.arraycopy(info.szMac, 0, in.szMac, 0, info.szMac.length);
		System.arraycopy(edt_sdPassword.getBytes(), 0, in.szPwd, 0, edt_sdPassword.getBytes().length);
		System.arraycopy("admin".getBytes(), 0, in.szUserName, 0, "admin".getBytes().length);
		NET_OUT_INIT_DEVICE_ACCOUNT out = new NET_OUT_INIT_DEVICE_ACCOUNT();
		boolean netInfo ;
		int time = 0;
		// 最多尝试 3 次
		do {
			netInfo = INetSDK.InitDevAccount(in, out, 5000, null);
			if (netInfo) {
                break;
            }
			time++;
		} while ( time < 3);
		return netInfo;
	}

	/**
	 * Passes param1, param2 and panoId to panoLocationToPtz with 45000. It is true when a reply
	 * arrives.
	 */
	@Override
	public boolean setIntValue(String panoId,int param1,int param2) throws BusinessException {
		return getCivilService().panoLocationToPtz(param1,param2,panoId, 45000) != null;
	}
	
	/**
	 * Each level becomes a sensitivity and threshold pair, and getMotionDetectSensitive reads each
	 * pair back as the same level. A null level makes the enum switch throw NullPointerException.
	 * No reply throws BusinessException(9), so the method returns true or throws.
	 */
	@Override
	public boolean setState(String deviceId, int channelId, ChannelInfo2.SensibilityLevel ptzCmd) throws BusinessException {
		int param1 = 0;
		int param2 = 0;
		switch (ptzCmd) {
			case Rang1:
				param1 = 40;
				param2 = 20;
				break;
			case Rang2:
				param1 = 40;
				param2 = 8;
				break;
			case Rang3:
				param1 = 60;
				param2 =8;
				break;
			case Rang4:
				param1 = 70;
				param2 = 3;
				break;
			case Rang5:
				param1 = 80;
				param2 = 1;
				break;
		}
		SetMotionDetectSensitive.Response response = getCivilService().setMotionDetectSensitive(String.valueOf(channelId), deviceId, param1, param2, 45000);
		if (response == null) {
			throw new BusinessException(9);
		}
		return response != null;
	}

	/**
	 * True when turnToCollection returns a reply.
	 */
	@Override
	public boolean setStringValue(String panoId,int param1,String param2) throws BusinessException {
		return getCivilService().turnToCollection(panoId, param1, param2, 45000)!= null;
	}

	/**
	 * True when renameCollection returns a reply.
	 */
	@Override
	public boolean setPairValue(String deviceId,int channelId,String cmd,String contentType) throws BusinessException {
		return getCivilService().renameCollection(deviceId, channelId, cmd, contentType, 45000)!= null;
	}

	/**
	 * True when setAbilityEnable returns a reply.
	 */
	@Override
	public boolean setFlaggedValue(String deviceId,int channelId,String cmd,boolean type) throws BusinessException {
		return getCivilService().setAbilityEnable(deviceId, channelId, cmd, type, 45000) != null;
	}

	/**
	 * Sends the selected names to deleteCollections and is true when a reply arrives.
	 */
	@Override
	public boolean setList(String panoId, int channelId, ArrayList<String> selectOtherList) throws BusinessException {
		return getCivilService().deleteCollections(panoId, channelId ,selectOtherList, 45000)!= null;
	}

	/**
	 * Sends the toggles to setAbilityEnables and is true when a reply arrives.
	 */
	@Override
	public boolean setEntries(String panoId, int channelId, List<Toggle> temp) throws BusinessException {
		return getCivilService().setAbilityEnables(panoId, channelId, temp, 45000)!= null;
	}

    /**
     * Looks up one device by serial, passing token as getDeviceList's filter, and returns its
     * online flag. An empty device list gives false.
     */
    @Override
    public boolean setValue(String deviceSN, String token)
            throws BusinessException {
        ArrayList<String> devices = new ArrayList<>();
        devices.add(deviceSN);
        GetDeviceList.Response resp = getCivilService().getDeviceList(devices, token);
        if (resp == null || resp.data == null || resp.data.devices == null) {
            throw new BusinessException(9);
        }
        return resp.data.devices.size() <= 0 ? false : resp.data.devices.get(0).online;
    }

    /**
     * Returns true or throws: no reply throws BusinessException(9).
     */
    @Override
    public boolean setSpeechRecognition(String token, String deviceSN, int open)
            throws BusinessException {
        SetSpeechRecognition.Response resp = getCivilService().setSpeechRecognition(token, deviceSN, open, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    /**
     * Returns true or throws: no reply throws BusinessException(9).
     */
    @Override
    public boolean renameApKey(String token, String deviceSN,
                              Attachment attachment) throws BusinessException {
        TransferRenameApKeys.Response resp = getCivilService().renameApKey(token, deviceSN, attachment, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    /**
     * Returns true or throws: no reply throws BusinessException(9).
     */
    @Override
    public boolean setApLinkage(String token, String deviceSN, PoiInfo poiInfo)
            throws BusinessException {
        SetApLinkage.Response resp = getCivilService().setApLinkage(token, deviceSN, poiInfo);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    /**
     * Move durations map to "last", "1000", "500" and "200". Left and Right set the horizontal
     * step to -5 and 5, Up and Down set the vertical step to 5 and -5, and ZoomIn and ZoomOut set
     * the zoom factor to 0.5 and 1.5, with 1 meaning no zoom. Locate sends only the action, and
     * any other action sends an empty one. Example: Move, Left, Short sends "move", 0, "200", -5,
     * 1.
     */
    @Override
    public boolean controlPtz(String token, String deviceSN, PtzCommand ptzCommand)
            throws BusinessException {
        String mAction = "";
        String mParam = null;
        int mCoordinates = 0;
        int mLeftAndRight = 0;
        double mZcommand = 1;

        if (ptzCommand.getAction() == PtzCommand.PtzAction.Move) {
            mAction = "move";
            if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Forever) {
                mParam = "last";
            } else if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Long) {
                mParam = "1000";
            } else if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Generral) {
                mParam = "500";
            } else if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Short) {
                mParam = "200";
            }

            if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Left) {
                mLeftAndRight = -5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Right) {
                mLeftAndRight = 5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Up) {
                mCoordinates = 5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Down) {
                mCoordinates = -5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.ZoomIn) {
                mZcommand = 0.5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.ZoomOut) {
                mZcommand = 1.5;
            }
        } else if (ptzCommand.getAction() == PtzCommand.PtzAction.Locate) {
            mAction = "locate";
        }
        Object resp = getCivilService().controlPtz(mAction, mCoordinates, mParam, mLeftAndRight, mZcommand, deviceSN, token, 45000);
        return resp != null;
    }

    /**
     * A null state counts as on. The delay in milliseconds is added to the current time and
     * formatted by TimeDataHelper.getDateEN, so a step of 60000 schedules the switch one minute
     * from now. isSame calls setZBDeviceCountDown with nulls and 1 instead of 0.
     */
    @Override
    public boolean setTimedValue(String token, String deviceSN, DeviceDetail2.SwitchState powerSetting,
                                 long step) throws BusinessException {
        String devicePower = powerSetting != null ?
                powerSetting == DeviceDetail2.SwitchState.on ? "on" : "off" : "on";
        long devicedelay = new Date().getTime() + step;
        String deviceDelayDateString = com.example.dhcommonlib.util.TimeDataHelper.getDateEN(devicedelay);

        Object resp = getCivilService().setZBDeviceCountDown(devicePower, deviceDelayDateString, token, 0, deviceSN);
        return resp != null;
    }

    /**
     * Sends the threshold and the mode's enum name. getAlarmMode reads both back; a null mode
     * would make name() throw NullPointerException.
     */
    @Override
    public boolean setAlarmMode(String token, String deviceSN, Config watermark)
            throws BusinessException {
        Object resp = getCivilService().setAlarmMode(watermark.threshold, watermark.mode.name(), deviceSN, token);
        return resp != null;
    }

    /**
     * Returns true unless modifyDeviceName throws; the call's result is not read.
     */
    @Override
    public boolean modifyDeviceName(String token, String deviceSN, String deviceNickName)
            throws BusinessException {
        getCivilService().modifyDeviceName(deviceSN, deviceNickName, token);
        return true;
    }

    /**
     * True when renameZBDevice returns a reply.
     */
    @Override
    public boolean renameZBDevice(String token, String deviceSN, String deviceNickName, String zigbeeUuid) throws BusinessException {
        return getCivilService().renameZBDevice(token, deviceNickName, deviceSN, zigbeeUuid) != null;
    }

    /**
     * Returns true or throws: no reply throws BusinessException(9).
     */
    @Override
    public boolean setWeatherArea(String token, String deviceSN, String longitude, String latitude, String area) throws BusinessException {
        SetWeatherArea.Response resp = getCivilService().setWeatherArea(token, deviceSN, longitude, latitude, area, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    /**
     * Passes all the values to transferDevice and is true when a reply arrives.
     */
    @Override
    public boolean transferDevice(String token, String deviceSN, String devicePassword,
                            boolean daulLight, String[] alarmDevices) throws BusinessException {
        Object resp = getCivilService().transferDevice(token, deviceSN,
                devicePassword, daulLight, alarmDevices);
        return resp != null;
    }

    /**
     * true sends "reverse" and false sends "normal". removePair reads this back by comparing
     * Direction with "reverse". The method returns true unless the call throws.
     */
    @Override
    public boolean setFrameParameters(String token, String deviceSN, boolean inverse)
            throws BusinessException {
        String frameParameter = inverse ? "reverse" : "normal";
        getCivilService().setFrameParameters(frameParameter, deviceSN, token, 45000);
        return true;
    }

    /**
     * Sends "on" or "off"; getText reads the light's Status back. No reply throws
     * BusinessException(9).
     */
    @Override
    public boolean setBreathingLight(String SN, boolean enabled)
            throws BusinessException {
        Object resp = getCivilService().setBreathingLight(enabled ? "on" : "off", "", SN, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * A null list is sent as an empty list and a null query type as an empty type text. The method
     * is true when a reply arrives.
     */
    @Override
    public boolean deleteCloudRecord(List<Long> list, String token, String deviceSn, RecordFile.QueryType queryType)
            throws BusinessException {
        Object resp = getCivilService().deleteCloudRecord(list == null ? new ArrayList<Long>() : list,
                token, deviceSn, (queryType == null ? "" : queryType.getValue()));
        return resp != null;
    }

    /**
     * Returns true or throws: a missing reply or missing data throws BusinessException(9).
     */
    @Override
    public boolean setActive(boolean enabled) throws BusinessException {
        SetEncryptPermisson.Response resp = getCivilService().setEncryptPermisson(enabled);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    /**
     * Opens INetSDK logging. With usePath the log goes to netsdk_log.log in the external files
     * dir, and the path bytes are copied into szLogFilePath, which must be long enough to hold
     * them. Without it, a default LOG_SET_PRINT_INFO is passed. The method returns LogOpen's own
     * result.
     */
    @Override
    public boolean setActiveWithContext(boolean usePath, Context context) throws BusinessException {
        String path = context.getExternalFilesDir(null) + "/netsdk_log.log";
        LOG_SET_PRINT_INFO logInfo = new LOG_SET_PRINT_INFO();
        if (usePath) {
            logInfo.bSetFilePath = usePath;
            System.arraycopy(path.getBytes(), 0, logInfo.szLogFilePath, 0, path.getBytes().length);
        }
        return INetSDK.LogOpen(logInfo);
    }

    /**
     * Returns true or throws: no reply throws BusinessException(9).
     */
    @Override
    public boolean unbindDevice(boolean enabled, String token) throws BusinessException {
        Object resp = getCivilService().unbindDevice(enabled, token);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Turns the bitmap text into one flag per character: '1' is true and any other character is
     * false. The array is exactly as long as the text. Example: "0110" gives false, true, true,
     * false.
     */
    @Override
    public boolean[] queryRecordBitmap(String token, String deviceSN, int mStartTime, int date)
            throws BusinessException {
        QueryRecordBitmap.Response resp = getCivilService().queryRecordBitmap(mStartTime,
                deviceSN, date, "", token, 45000);
        if (resp == null || resp.data == null || resp.data.Bitmap == null) {
            throw new BusinessException(9);
        }
        boolean[] array = new boolean[resp.data.Bitmap.length()];

        for (int i = 0; i < resp.data.Bitmap.length(); i++) {
            if (resp.data.Bitmap.charAt(i) == '1') {
                array[i] = true;
            } else {
                array[i] = false;
            }
        }
        return array;
    }

    /**
     * The key id becomes the file name and the snap key the local path. The time is in seconds and
     * is scaled to milliseconds with 1000L. A newly obtained key starts as Unused.
     */
    @Override
    public TransferTask obtainApSnapKey(String token, String deviceSN, String
            streamSource,String photoType) throws BusinessException {
        ObtainApSnapKey.Response resp = getCivilService().obtainApSnapKey(token, deviceSN,streamSource,photoType, 45000);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        TransferTask obj = new TransferTask();
        obj.setFileName(resp.data.keyId);
        obj.setStartTime(resp.data.time * 1000L);
        obj.setStatus(Status.Unused);
        obj.setLocalPath(resp.data.snapKey);
        return obj;
    }

    /**
     * The total play count goes on the ContentItem, and each live's count and token go into its
     * own ContentSection. A null reply, data or lives list throws BusinessException(9).
     */
    @Override
    public ContentItem updatePlayTimes(long token, String deviceSN)
            throws BusinessException {
        UpdatePlayTimes.Response resp = getCivilService().updatePlayTimes(token, deviceSN);
        if (resp == null || resp.data == null || resp.data.lives == null) {
            throw new BusinessException(9);
        }
        ContentItem contentItem = new ContentItem();
        contentItem.setPlayTimes(resp.data.playTimes);

        List<UpdatePlayTimes.ResponseData.LivesElement> lives = resp.data.lives;
        List<ContentSection> contentSections = new ArrayList<>();
        for (UpdatePlayTimes.ResponseData.LivesElement live : lives) {
            ContentSection item = new ContentSection();
            item.setPlayTimes(live.playTimes);
            item.setToken(live.token);
            contentSections.add(item);
        }
        contentItem.setLives(contentSections);
        return contentItem;
    }

    /**
     * The first advert, when present, fills the item. csInfo, when present, is applied afterwards,
     * so its checked logo and logo replace the source and tags taken from the advert.
     */
    @Override
    public MediaItem getAdvertMessage() throws BusinessException {
        GetAdvertMessage.Response resp = getCivilService().getAdvertMessage();
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        // A CsInfo, since the advert screen reads the reply as the operator branding.
        MediaItem mediaItem = new CsInfo();
        if(resp.data.adverts != null && resp.data.adverts.size() != 0){
            GetAdvertMessage.ResponseData.AdvertsElement advertsElement = resp.data.adverts.get(0);
            mediaItem.setCreateTime(advertsElement.time);
            mediaItem.setTitle(advertsElement.title);
            mediaItem.setSummary(advertsElement.advertPicUrl);
            mediaItem.setTags(advertsElement.advertId);
            mediaItem.setAuthor(advertsElement.advertUrl);
            mediaItem.setFilePath(advertsElement.logoUrl);
            mediaItem.setCoverPath(advertsElement.logoPicUrl);
            mediaItem.setSource(advertsElement.logoId);
            mediaItem.setStatus(advertsElement.countDown);

        }

        if(resp.data.csInfo != null) {
            GetAdvertMessage.ResponseData.CsInfo csInfo = resp.data.csInfo;
            mediaItem.setSource(csInfo.checkedLogo);
            mediaItem.setExtra(csInfo.uncheckedLogo);
            mediaItem.setTags(csInfo.logo);
            mediaItem.setCategory(csInfo.name);
        }

        return mediaItem;
    }

    /**
     * Gives three answers: false when the device is bound and isMine, true when it is bound to
     * someone else, and null when it is not bound. Error 3003 reads as false, 3006 as true, and
     * 3005 or 3001 as null; any other BusinessException is rethrown.
     */
    @Override
    public Boolean checkDeviceBindOrNot(String token) throws BusinessException {
        Boolean bResult = null;
        CheckDeviceBindOrNot.Response httpResp;
        try {
            httpResp = getCivilService().checkDeviceBindOrNot(token);
        } catch (BusinessException be) {
            // Some service error codes answer the check instead of failing it
            if (be.code == 3005 || be.code == 3001) {
                return bResult;
            } else if (be.code == 3003) {
                return false;
            } else if (be.code == 3006) {
                return true;
            }
            throw be;
        }
        if (httpResp == null || httpResp.data == null) {
            throw new BusinessException(9);
        }
        if (httpResp.data.isBind && httpResp.data.isMine) {
            bResult = false;
        } else if (httpResp.data.isBind && !httpResp.data.isMine) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * Reads devModelInfo.json, the file listAccounts writes. An empty file, unparsable JSON or
     * missing models all become BusinessException(9). The expire times come from the cached
     * reply's timeStamp, not from the current time.
     */
    @Override
    public List<LinkInfo> listAccountsWithContext(Context context) throws BusinessException {
        String filePath = context.getExternalFilesDir(null).getPath();
        String fileName = "devModelInfo.json";
        String content = ServiceLocator.readFile(filePath, fileName);
        if (TextUtils.isEmpty(content)) {
            throw new BusinessException(9);
        }
        GetDevModelInfoList.Response resp = null;
        try {
            resp = new Gson().fromJson(content, GetDevModelInfoList.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        if (resp == null || resp.data == null || resp.data.models == null) {
            throw new BusinessException(9);
        }
        List<LinkInfo> linkInfos = toModelInfos(resp);
        return linkInfos;
    }

    /**
     * A reply for a channel other than ap is refused with BusinessException(9). A null collections
     * list gives an empty name list rather than an error.
     */
    @Override
    public List<String> getCollections(String deviceSN, int ap)
            throws BusinessException {
        TransferGetCollection.Response resp = getCivilService().getCollections(deviceSN, ap, 45000);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        if(ap != resp.data.channelId){
            throw new BusinessException(9);
        }
        List<TransferGetCollection.ResponseData.CollectionsElement> collections = resp.data.collections;
        List<String> nameList = new ArrayList<>();
        if(collections != null) {
            for(TransferGetCollection.ResponseData.CollectionsElement collection : collections){
                nameList.add(collection.name);
            }
        }
        return nameList;
    }

    /**
     * Each snap key becomes a TransferTask. The expired, used and unused times are in seconds and
     * are scaled by 1000L. Status matching ignores case, and an unknown status leaves it unset. A
     * null reply, data or snap key list throws BusinessException(9).
     */
    @Override
    public List<TransferTask> getSnapKeyList(String token, String deviceSN, long mStartTime,
                                                  int mStopTime) throws BusinessException {
        GetSnapKeyList.Response resp = getCivilService().getSnapKeyList(token, deviceSN, mStartTime, mStopTime);
        if (resp == null || resp.data == null || resp.data.snapKeys == null) {
            throw new BusinessException(9);
        }
        List<GetSnapKeyList.ResponseData.SnapKeysElement> snapKeys = resp.data.snapKeys;

        List<TransferTask> tasks = new ArrayList<>();

        for (GetSnapKeyList.ResponseData.SnapKeysElement snapKey : snapKeys) {
            TransferTask obj = new TransferTask();
            obj.setDownloadedBytes(snapKey.expired * 1000L);
            obj.setLocalPath(snapKey.snapKey);
            obj.setRecordId(snapKey.snapKeyRecordId);
            obj.setEndTime(snapKey.usedTime * 1000L);
            obj.setStartTime(snapKey.unusedTime * 1000L);
            if (Status.Expired.name().equalsIgnoreCase(snapKey.status)) {
                obj.setStatus(Status.Expired);
            } else if (Status.Unused.name().equalsIgnoreCase(snapKey.status)) {
                obj.setStatus(Status.Unused);
            } else if (Status.Used.name().equalsIgnoreCase(snapKey.status)) {
                obj.setStatus(Status.Used);
            }
            obj.setFileName(snapKey.keyId);
            tasks.add(obj);
        }
        return tasks;
    }

    /**
     * Returns nothing; no reply throws BusinessException(9).
     */
    @Override
    public void upgradeDevice(String token, String deviceSN)
            throws BusinessException {
        Object resp = getCivilService().upgradeDevice(token, "", deviceSN, 45000);
        if(resp == null) {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean stopSearchDevices(long searchHandle) throws BusinessException {
        // searchHandle is the handle given to StopSearchDevices. The returned flag is INetSDK's
        // own result.
        return INetSDK.StopSearchDevices(searchHandle);
    }

    /**
     * Unlike setNetInfo, the MAC and IP are read as trimmed strings. The request also carries
     * empty phone and mail fields and the device's password reset way, and the call goes to the
     * device's IP. Each attempt logs its inputs and the result, and the loop stops early on
     * success.
     */
    @Override
    public boolean setNetInfoAlt(DEVICE_NET_INFO_EX mDeviceNetInfoEx, String password)
            throws BusinessException {
        NET_IN_INIT_DEVICE_ACCOUNT stuIn = new NET_IN_INIT_DEVICE_ACCOUNT();
        String deviceMacAdd = new String(mDeviceNetInfoEx.szMac).trim();
        byte pwdResetWay = mDeviceNetInfoEx.byPwdResetWay;
        String deviceIp = new String(mDeviceNetInfoEx.szIP).trim();

        NET_OUT_INIT_DEVICE_ACCOUNT stuOut = new NET_OUT_INIT_DEVICE_ACCOUNT();

        System.arraycopy(deviceMacAdd.getBytes(), 0, stuIn.szMac, 0, deviceMacAdd.getBytes().length);
        System.arraycopy("admin".getBytes(), 0, stuIn.szUserName, 0, "admin".getBytes().length);
        System.arraycopy(password.getBytes(), 0, stuIn.szPwd, 0, password.getBytes().length);

        String cellphone = "";
        String mail = "";
        System.arraycopy(cellphone.getBytes(), 0, stuIn.szCellPhone, 0, cellphone.getBytes().length);
        System.arraycopy(mail.getBytes(), 0, stuIn.szMail, 0, mail.getBytes().length);
        stuIn.byPwdResetWay = pwdResetWay;

        boolean result = false;
        int retry = 0;

        // Up to two attempts
        do {
            Logger2.debug("InitDevAccountByIP", "start init " + (retry + 1));
            Logger2.debug("InitDevAccountByIP", "username:" + "admin");
            Logger2.debug("InitDevAccountByIP", "deviceMacAdd:" + deviceMacAdd);
            Logger2.debug("InitDevAccountByIP", "pwdResetWay:" + pwdResetWay);
            Logger2.debug("InitDevAccountByIP", "deviceIp:" + deviceIp);
            Logger2.debug("InitDevAccountByIP", "cellphone:" + cellphone);
            Logger2.debug("InitDevAccountByIP", "mail:" + mail);
            result = INetSDK.InitDevAccountByIP(stuIn, stuOut, 5000, null, deviceIp);
            Logger2.debug("InitDevAccountByIP", "endret=" + result);
            retry++;
        } while (!result && retry < 2);

        return result;
    }

    /**
     * Sends the raw JSON text to civilTransparent with the given code. The method is true when a
     * reply arrives.
     */
    @Override
    public boolean setNamedValue(String deviceSN,
                                 int mCivilCly, String json) throws BusinessException {
        Object resp = getCivilService().civilTransparent(deviceSN, mCivilCly, json, 45000);
        return resp != null;
    }

    /**
     * Converts each DeviceConfig into a cruise plan. An empty path becomes "default"; mode 0 sends
     * "default" and any other mode sends "collection". Collections are sent only for mode 1 with a
     * positive stay time, each named collection getting that same stay time, so a stay time of 0
     * sends no collection list. listDetailsFor is the read side.
     */
    @Override
    public boolean setCruiseConfig(String deviceSN, int mCmd,
                              List<DeviceConfig> deviceConfigs) throws BusinessException {
        List<CruisePlanElement> cruisePlanElements = new ArrayList<>();
        for(DeviceConfig cruiseConfig : deviceConfigs){
            CruisePlanElement cruisePlanElement = new CruisePlanElement();
            cruisePlanElement.cruiseName = cruiseConfig.getCruiseName();
            cruisePlanElement.cruisePath = (TextUtils.isEmpty(cruiseConfig.getCruisePath())? "default" : cruiseConfig.getCruisePath());
            cruisePlanElement.mode = (cruiseConfig.getMode() == 0 ? "default":"collection");
            List<CollectionElement> collection = new ArrayList<>();
            int stayTime = cruiseConfig.getStayTime();
            if(cruiseConfig.getMode() == 1 && stayTime > 0) {
                List<String> nameList = cruiseConfig.getCollectionNames();
                for(String name : nameList){
                    CollectionElement collectionElement = new CollectionElement();
                    collectionElement.name = name;
                    collectionElement.stayTime = stayTime;
                    collection.add(collectionElement);
                }
                cruisePlanElement.collection = collection;
            }
            List<CruisesElement> cruises = new ArrayList<>();
            List<Property> propertyList = cruiseConfig.getCruises();
            for(Property property : propertyList) {
                CruisesElement cruisesElement = new CruisesElement();
                cruisesElement.period = property.getPeriod();
                cruisesElement.beginTime = property.getBeginTime();
                cruisesElement.endTime = property.getEndTime();
                cruises.add(cruisesElement);
            }
            cruisePlanElement.cruises = cruises;
            cruisePlanElements.add(cruisePlanElement);
        }

        Object resp = getCivilService().setCruiseConfig(deviceSN, mCmd, cruisePlanElements, 45000);
        return resp != null;
    }

    /**
     * Deletes the ZigBee device by its uuid and is true when a reply arrives.
     */
    @Override
    public boolean setTripleAlt(String token, String deviceSN,
                                String uuid) throws BusinessException {
        Object resp = getCivilService().deleteZBDevice(uuid, token, deviceSN);
        return resp != null;
    }

	/**
	 * All rules go in one channel entry. Begin and end are HH:mm:ss, built from the setting's
	 * hour, minute and second. The everyday flag stays true only while every slot seen so far is
	 * set, so seven set slots give "everyday", and Monday plus Wednesday give "Monday,Wednesday".
	 * An empty weekday array leaves the flag true and sends "everyday".
	 */
	@Override
	public boolean setMembers(String channelId, String conversationId, List<ReminderSetting> settings)
			throws BusinessException {
		List<SetRemindPlan.RequestData.ChannelsElement> reminderPlan = new ArrayList<>();
		SetRemindPlan.RequestData.ChannelsElement channel = new SetRemindPlan.RequestData.ChannelsElement();
		reminderPlan.add(channel);
		channel.channelId = channelId;

		List<SetRemindPlan.RequestData.ChannelsElement.RulesElement> rules = new ArrayList<>();
		channel.rules = rules;

		for (ReminderSetting setting : settings) {
			SetRemindPlan.RequestData.ChannelsElement.RulesElement element1 = new SetRemindPlan.RequestData.ChannelsElement.RulesElement();
			element1.beginTime = String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
					+ String.format("%02d", setting.getBeginSecond());
			element1.endTime = String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
					+ String.format("%02d", setting.getEndSecond());

			// Period: selected weekday names, "everyday" when all are selected, "once" (dated today) when none
			boolean[] weeks = setting.getWeekdays();
			StringBuffer st = new StringBuffer();
			boolean everyday = true;
			for (int j = 0; j < weeks.length; j++) {
				if (everyday && weeks[j]) {
					everyday = true;
				} else {
					everyday = false;
				}
				if (weeks[j]) {
					String day = null;
					switch (j) {
					case 0:
						day = "Monday";
						break;
					case 1:
						day = "Tuesday";
						break;
					case 2:
						day = "Wednesday";
						break;
					case 3:
						day = "Thursday";
						break;
					case 4:
						day = "Friday";
						break;
					case 5:
						day = "Saturday";
						break;
					case 6:
						day = "Sunday";
						break;
					}
					if (st.length() > 0) {
						st.append("," + day);
					} else {
						st.append(day);
					}
				}
			}
			if (everyday) {
				st = new StringBuffer();
				st.append("everyday");
			}
			// For a once rule the times get today's local date in front, year-MM-dd, so 07:30:00
			// is sent with today's year, month and day before it.
			if (TextUtils.isEmpty(st)) {
				st.append("once");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new java.util.Date());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				element1.beginTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
						+ String.format("%02d", setting.getBeginSecond());
				element1.endTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
						+ String.format("%02d", setting.getEndSecond());
			}
			element1.period = st.toString();
			element1.enable = setting.isEnabled() ? true : false;
			rules.add(element1);
		}

		SetRemindPlan.Response response = getCivilService().setRemindPlan(reminderPlan, conversationId);
		return response != null;

	}

	/**
	 * Result code 1 throws BusinessException(3012) and code 2 throws BusinessException(1). Any
	 * other code returns true, and no reply throws BusinessException(9).
	 */
	@Override
	public boolean setFlagAlt(String  encryptCode, String  enterpriseIp, boolean pairFlag) throws BusinessException {
		TransferApAction.Response response = getCivilService().transferApAction( encryptCode, enterpriseIp, pairFlag);
		if (null == response) {
			throw new BusinessException(9);
		}
		if (response.data.code == 1) {
			throw new BusinessException(3012);
		} else if (response.data.code == 2) {
			throw new BusinessException(1);
		}

		return response == null ? false : true;
	}
	/**
	 * Sends the switch state with an empty middle argument. Code 0 returns true, code 1 throws
	 * BusinessException(3012) and any other code throws BusinessException(1).
	 */
	@Override
	public boolean setOnline(String  uuid, boolean onOff) throws BusinessException {
		SetAlarmEnable.Response response = getCivilService().setAlarmEnable(onOff, "", uuid, 45000);
		if (null == response) {
			throw new BusinessException(9);
		}
		if (response.data.Code == 0) {
			return true;
		} else if (response.data.Code == 1) {
			throw new BusinessException(3012);
		} else {
			throw new BusinessException(1);
		}
	}

	/**
	 * Works out the validity window for a card storage plan from the channel's existing
	 * strategies, which listAvailable lists. When there are none, or the last one's getPlatform is
	 * Fail, the end time is now and the size is now plus timeLimit days less one day. Otherwise
	 * both follow the last strategy's end: the end time is one day after it and the size is
	 * timeLimit days after it. Example: timeLimit 30 from now gives now + 29 * 86400000 ms.
	 */
	@Override
	public UpgradeInfo getTriple(String  channelId, String  sequenceId, String  deviceId)
			throws BusinessException {
		GetCardStorage.Response response1 = getCivilService().getCardStorage(channelId);
		UpgradeInfo info = new UpgradeInfo();
		List<UpgradeInfo> upgradeInfos = listAvailable(sequenceId,deviceId);
		if (null==upgradeInfos || upgradeInfos.size() == 0 || upgradeInfos.get(upgradeInfos.size() - 1).getPlatform() == ChannelInfo2.CsStatus.Fail) {
			Date date = new Date();
			info.setEndTime(date.getTime());
			info.setSize(date.getTime() + response1.data.timeLimit * 24L * 3600L * 1000L - 24 * 3600 * 1000L);
		} else {
			info.setEndTime(upgradeInfos.get(upgradeInfos.size() - 1).getEndTime() + 24 * 3600 * 1000L);
			info.setSize(upgradeInfos.get(upgradeInfos.size() - 1).getEndTime() + response1.data.timeLimit * 24L * 3600L * 1000L );
		}
		// timeLimit days in seconds; 30 gives 30 * 24 * 3600 = 2592000.
		info.setStartTime(response1.data.timeLimit * 24L * 3600L);
		info.setUpdateTime(response1.data.strategyId);
		info.setPlatform(ChannelInfo2.CsStatus.NoneOpen);
		UpgradePackage upgradePackage = new UpgradePackage();
		upgradePackage.setPackageId(response1.data.strategyId);
		upgradePackage.setName(response1.data.name);
		upgradePackage.setUrl(response1.data.name);
		upgradePackage.setSizeMb(response1.data.alarmStorageTimeLimit);
		upgradePackage.setSizeMb(response1.data.fee);
		upgradePackage.setVersionCode(response1.data.recordStorageTimeLimit);
		upgradePackage.setMinVersion(response1.data.snapInterval);
		upgradePackage.setMinVersion(response1.data.streamInterval);
		upgradePackage.setFileSize(response1.data.timeLimit);
		upgradePackage.setInstalled(response1.data.hasTimeLimit);
		// The card's plan runs from the begin worked out above.
		upgradePackage.setActivated(response1.data.hasTimeLimit);
		upgradePackage.setValidityPeriod(String.valueOf(response1.data.timeLimit));
		info.setUpgradePackage(upgradePackage);
		return info;
	}
	/**
	 * Sends the SD card recover command and maps the result text to a state. Any text not listed
	 * keeps the SdcardError default.
	 */
	@Override
	public ChannelInfo2.RecoverState getPair(String  channelId, String  uuid) throws BusinessException {
		RecoverSDCard.Response response = getCivilService().recoverSDCard(uuid, channelId, 45000);
		ChannelInfo2.RecoverState alarmType = ChannelInfo2.RecoverState.SdcardError;
		if (response.data.Result.equals("start-recover")) {
			alarmType = ChannelInfo2.RecoverState.StartRecover;
		} else if (response.data.Result.equals("no-sdcard")) {
			alarmType = ChannelInfo2.RecoverState.NoSdcard;
		} else if (response.data.Result.equals("start-recover")) {
			alarmType = ChannelInfo2.RecoverState.StartRecover;
		} else if (response.data.Result.equals("in-recover")) {
			alarmType = ChannelInfo2.RecoverState.InRecover;
		}  if (response.data.Result.equals("already-recover")) {
			alarmType = ChannelInfo2.RecoverState.AlreadyRecover;
		}  if (response.data.Result.equals("sdcard-error")) {
			alarmType = ChannelInfo2.RecoverState.SdcardError;
		}
		return alarmType;
	}
	/**
	 * Reads only the android section of the version info: APK URL, base version, latest version
	 * and update notes.
	 */
	@Override
	public AppVersionEntity getSummary() throws BusinessException {
		GetAppVersionInfo.Response response = getCivilService().getAppVersionInfo();
		AppVersionEntity app = new AppVersionEntity();
		app.setApkUrl(response.data.android.apkUrl);
		app.setBaseVersion(response.data.android.baseVersion);
		app.setLastVersion(response.data.android.lastVersion);
		app.setUpdateInfo(response.data.android.updateInfo);
		return app;
	}

	/**
	 * Returns the breathing light Status text; setBreathingLight is the write side. A missing
	 * reply, data or status throws BusinessException(9).
	 */
	@Override
	public String  getText( String  uuid) throws BusinessException {
		GetBreathingLight.Response response = getCivilService().getBreathingLight("", uuid, 45000);
		if (null == response||null == response.data  || null == response.data.Status) {
			throw new BusinessException(9);
		}
		return   response.data.Status;
	}

	/**
	 * The read side of setCruiseConfig: mode "default" gives 0 and any other mode 1. Only the
	 * first collection's stay time is kept, since setCruiseConfig gives every collection the same
	 * one, and collection names are not read back. A plan with a null cruises list throws
	 * NullPointerException in the inner loop.
	 */
	@Override
	public List<DeviceConfig> listDetailsFor(String  uuid, int channelId) throws BusinessException {
		TransferGetCruiseConfig.Response response = getCivilService().getCruiseConfig(uuid, channelId, 45000);
		if (null == response || null==response.data || null==response.data.cruisePlan ) {
			throw new BusinessException(9);
		}
		List<DeviceConfig> deviceConfigs = new ArrayList<>();
		for (TransferGetCruiseConfig.ResponseData.CruisePlanElement element : response.data.cruisePlan) {
			DeviceConfig deviceConfig = new DeviceConfig();
			deviceConfig.setCruiseName(element.cruiseName);
			deviceConfig.setMode(TextUtils.equals(element.mode, "default") ? 0 : 1);
			deviceConfig.setCruisePath(element.cruisePath);
			if (element.collection != null && element.collection.size() > 0) {
				deviceConfig.setStayTime(element.collection.get(0).stayTime);
			}
			List<Property> property = new ArrayList<>();
			for (TransferGetCruiseConfig.ResponseData.CruisePlanElement.CruisesElement cruisesElement : element.cruises) {
				Property pro = new Property();
				pro.setPeriod(cruisesElement.period);
				pro.setBeginTime(cruisesElement.beginTime);
				pro.setEndTime(cruisesElement.endTime);
				property.add(pro);
			}
			deviceConfig.setCruises(property);
			deviceConfigs.add(deviceConfig);
		}
		return deviceConfigs;
	}
	/**
	 * Records one view of the advert and returns true unless the call throws.
	 */
	@Override
	public boolean isClosed(long advertId) throws BusinessException {
		getCivilService().addAdvertViewTimes(advertId);
		return true;
	}
	/**
	 * Copies the password into the device info, turns DHCP on and calls ModifyDevice with 10000.
	 * On failure the last error is masked with 0x7fffffff, which clears the top bit. 1018 then
	 * becomes BusinessException(3018), and any other error returns false.
	 */
	@Override
	public boolean checkNetInfo(DEVICE_NET_INFO_EX netInfoEx, String  password) throws BusinessException {
		System.arraycopy("".getBytes(), 0, netInfoEx.szIP, 0, "".getBytes().length);
		System.arraycopy("".getBytes(), 0, netInfoEx.szGateway, 0, "".getBytes().length);
		System.arraycopy("".getBytes(), 0, netInfoEx.szSubmask, 0, "".getBytes().length);
		System.arraycopy(password.getBytes(), 0, netInfoEx.szPassWord, 0, password.getBytes().length);
		netInfoEx.bDhcpEn = true;
		boolean blFlag = INetSDK.ModifyDevice(netInfoEx, 10000);
		if (!blFlag) {
			int nError = INetSDK.GetLastError() & 0x7fffffff;
			switch (nError) {
			case 1018:
				throw new BusinessException(3018);
			default:
				break;
			}
		}
		return blFlag;
	}
	/**
	 * Reads the first detail of the first channel. It counts as enabled when enable is exactly
	 * "on" and the type matches the one requested. A null reply, data or channel list throws
	 * BusinessException(9).
	 */
	@Override
	public boolean checkValue( String deviceId,int channelId, String  type) throws BusinessException {
		TransferGetEnable.Response response = getCivilService().getAbilityEnable(deviceId,channelId, type, 45000);
		if (null == response || null==response.data || null==response.data.channels) {
			throw new BusinessException(9);
		}
		TransferGetEnable.ResponseData.ChannelsElement.DetailElement detailElement = response.data.channels.get(0).detail
				.get(0);
		return TextUtils.equals(detailElement.enable, "on") && TextUtils.equals(detailElement.type, type);
	}
	/**
	 * Each SwitchPair becomes a plan action, with the enum names sent as the operation and state
	 * texts; getZBDevicePlan reads these back. The method is true when a reply arrives.
	 */
	@Override
	public boolean checkEntries(String deviceId, String  downloadUrl,
			List<com.android.business.model.SwitchPair> switchList) throws BusinessException {
		List<SetZBDevicePlan.RequestData.ActionsElement> switchs = new ArrayList<>();
		for (com.android.business.model.SwitchPair element : switchList) {
			SetZBDevicePlan.RequestData.ActionsElement switchEle = new SetZBDevicePlan.RequestData.ActionsElement();
			switchEle.time = element.getTime();
			switchEle.operation = element.getOperation().name();
			switchEle.period = element.getPeriod();
			switchEle.state = element.getState().name();
			switchs.add(switchEle);
		}
		SetZBDevicePlan.Response response = getCivilService().setZBDevicePlan(deviceId, switchs, downloadUrl);
		return response != null ? true : false;
	}
	/**
	 * Returns true or throws: no reply throws BusinessException(9).
	 */
	@Override
	public boolean checkFlag(String  equipmentName, String  uuid, boolean pollAction) throws BusinessException {
		GrantPermission.Response response = getCivilService().grantPermission(equipmentName, uuid, pollAction);
		if (null == response) {
			throw new BusinessException(9);
		}
		return response == null ? false : true;
	}
	/**
	 * true sends "on" and false sends "off". Code 0 returns true, code 1 throws
	 * BusinessException(3012) and any other code throws BusinessException(1).
	 */
	@Override
	public boolean checkEnabled(String  uuid, boolean pollInterval) throws BusinessException {
		SetAlarmStatus.Response response = getCivilService().setAlarmStatus(pollInterval ? "on" : "off", "", uuid, 45000);
		if (null == response || null == response.data ) {
			throw new BusinessException(9);
		}
		if (response.data.Code == 0) {
			return true;
		} else if (response.data.Code == 1) {
			throw new BusinessException(3012);
		} else {
			throw new BusinessException(1);
		}
	}
	@Override
	public ContentItem getEntryById(long activityId) throws BusinessException {
		GetActivityById.Response response = getCivilService().getActivityById(activityId);
		if (null == response || null == response.data || null==response.data.lives || null==response.data.description) {
			throw new BusinessException(9);
		}
		// The live's screens read the activity's id, name (title), cover (image url), share url
		// (url), address (summary), begin time in seconds (publish time), description tabs
		// (tags: title and html subtitle), lives (items, each with its streams as items), like
		// count (end time) and play count (start time).
		ContentItem activity = new ContentItem();
		// The activity id must be all digits, since Long.parseLong throws NumberFormatException
		// otherwise. The begin time is parsed to milliseconds and divided by 1000 to store
		// seconds.
		activity.setId(Long.parseLong(response.data.activityId));
		activity.setTitle(response.data.name);
		activity.setStartTime(parseCount(response.data.playTimes));
		activity.setEndTime(parseCount(response.data.likeTimes));
		activity.setImageUrl(response.data.coverUrl);
		activity.setUrl(response.data.shareUrl);
		activity.setSummary(response.data.address);
		activity.setPublishTime(TimeUtils2.parseTime(response.data.beginTime) / 1000);
		// Type codes 1 to 5 are mapped. Any other code leaves the channel unset.
		switch (response.data.type) {
		case 1:
			activity.setChannel(ContentItem.ContentChannel.LiveOn);
			break;
		case 2:
			activity.setChannel(ContentItem.ContentChannel.LcNews);
			break;
		case 3:
			activity.setChannel(ContentItem.ContentChannel.Contribute);
			break;
		case 4:
			activity.setChannel(ContentItem.ContentChannel.Trial);
			break;
		case 5:
			activity.setChannel(ContentItem.ContentChannel.OffLine);
			break;
		default:
			break;
		}
		List<GetActivityById.ResponseData.LivesElement> livesElement = response.data.lives;
		List<ContentSection> contentSection = new ArrayList<>();
		for (GetActivityById.ResponseData.LivesElement element : livesElement) {
			ContentSection section = new ContentSection();
			section.setToken(element.token);
			section.setTitle(element.title);
			section.setPlayTimes(element.playTimes);
			section.setRecLength(element.recLength);
			section.setRecBeginTime(element.recBeginTime);
			section.setRecEndTime(element.recEndTime);
			List<GetActivityById.ResponseData.LivesElement.StreamsElement> streamsElements = element.streams;
			// A single live without streams fails the whole call with BusinessException(9), not
			// only that section.
			if (streamsElements == null) {
				throw new BusinessException(9);
			}
			List<StreamInfo> stream = new ArrayList<>();
			for (GetActivityById.ResponseData.LivesElement.StreamsElement streamsElement : streamsElements) {
				StreamInfo streamInfo = new StreamInfo();
				streamInfo.setUrl(streamsElement.url);
				streamInfo.setCoverUrl(streamsElement.coverUrl);
				// streamId 0 is the main stream; any other id is the assist stream.
				streamInfo.setType(streamsElement.streamId == 0 ? StreamInfo.StreamType.STREAM_TYPE_MAIN : StreamInfo.StreamType.STREAM_TYPE_ASSIST);
				stream.add(streamInfo);
			}
			section.setItems(stream);
			contentSection.add(section);
		}
		activity.setItems(contentSection);
		List<GetActivityById.ResponseData.DescriptionElement> descriptionElements = response.data.description;
		List<Header> headers = new ArrayList<>();
		for (GetActivityById.ResponseData.DescriptionElement descriptionElement : descriptionElements) {
			Header header = new Header();
			header.setTitle(descriptionElement.name);
			header.setSubtitle(descriptionElement.content);
			headers.add(header);
		}
		activity.setTags(headers);
		return activity;
	}

	/** A count the server sends as text; 0 when it is missing or no number. */
	private static long parseCount(String count) {
		// Long.parseLong throws NumberFormatException for null as well as for text that is not a
		// number, so "120" gives 120 while null, "" or "1.2k" give 0.
		try {
			return Long.parseLong(count);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	/**
	 * Copies the upload URL and upload token from the reply into a LoginInfo.
	 */
	@Override
	public LoginInfo getStatistics() throws BusinessException {
		GetUploadToken.Response response = getCivilService().getUploadToken();
		LoginInfo accountInfoBiz = new LoginInfo();
		accountInfoBiz.setUploadUrl(response.data.uploadUrl);
		accountInfoBiz.setUploadToken(response.data.uploadToken);
		return accountInfoBiz;
	}
	/**
	 * Asks for the upgrade version of the one uuid. An empty version list returns a ChannelInfo
	 * with nothing set.
	 */
	@Override
	public ChannelInfo getDetails(String  uuid) throws BusinessException {
		List<String> encryptCodes = new ArrayList<>();
		encryptCodes.add(uuid);
		GetDeviceUpgradeVersion.Response response = getCivilService().getDeviceUpgradeVersion(encryptCodes);
		ChannelInfo updatePackages = new ChannelInfo();
		List<GetDeviceUpgradeVersion.ResponseData.VersionListElement> versionListElement = response.data.versionList;
		// Only the first version entry is used
		for (GetDeviceUpgradeVersion.ResponseData.VersionListElement element : versionListElement) {
			updatePackages.setUrl(element.url);
			updatePackages.setDescription(element.description);
			updatePackages.setVersion(element.version);
			break;
		}
		return updatePackages;
	}
	/**
	 * Returns nothing; no reply throws BusinessException(9).
	 */
	@Override
	public void removeTriple(String  removeToken, String  triple, String  version) throws BusinessException {
		if (getCivilService().upgradeAp(removeToken, triple, version, 45000) == null) {
			throw new BusinessException(9);
		}
	}

	/**
	 * Copies the init status and MAC, places the password in szSecurity, and calls SetNetAccess
	 * with 10000. Failures are handled as in checkNetInfo: the error is masked with 0x7fffffff,
	 * 1018 becomes BusinessException(3018), and other errors return false.
	 */
	@Override
	public boolean validateNetInfo(DEVICE_NET_INFO_EX netInfoEx, String  password) throws BusinessException {
		NET_IN_NETACCESS inParm = new NET_IN_NETACCESS();
		inParm.byInitStaus = netInfoEx.byInitStatus;
		System.arraycopy(netInfoEx.szMac, 0, inParm.szMac, 0, netInfoEx.szMac.length);
		System.arraycopy(password.getBytes(), 0, inParm.szSecurity, 0, password.getBytes().length);
		boolean blFlag = INetSDK.SetNetAccess(inParm, new NET_OUT_NETACCESS(), 10000, null);
		if (!blFlag) {
			switch (INetSDK.GetLastError() & 0x7fffffff) {
			case 1018:
				throw new BusinessException(3018);
			default:
				break;
			}
		}
		return blFlag;
	}

	/**
	 * True when the reported direction is "reverse", ignoring case; setFrameParameters writes this
	 * value.
	 */
	@Override
	public boolean removePair(String  uuid, String  channelId) throws BusinessException {
		boolean reverse = getCivilService().getFrameParameters(channelId, uuid, 45000).data.Direction.equalsIgnoreCase("reverse");
		return reverse;
	}

	/**
	 * Builds AP plan rules with the same time and period rules as setMembers, but sends no enable
	 * flag. Each element is added to plans before its period and once-dates are filled in; this
	 * works because the list holds the same object that is filled afterwards.
	 */
	@Override
	public boolean removeMembers(String  uuid, String  remindPlanId, List<ReminderSetting> settings)
			throws BusinessException {
		List<SetApPlan.RequestData.RulesElement> plans = new ArrayList<>();
		for (ReminderSetting setting : settings) {
			SetApPlan.RequestData.RulesElement element = new SetApPlan.RequestData.RulesElement();
			element.beginTime = String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
					+ String.format("%02d", setting.getBeginSecond());
			element.endTime = String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
					+ String.format("%02d", setting.getEndSecond());
			plans.add(element);
			// Period: selected weekday names, "everyday" when all are selected, "once" (dated today) when none
			boolean[] weeks = setting.getWeekdays();
			StringBuffer st = new StringBuffer();
			boolean everyday = true;
			for (int j = 0; j < weeks.length; j++) {
				if (everyday && weeks[j]) {
					everyday = true;
				} else {
					everyday = false;
				}
				if (weeks[j]) {
					String day = null;
					switch (j) {
					case 0:
						day = "Monday";
						break;
					case 1:
						day = "Tuesday";
						break;
					case 2:
						day = "Wednesday";
						break;
					case 3:
						day = "Thursday";
						break;
					case 4:
						day = "Friday";
						break;
					case 5:
						day = "Saturday";
						break;
					case 6:
						day = "Sunday";
						break;
					}
					if (st.length() > 0) {
						st.append("," + day);
					} else {
						st.append(day);
					}
				}
			}
			if (everyday) {
				st = new StringBuffer();
				st.append("everyday");
			}
			if (TextUtils.isEmpty(st)) {
				st.append("once");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new java.util.Date());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				element.beginTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
						+ String.format("%02d", setting.getBeginSecond());
				element.endTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
						+ String.format("%02d", setting.getEndSecond());
			}
			element.period = st.toString();
		}
		SetApPlan.Response response = getCivilService().setApPlan(uuid, remindPlanId, plans);
		if (null == response) {
			throw new BusinessException(9);
		}
		return response != null ? true : false;
	}

	private List<List<TimeRange>> timeRangeGroups;

	/**
	 * Sends the flag to setDeviceAbilityEnable with 45000 and is true when a reply arrives.
	 */
	@Override
	public boolean addFlag(String userId, String deviceId,
			boolean ignoreAlarm) throws BusinessException {
		boolean result = getCivilService().setDeviceAbilityEnable(userId, deviceId, ignoreAlarm, 45000)!=null;
		return result;
	}

	/**
	 * Copies each friend into a Friend, turning the numeric user id into text with String.valueOf.
	 */
	@Override
	public List<Friend> listLocales()
			throws BusinessException {
		List<GetFriendList.ResponseData.FriendsElement> atFriendList = getCivilService().getFriendList().data.friends;
		List<Friend> atList= new ArrayList<Friend>(); 
		for(GetFriendList.ResponseData.FriendsElement friend  : atFriendList){
			Friend ft = new Friend();
			ft.setUserId(String.valueOf(friend.userId));
			ft.setUsername(friend.username);
			ft.setPhoneNumber(friend.phoneNumber);
			ft.setEmail(friend.email);
			ft.setOnline(friend.isOnline);
			ft.setUserIcon(friend.userIcon);
			ft.setAlias(friend.alias);
			ft.setNickname(friend.nickname);
			ft.setRemark(friend.remark);
			ft.setGroupName(friend.groupName);
			ft.setShareDevCount(friend.shareDevCount);
			atList.add(ft);
		}
		return atList;
	}

	/**
	 * Returns true or throws: no reply throws BusinessException(9).
	 */
	@Override
	public boolean addTriple(final String userId, final String triple, final String macAddress)
			throws BusinessException {
			ModifyAPDevice.Response ro = getCivilService().modifyApDevice(userId, triple, macAddress);
			if (ro==null) throw new BusinessException(9);
		return  ro!=null;
	}

	/**
	 * Each range's begin and end are written as two-digit hour, minute and second. Example: a
	 * Monday range from 08:00:00 to 18:30:00 becomes period Monday, begin 08:00:00 and end
	 * 18:30:00. A schedule whose weekday matches none of the seven is dropped. listRecords reads
	 * these rules back through getApPlan.
	 */
	@Override
	public boolean addItemsTo(final String userId, final String id, final List<DaySchedule> schedules)
			throws BusinessException {
		// each day's time ranges become plan rules with "HH:mm:ss" begin and end times
		List<SetApPlan.RequestData.RulesElement> atRules =
				new ArrayList<SetApPlan.RequestData.RulesElement>();
		for (DaySchedule schedule: schedules){
			if (schedule.getWeekday()  == DaySchedule.Weekday.Monday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Monday";
					rule.beginTime =  String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime =   String.format("%02d",timeRange.getEndHour())+":"+String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}

			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Tuesday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Tuesday";
					rule.beginTime =  String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime =   String.format("%02d",timeRange.getEndHour())+":"+String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Wednesday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Wednesday";
					rule.beginTime =  String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = 	String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Thursday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Thursday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Friday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Friday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Saturday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Saturday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Sunday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Sunday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}
		}
			SetApPlan.Response ro = getCivilService().setApPlan(userId, id,atRules);
			if (ro==null) throw new BusinessException(9);
			return  ro!=null;
	}



	/**
	 * Sends the flag to setHeaderDetect with 45000; getHeaderDetect reads the setting back. It is
	 * true when a reply arrives.
	 */
	@Override
	public boolean removeFlag(final String userId, final String deviceId,
			final boolean ignoreAlarm) throws BusinessException {
			return getCivilService().setHeaderDetect(userId, deviceId, ignoreAlarm, 45000)!=null;
		
	}

	/**
	 * Registers a like for the item and returns the like count from the reply. A missing reply or
	 * missing data throws BusinessException(9).
	 */
	@Override
	public long getSize(long id) throws BusinessException{
			ClickLike.Response ro = getCivilService().clickLike(id);
			if (ro==null||ro.data==null) throw new BusinessException(9);
			return ro.data.likeTimes;
	}

	/**
	 * True when deleteAddFriendMessage returns a reply.
	 */
	@Override
	public boolean isRemoved(long id)
			throws BusinessException {
		return getCivilService().deleteAddFriendMessage(id)!=null;
	}

	/**
	 * Returns whether the user has liked the item and how many likes it has. A missing reply or
	 * missing data throws BusinessException(9).
	 */
	@Override
	public ContentItem getEntryByKey(long id)
			throws BusinessException{
			QueryLike.Response ro = getCivilService().queryLike(id);
			if (ro==null||ro.data==null) throw new BusinessException(9);
			ContentItem item = new ContentItem();
			item.setClicked(ro.data.clickedFlag);
			item.setLikeTimes(ro.data.likeTimes);
			return item;
	}
		
	/**
	 * The user id goes through DeviceDataConverter.extractSnCode before the call. A disabled link
	 * has already thrown by the time the CategoryItem is built, so every returned item has rank 2
	 * and the current SSID as its description.
	 */
	@Override
	public CategoryItem getOption(final String userId) throws BusinessException {
				GetWifiCurrent.Response ro = getCivilService().getWifiCurrent("", DeviceDataConverter.extractSnCode(userId), 45000);
		// A disabled link is reported as BusinessException(3011) rather than as a CategoryItem. The
		// response itself is not null-checked.
		if(!ro.data.LinkEnable){
			throw new BusinessException(3011);
		}
		CategoryItem  ap = new CategoryItem();
		if (ro.data.LinkEnable){
			ap.setRank(2);
		}else {
			ap.setRank(0);
		}
		ap.setDescription(ro.data.SSID);
			return ap;
	}

	/**
	 * Unlike getOption, userId is passed as it is. Each WLan entry becomes a CategoryItem holding
	 * SSID, BSSID, auth and link status. Intensity is parsed with Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException.
	 */
	@Override
	public ArrayList<CategoryItem> listSubItems(final String userId)
			throws BusinessException{
		 GetWifiStatus.Response ro = getCivilService().getWifiStatus("", userId, 45000);
		if(!ro.data.Enable){
			throw new BusinessException(3011);
		}
		ArrayList<CategoryItem> wifiList =new ArrayList<CategoryItem>();
			for(GetWifiStatus.ResponseData.WLanStructElement w : ro.data.WLan){
				CategoryItem  ap = new CategoryItem();
				ap.setDescription(w.SSID);
				ap.setName(w.BSSID);
				ap.setCount(Integer.parseInt(w.Intensity));
				ap.setIconUrl(w.Auth);
				ap.setRank(w.LinkStatus);
				wifiList.add(ap);
			}
			return wifiList;
	}

	/**
	 * Adds the AP device and describes it as a Device. apEnable 1 means switched on and apStatus 1
	 * means online; any other value means off or offline. The connect state is derived from the
	 * model through parseDeviceModel, and the given userId is kept as the serial number.
	 */
	@Override
	public Device findTriple(String userId, String macAddress, String triple)
			throws BusinessException {
		AddAPDevice.Response ro = getCivilService().addApDevice(userId, macAddress, triple);
		if (ro==null) throw new BusinessException(9);
		Device d = new Device();
		d.setModel(ro.data.apModel);
		d.setIpAddress(ro.data.apId);
		d.setMacAddress(ro.data.apName);
		d.hasSwitchFlag(ro.data.apEnable==1?Device.SwitchState.on:Device.SwitchState.off);
		d.setOnlineState(ro.data.apStatus == 1? Device.OnlineState.online: Device.OnlineState.offline);
		d.setFirmware(ro.data.apType);
		d.setLocation(ro.data.apVersion);
		d.setSerialNumber(userId);
		d.setConnectState(DeviceDataConverter.parseDeviceModel(ro.data.apModel));
		return d;

	}

	/**
	 * Each PoiInfo's name and address are sent as the linked device and channel ids, the fields
	 * getApLinkages fills for links without a preset. An empty list sends no linkages. No reply
	 * throws BusinessException(9).
	 */
	@Override
	public boolean findAttributes(final String userId, final String apId,
			final List<PoiInfo> links)
			throws BusinessException{
		List<DelApLinkages.RequestData.LinkagesElement> atLinks = new
				ArrayList<DelApLinkages.RequestData.LinkagesElement>();
		if (!links.isEmpty()){
			for (PoiInfo link : links){
				DelApLinkages.RequestData.LinkagesElement alr = new DelApLinkages.RequestData.LinkagesElement();
				alr.linkDeviceId = link.getName();
				alr.linkChannelId = link.getAddress();
				atLinks.add(alr);
			}
		}

		DelApLinkages.Response  ro = getCivilService().delApLinkages(userId, apId, atLinks);
		if (ro==null) throw new BusinessException(9);
		return  ro!=null;
	}

	/**
	 * Lists the shares of a device as NotifyOptions. The functions text is split on commas:
	 * videoMonitor, configure, alarmMsg and videoRecord set sound, vibrate, badge and silent, and
	 * other tokens are ignored. Example: "videoMonitor,alarmMsg" sets sound and badge. shareTime
	 * is scaled from seconds with 1000L.
	 */
	@Override
	public ArrayList<NotifyOptions> listFavorites(final String userId,  final String deviceId)
			throws BusinessException{
		GetDeviceShare.Response ro = getCivilService().getDeviceShare(deviceId,userId);
		ArrayList<NotifyOptions> shareInfoList = new ArrayList<NotifyOptions>();
		for(GetDeviceShare.ResponseData.ShareInfosElement s : ro.data.shareInfos){
			NotifyOptions shareInfo = new NotifyOptions();
			shareInfo.setTitle(s.username);
			shareInfo.setUrl(s.nickname);
			shareInfo.setImageUrl(s.userIcon);
			shareInfo.setContent(s.phoneNumber);
			shareInfo.setDelay(s.shareTime*1000L);
			String[]  st = s.functions.split(",");
			for (String str : st) {

				if (str.equals("videoMonitor")) {
					shareInfo.setSound(true);
				} else if (str.equals("configure")) {
					shareInfo.setVibrate(true);
				} else if (str.equals("alarmMsg")) {
					shareInfo.setBadge(true);
				}else if (str.equals("videoRecord")) {
					shareInfo.setSilent(true);
				}
			}
			shareInfoList.add(shareInfo);
		}
		return  shareInfoList;
	}

	/**
	 * Sends the window setting to setMotionDetectWindow with 45000 and is true when a reply
	 * arrives.
	 */
	@Override
	public boolean hasTriple(String userId, String apId, String triple)
			throws BusinessException {
		return getCivilService().setMotionDetectWindow(userId, apId, triple, 45000)!=null;
	}

	/**
	 * The account's total consumption goes into value and the monthly figures into values.
	 */
	@Override
	public SensorReadings getConfigSnapshot() throws BusinessException {
		GetUserPowerConsumptionStatistics.Response ro =
				getCivilService().getUserPowerConsumptionStatistics();
		SensorReadings dps = new SensorReadings();
		dps.setValue(ro.data.total);
		dps.setValues(ro.data.month);
		return dps;
	}

	/**
	 * Converts the ZigBee device list through DeviceDataConverter.toZbDeviceInfos.
	 */
	@Override
	public List<DeviceDetail2> listSessions() throws BusinessException {
		return DeviceDataConverter.toZbDeviceInfos(getCivilService().getZBDeviceList().data.zbDevices);
	}

	/**
	 * Returns true or throws: no reply throws BusinessException(9).
	 */
	@Override
	public boolean verifyTriple(String userId, final String apId, String password)
			throws BusinessException{


		AddSecretKey.Response ro = getCivilService().addSecretKey(userId, apId, password);
		if (ro==null) throw new BusinessException(9);
			return  ro!=null;
	}

	/**
	 * Flattens devices and their channels into one list, one RecordSegment per channel, each
	 * carrying its device's id along with the channel's totals.
	 */
	@Override
	public List<RecordSegment> listStates() throws BusinessException {
		List<GetPowerConsumptionStatistics.ResponseData.DevicesElement> devices  =
				getCivilService().getPowerConsumptionStatistics().data.devices;
		List<RecordSegment> eos = new ArrayList<RecordSegment>();
		for(GetPowerConsumptionStatistics.ResponseData.DevicesElement dvs  : devices)
		for(GetPowerConsumptionStatistics.ResponseData.DevicesElement.ChannelsElement se : dvs.channels){
			RecordSegment eo =new RecordSegment();
			eo.setChannelId(se.channelId);
			eo.setDeviceId(dvs.deviceId);
			eo.setZbDeviceId(se.zbDeviceId);
			eo.setName(se.name);
			eo.setTotal(se.total);
			eo.setMonth(se.month);
			eos.add(eo);
		}
		return eos;
	}

	/**
	 * Removes the share and returns true unless the call throws.
	 */
	@Override
	public boolean isFound(String triple, String userId)throws BusinessException {
		getCivilService().deleteDeviceShare("", userId, triple);
		return true;
	}

	/**
	 * Begin and end are scaled from seconds with 1000L. Status -1, 0, 1 and 2 map to NoneOpen,
	 * Fail, Useing and Stop; any other status leaves the platform unset.
	 */
	@Override
	public UpgradeInfo findPair(String userId, String channelId)
			throws BusinessException {


		GetStorageStrategy.Response ro = getCivilService().getStorageStrategy(userId, channelId);
		UpgradeInfo su = new UpgradeInfo();
		su.setBeginTime(ro.data.beginTime * 1000L);
		su.setSize(ro.data.endTime * 1000L);

		su.setTimeLeft(ro.data.timeLeft);
		su.setStrategyId(ro.data.strategyId);
		switch (ro.data.status) {
		case -1:
			su.setPlatform(ChannelInfo2.CsStatus.NoneOpen);
			break;
		case 0:
			su.setPlatform(ChannelInfo2.CsStatus.Fail);
			break;
		case 1:
			su.setPlatform(ChannelInfo2.CsStatus.Useing);
			break;
		case 2:
			su.setPlatform(ChannelInfo2.CsStatus.Stop);
			break;
		}
		UpgradePackage ai = new UpgradePackage();
		ai.setStrategyId(ro.data.strategyId);
		ai.setName(ro.data.strategyInfo.name);
		// The plan's page names it by its url and its kind by the days it keeps records.
		ai.setUrl(ro.data.strategyInfo.name);
		ai.setVersionCode(ro.data.strategyInfo.recordStorageTimeLimit);
		ai.setInstalled(true);
		ai.setAlarmStorageTimeLimit(ro.data.strategyInfo.alarmStorageTimeLimit);
		ai.setFee(ro.data.strategyInfo.fee);
		ai.setRecordStorageTimeLimit(ro.data.strategyInfo.recordStorageTimeLimit);
		ai.setSnapInterval(ro.data.strategyInfo.snapInterval);
		ai.setStreamInterval(ro.data.strategyInfo.streamInterval);
		ai.setTimeLimit(ro.data.strategyInfo.timeLimit);
		ai.setHasTimeLimit(ro.data.strategyInfo.hasTimeLimit);
		// Status -1: the channel never took the plan, whose period has not begun.
		ai.setActivated(ro.data.strategyInfo.hasTimeLimit && ro.data.status != -1);
		ai.setValidityPeriod(String.valueOf(ro.data.strategyInfo.timeLimit));
		su.setStrategyInfo(ai);
		su.setHasDefault(ro.data.hasDefault);
		return su;
	}

	/**
	 * Builds a ShareInfo for one video message. When a message record is present, its times are
	 * scaled from seconds, its size text is parsed with Long.parseLong, and its record path is
	 * also copied to the cloud and file paths.
	 */
	@Override
	public ShareInfo getHandle(long id) throws BusinessException{
		GetVideoMessageById.Response ro = getCivilService().getVideoMessageById(id);
		ShareInfo item = new ShareInfo();
		item.setTime(ro.data.time);
		if (ro.data.msgRecord!=null){
			item.record.setRecordId(ro.data.msgRecord.msgRecordId);
			item.record.setBeginTime(ro.data.msgRecord.beginTime * 1000L);
			item.record.setEndTime(ro.data.msgRecord.endTime * 1000L);
			item.record.setThumbUrl(ro.data.msgRecord.thumbUrl);
			item.record.setEncryptMode(ro.data.msgRecord.encryptMode);
			item.record.setFileSize(Long.parseLong(ro.data.msgRecord.size));
			item.record.setRecordPath(ro.data.msgRecord.recordPath);
			item.record.setCloudPath(ro.data.msgRecord.recordPath);
			item.record.setRegion(ro.data.msgRecord.region);
			item.record.setFilePath(ro.data.msgRecord.recordPath);
		}
		item.picUrl = ro.data.picUrl;
		item.setMessageId(id);
		item.setDeviceId(ro.data.deviceId);
		item.setChannelId(ro.data.channelId);
		item.name = ro.data.name;
		return item;
	}

	/**
	 * Same status mapping as getApUpgradeProcess, without the result code checks. An unknown
	 * status leaves the task type unset.
	 */
	@Override
	public DownloadTask getItem(String userId) throws BusinessException {
		GetUpgradeProgress.Response ro = getCivilService().getUpgradeProgress("", userId,
				45000);
		if (ro==null) throw new BusinessException(9);
		DownloadTask item = new DownloadTask();
		if (ro.data.Status.equals("Idle") ){
			item.setTaskType(DownloadTask.TaskType.Idle);
		}else if (ro.data.Status.equals("Downloading")){
			item.setTaskType(DownloadTask.TaskType.FileDownload);
		}else if (ro.data.Status.equals("Upgrading")){
			item.setTaskType(DownloadTask.TaskType.Upgrade);
		}
		item.setProgress(ro.data.Percent);
		item.setFilePath(ro.data.Version);
		return item;
	}

	/**
	 * Connect modes are kept only when they equal an enum name exactly; others are dropped. Each
	 * FAQ's caption becomes the step content, its picture URL the title and its further help the
	 * icon. The extra descriptions take only caption and picture.
	 */
	@Override
	public DeviceConnectInfo getTask(String manufacturer) throws BusinessException {
		GetDeviceModelInfo.Response ro = getCivilService().getDeviceModelInfo(manufacturer);
		if (ro==null||ro.data==null) throw new BusinessException(9);
		DeviceConnectInfo info = new DeviceConnectInfo();
		info.setModelName(ro.data.modelName);
		info.setBrand(ro.data.brand);
		List<String>  type = ro.data.wifiConfigMode;
		List<DeviceConnectInfo.ConnectMode> mode = new ArrayList<DeviceConnectInfo.ConnectMode>();
		for (String str : type){
			if (str.equals(DeviceConnectInfo.ConnectMode.SmartConfig.name())){
				mode.add(DeviceConnectInfo.ConnectMode.SmartConfig);
			}else  if (str.equals(DeviceConnectInfo.ConnectMode.SoundWave.name())){
				mode.add(DeviceConnectInfo.ConnectMode.SoundWave);
			}else  if (str.equals(DeviceConnectInfo.ConnectMode.SoftAP.name())){
				mode.add(DeviceConnectInfo.ConnectMode.SoftAP);
			}else  if (str.equals(DeviceConnectInfo.ConnectMode.LAN.name())){
				mode.add(DeviceConnectInfo.ConnectMode.LAN);
			}
		}
		info.setType(ro.data.type);
		info.setSupported(ro.data.supported);
		info.setWifiConfigModes(mode);
		info.setLogoUrl(ro.data.logoUrl);
		List<GetDeviceModelInfo.ResponseData.FaqsElement> faqs = ro.data.faqs;
		int faqLength = faqs.size();
		List<DeviceConnectInfo.StepDetail> stepList = new ArrayList<DeviceConnectInfo.StepDetail>(faqLength);
 		for (int i=0;i<faqLength; i++){
			DeviceConnectInfo.StepDetail step = info.new StepDetail();
			step.setContent(faqs.get(i).caption);
			step.setTitle(faqs.get(i).picUrl);
			step.setIcon(faqs.get(i).furtherHelp);
			stepList.add(step);
 		}
		info.setFaqs(stepList);
		List<GetDeviceModelInfo.ResponseData.MoreDescElement> desces =ro.data.moreDesc;
		int descLength = desces.size();
		List<DeviceConnectInfo.StepDetail> desList = new ArrayList<DeviceConnectInfo.StepDetail>(faqLength);
		for (int i=0;i<descLength; i++){
			DeviceConnectInfo.StepDetail desc = info.new StepDetail();
			desc.setContent(desces.get(i).caption);
			desc.setTitle(desces.get(i).picUrl);
			desList.add(desc);
		}
		info.setMoreDesc(desList);
		return info;
	}

	/**
	 * Reads the public live settings: URL, page, token and public expiry. A missing reply or
	 * missing data throws BusinessException(9).
	 */
	@Override
	public ConfigItem getHost(final String userId, final String deviceId) throws BusinessException {
		GetPublicLive.Response ro = getCivilService().getPublicLive(deviceId, userId);
		if(ro==null||ro.data==null)
			throw new BusinessException(9);
		ConfigItem lc = new ConfigItem();
		lc.setUrl(ro.data.url);
		lc.setPage(ro.data.page);
		lc.setToken(ro.data.token);
		lc.setPublicExpire(ro.data.publicExpire);
		return lc;
	}

	/**
	 * Calls setPublicLive with a time of 0 and returns its URL, page and token. A missing reply or
	 * missing data throws BusinessException(9).
	 */
	@Override
	public ConfigItem getGroup(final String userId, final String deviceId) throws BusinessException {
		SetPublicLive.Response ro = getCivilService().setPublicLive(0L, deviceId,
				userId);
		if(ro==null||ro.data==null)
			throw new BusinessException(9);
		ConfigItem lc = new ConfigItem();
		lc.setUrl(ro.data.url);
		lc.setPage(ro.data.page);
		lc.setToken(ro.data.token);
		return lc;
	}
    private List<List<PageItem>> mFullMessagePages;

    /**
     * Returns the ihgDeviceId of the first entry whose ipcDeviceId equals the argument, or null
     * when none does.
     */
    @Override
    public String getPrivateCloudList(String ipcDeviceId) throws BusinessException {
        List<GetPrivateCloudList.ResponseData.PrivateCloudListElement> list = getCivilService().getPrivateCloudList().data.privateCloudList;
        String name;
        for (GetPrivateCloudList.ResponseData.PrivateCloudListElement element : list) {
            if (element.ipcDeviceId.equals(ipcDeviceId)) {
                name = element.ihgDeviceId;
                return name;
            }
        }
        name = null;
        return name;
    }

    /**
     * Copies each linkage's device, channel, exceed flag and count into a PoiInfo.
     */
    @Override
    public List<PoiInfo> getChnLinkNum() throws BusinessException {
        GetChnLinkNum.Response response = getCivilService().getChnLinkNum();
        List<GetChnLinkNum.ResponseData.LinkagesElement> linkages = response.data.linkages;
        List<PoiInfo> list = new ArrayList();
        for (GetChnLinkNum.ResponseData.LinkagesElement dd : linkages) {
            PoiInfo tt = new PoiInfo();
            tt.setDeviceId(dd.deviceId);
            tt.setChannelId(dd.channelId);
            tt.setExceed(dd.isExceed);
            tt.setNum(dd.num);
            list.add(tt);
        }
        return list;
    }

    /**
     * Each status entry becomes a CardInfo, and all of them carry the apply's single device code.
     */
    @Override
    public List<CardInfo> getUnbindApplyInfo(long applyId) throws BusinessException {
        GetUnbindApplyInfo.Response response = getCivilService().getUnbindApplyInfo(applyId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        String deviceCode = response.data.deviceCode;
        List<GetUnbindApplyInfo.ResponseData.StatusListElement> statusList = response.data.statusList;
        List<CardInfo> list = new ArrayList();
        for (GetUnbindApplyInfo.ResponseData.StatusListElement st : statusList) {
            CardInfo ca = new CardInfo();
            ca.setDeviceCode(deviceCode);
            ca.setTime(st.time);
            ca.setStatus(st.status);
            ca.setExplain(st.explain);
            list.add(ca);
        }
        return list;
    }

    /**
     * Returns true or throws: no reply throws BusinessException(9).
     */
    @Override
    public boolean resetApSnapKey(String props, String key, String tokens) throws BusinessException {
        TransferResetApSnapKey.Response response = getCivilService().resetApSnapKey(props, key, tokens, 45000);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    @Override
    public UpgradeInfo findPairAlt(String deviceId, String appId) throws BusinessException {
        GetDefaultStorage.Response response = getCivilService().getDefaultStorage(deviceId, appId);
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        // seconds to milliseconds
        upgradeInfo.setBeginTime(((long) response.data.beginTime) * 1000);
        upgradeInfo.setSize(((long) response.data.endTime) * 1000);
        upgradeInfo.setTimeLeft(response.data.timeLeft);
        upgradeInfo.setStrategyId(response.data.strategyId);
        // Status -1 to 2 map as in findPair, but through setStatus; any other code leaves the
        // status unset.
        switch (response.data.status) {
            case -1:
                upgradeInfo.setStatus(CsStatus.NoneOpen);
                break;
            case 0:
                upgradeInfo.setStatus(CsStatus.Fail);
                break;
            case 1:
                upgradeInfo.setStatus(CsStatus.Useing);
                break;
            case 2:
                upgradeInfo.setStatus(CsStatus.Stop);
                break;
        }
        UpgradePackage upgradePackage = new UpgradePackage();
        upgradePackage.setStrategyId(response.data.strategyId);
        upgradePackage.setName(response.data.strategyInfo.name);
        upgradePackage.setAlarmStorageTimeLimit(response.data.strategyInfo.alarmStorageTimeLimit);
        upgradePackage.setFee(response.data.strategyInfo.fee);
        upgradePackage.setRecordStorageTimeLimit(response.data.strategyInfo.recordStorageTimeLimit);
        upgradePackage.setSnapInterval(response.data.strategyInfo.snapInterval);
        upgradePackage.setStreamInterval(response.data.strategyInfo.streamInterval);
        upgradePackage.setTimeLimit(response.data.strategyInfo.timeLimit);
        upgradePackage.setHasTimeLimit(response.data.strategyInfo.hasTimeLimit);
        // Status -1: the channel never took the trial, whose period has not begun.
        upgradePackage.setActivated(response.data.strategyInfo.hasTimeLimit && response.data.status != -1);
        upgradePackage.setValidityPeriod(String.valueOf(response.data.strategyInfo.timeLimit));
        upgradeInfo.setStrategyInfo(upgradePackage);
        return upgradeInfo;
    }

    /**
     * Each strategy becomes a CloudStrategy, with the constructor taking id, time limit, fee,
     * storage limit, picture, description and name in that order.
     */
    @Override
    public List<CloudStrategy> listModels() throws BusinessException {
        GetStrategies.Response response = getCivilService().getStrategies();
        List<CloudStrategy> gridArea = new LinkedList();
        for (GetStrategies.ResponseData.StrategiesElement ap : response.data.strategies) {
            CloudStrategy ge = new CloudStrategy(ap.strategyId, ap.timeLimit, ap.fee, ap.recordStorageTimeLimit, ap.picUrl, ap.description, ap.name);
            gridArea.add(ge);
        }
        return gridArea;
    }

    /**
     * True when stopPanoScan returns a reply.
     */
    @Override
    public boolean stopPanoScan(String sn) throws BusinessException {
        return getCivilService().stopPanoScan(sn) != null;
    }

    /**
     * True when verifyPassword returns a reply.
     */
    @Override
    public boolean verifyPassword(String deviceId, String sn, String sign) throws BusinessException {
        return getCivilService().verifyPassword(deviceId, sn, sign) != null;
    }

    /**
     * Returns the panorama picture URL, or throws BusinessException(9) when the reply, data or URL
     * is missing.
     */
    @Override
    public String getPanoPictureUrl(String sn) throws BusinessException {
        GetPanoPictureUrl.Response response = getCivilService().getPanoPictureUrl(sn);
        if (response == null || response.data == null || response.data.url == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    /**
     * Each domain element is wrapped by the OAuthDomain constructor. Missing data or a missing
     * domain list throws BusinessException(9).
     */
    @Override
    public List<OAuthDomain> getSignDomain() throws BusinessException {
        GetSignDomain.Response response = getCivilService().getSignDomain();
        if (response.data == null || response.data.domains == null) {
            throw new BusinessException(9);
        }
        List<OAuthDomain> domains = new ArrayList();
        for (GetSignDomain.ResponseData.DomainsElement domain : response.data.domains) {
            domains.add(new OAuthDomain(domain));
        }
        return domains;
    }

    /**
     * Maps each storage strategy as findPairAlt maps one, scaling times and mapping status -1 to
     * 2. getTriple reads the last entry of this list.
     */
    @Override
    public List<UpgradeInfo> listAvailable(String resolutionType, String sn) throws BusinessException {
        GetDevStorageList.Response response = getCivilService().getDevStorageList(resolutionType, sn);
        List<UpgradeInfo> list = new ArrayList();
        for (GetDevStorageList.ResponseData.StrategiesElement st : response.data.strategies) {
            UpgradeInfo upgradeInfo = new UpgradeInfo();
            // seconds to milliseconds
            upgradeInfo.setBeginTime(((long) st.beginTime) * 1000);
            upgradeInfo.setSize(((long) st.endTime) * 1000);
            upgradeInfo.setTimeLeft(st.timeLeft);
            upgradeInfo.setStrategyId(st.strategyId);
            switch (st.status) {
                case -1:
                    upgradeInfo.setStatus(CsStatus.NoneOpen);
                    break;
                case 0:
                    upgradeInfo.setStatus(CsStatus.Fail);
                    break;
                case 1:
                    upgradeInfo.setStatus(CsStatus.Useing);
                    break;
                case 2:
                    upgradeInfo.setStatus(CsStatus.Stop);
                    break;
            }
            UpgradePackage upgradePackage = new UpgradePackage();
            upgradePackage.setStrategyId(st.strategyId);
            upgradePackage.setName(st.name);
            upgradePackage.setAlarmStorageTimeLimit(st.alarmStorageTimeLimit);
            upgradePackage.setFee(st.fee);
            upgradePackage.setRecordStorageTimeLimit(st.recordStorageTimeLimit);
            upgradePackage.setSnapInterval(st.snapInterval);
            upgradePackage.setStreamInterval(st.streamInterval);
            upgradePackage.setTimeLimit(st.timeLimit);
            upgradePackage.setHasTimeLimit(st.hasTimeLimit);
            upgradePackage.setActivated(st.hasTimeLimit && st.status != -1);
            upgradePackage.setValidityPeriod(String.valueOf(st.timeLimit));
            upgradeInfo.setStrategyInfo(upgradePackage);
            list.add(upgradeInfo);
        }
        return list;
    }

    /**
     * True when verifyImageValidCode returns a reply.
     */
    @Override
    public boolean verifyImageValidCode(String sn, String deviceId, String sign) throws BusinessException {
        return getCivilService().verifyImageValidCode(sn, deviceId, sign) != null;
    }

    /**
     * Returns the scan percent from the reply. A missing reply or missing data throws
     * BusinessException(9).
     */
    @Override
    public int getPanoScanProgress(String code) throws BusinessException {
        GetPanoScanProgress.Response response = getCivilService().getPanoScanProgress(code);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    /**
     * Returns two strings: the URL and then the update time. Each is made text with + "", so a
     * null value becomes "null".
     */
    @Override
    public List<String> getWeatherAreaList() throws BusinessException {
        GetWeatherAreaList.Response response = getCivilService().getWeatherAreaList();
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<String> ris = new ArrayList();
        ris.add(response.data.url + "");
        ris.add(response.data.updateTime + "");
        return ris;
    }

    /**
     * True when startPanoScan returns a reply.
     */
    @Override
    public boolean startPanoScan(String precondition, String channelId) throws BusinessException {
        return getCivilService().startPanoScan(precondition, channelId) != null;
    }

    /**
     * Asks for the pages with an empty filter and returns each page as a KeyValuePair of type and
     * URL.
     */
    @Override
    public List<KeyValuePair> getPublicPages() throws BusinessException {
        GetPublicPages.Response hhh = getCivilService().getPublicPages("");
        if (hhh == null || hhh.data == null) {
            throw new BusinessException(9);
        }
        List<GetPublicPages.ResponseData.PagesElement> pages = hhh.data.pages;
        List<KeyValuePair> list = new ArrayList();
        for (GetPublicPages.ResponseData.PagesElement t : pages) {
            list.add(new KeyValuePair(t.type, t.url));
        }
        return list;
    }

    /**
     * Reads only the first channel's rules. Each rule's begin and end are split into hour, minute
     * and second through Calendar. Example: "workday,Saturday" sets indices 0 to 5, Monday through
     * Saturday.
     */
    @Override
    public List<WeekSchedule> getAlarmPlanConfig(String deviceId, String devKey) throws BusinessException {
        GetAlarmPlanConfig.Response response = getCivilService().getAlarmPlanConfig(deviceId, devKey);
        List<WeekSchedule> datas = new ArrayList();
        for (GetAlarmPlanConfig.ResponseData.ChannelsElement.RulesElement rule : response.data.channels.get(0).rules) {
            WeekSchedule stringRes = new WeekSchedule();
            Date startdate = DeviceDataConverter.parseDeviceDate(rule.beginTime);
            Date enddate = DeviceDataConverter.parseDeviceDate(rule.endTime);
            if (startdate != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(startdate);
                stringRes.setBeginHour(cal.get(Calendar.HOUR_OF_DAY));
                stringRes.setBeginMinute(cal.get(Calendar.MINUTE));
                stringRes.setBeginSecond(cal.get(Calendar.SECOND));
            }
            if (enddate != null) {
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(enddate);
                stringRes.setEndHour(cal2.get(Calendar.HOUR_OF_DAY));
                stringRes.setEndMinute(cal2.get(Calendar.MINUTE));
                stringRes.setEndSecond(cal2.get(Calendar.SECOND));
            }
            // index 0 is Monday, 6 is Sunday
            boolean[] days = new boolean[7];
            Arrays.fill(days, false);
            if (rule.period.equals("everyday")) {
                Arrays.fill(days, true);
            } else {
                String[] ds = rule.period.split(",");
                int i = 0;
                while (i < ds.length && i < 7) {
                    if (ds[i].equals("Monday")) {
                        days[0] = true;
                    } else if (ds[i].equals("Tuesday")) {
                        days[1] = true;
                    } else if (ds[i].equals("Wednesday")) {
                        days[2] = true;
                    } else if (ds[i].equals("Thursday")) {
                        days[3] = true;
                    } else if (ds[i].equals("Friday")) {
                        days[4] = true;
                    } else if (ds[i].equals("Saturday")) {
                        days[5] = true;
                    } else if (ds[i].equals("Sunday")) {
                        days[6] = true;
                    } else if (ds[i].equals("workday")) {
                        Arrays.fill(days, 0, 5, true);
                    }
                    i++;
                }
            }
            stringRes.setWeekDays(days);
            stringRes.setEnable(rule.enable);
            datas.add(stringRes);
        }
        return datas;
    }

    @Override
    public boolean getValidCodeToPhone(String sn) throws BusinessException {
        // Always returns true. Failure shows up only as an exception from getValidCodeToPhone.
        getCivilService().getValidCodeToPhone(sn);
        return true;
    }

    /**
     * Copies the friend's alias, nickname, icon, id, online flag, share count, user name, phone
     * and email. A missing reply or missing data throws BusinessException(9).
     */
    @Override
    public Friend getFriend(String id) throws BusinessException {
        GetFriend.Response response = getCivilService().getFriend(id);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        Friend friend = new Friend();
        friend.setAlias(response.data.alias);
        friend.setNickname(response.data.nickname);
        friend.setUserIcon(response.data.userIcon);
        friend.setUserId(response.data.userId);
        friend.setOnline(response.data.isOnline);
        friend.setShareDevCount(response.data.shareDevCount);
        friend.setUsername(response.data.username);
        friend.setPhoneNumber(response.data.phoneNumber);
        friend.setEmail(response.data.email);
        return friend;
    }

    /**
     * Each apply becomes a CardInfo with its status, device code, start time, id and update time.
     */
    @Override
    public List<CardInfo> getUnbindApplyList() throws BusinessException {
        GetUnbindApplyList.Response response = getCivilService().getUnbindApplyList();
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<CardInfo> list = new ArrayList();
        for (GetUnbindApplyList.ResponseData.AppliesElement element : response.data.applies) {
            CardInfo tt = new CardInfo();
            tt.setStatus(element.status);
            tt.setDeviceCode(element.deviceCode);
            tt.setTime(element.startTime);
            tt.setApplyId(element.applyId);
            tt.setUpdateTime(element.updateTime);
            list.add(tt);
        }
        return list;
    }

    /**
     * Reads only the first channel's rules into RepeatSchedules.
     */
    @Override
    public List<RepeatSchedule> getRecordPlan(String deviceId, String devKey) throws BusinessException {
        GetRecordPlan.Response response = getCivilService().getRecordPlan(deviceId, devKey);
        List<RepeatSchedule> datas = new ArrayList();
        for (GetRecordPlan.ResponseData.ChannelsElement.RulesElement rule : response.data.channels.get(0).rules) {
            RepeatSchedule stringRes = new RepeatSchedule();
            // Begin and end are stored as the raw strings. Unlike getAlarmPlanConfig, they are not split
            // into hour, minute and second.
            stringRes.setBeginTime(rule.beginTime);
            stringRes.setEndTime(rule.endTime);
            // index 0 is Monday, 6 is Sunday
            boolean[] days = new boolean[7];
            Arrays.fill(days, false);
            // Same day rules as getAlarmPlanConfig: "everyday" sets all days, and so on. Only the first
            // seven tokens count, unknown tokens are ignored, and "workday" sets Monday to Friday.
            if (rule.period.equals("everyday")) {
                Arrays.fill(days, true);
            } else {
                String[] ds = rule.period.split(",");
                int i = 0;
                while (i < ds.length && i < 7) {
                    if (ds[i].equals("Monday")) {
                        days[0] = true;
                    } else if (ds[i].equals("Tuesday")) {
                        days[1] = true;
                    } else if (ds[i].equals("Wednesday")) {
                        days[2] = true;
                    } else if (ds[i].equals("Thursday")) {
                        days[3] = true;
                    } else if (ds[i].equals("Friday")) {
                        days[4] = true;
                    } else if (ds[i].equals("Saturday")) {
                        days[5] = true;
                    } else if (ds[i].equals("Sunday")) {
                        days[6] = true;
                    } else if (ds[i].equals("workday")) {
                        Arrays.fill(days, 0, 5, true);
                    }
                    i++;
                }
            }
            stringRes.setWeekDays(days);
            stringRes.setEnable(rule.enable);
            datas.add(stringRes);
        }
        return datas;
    }

    /**
     * The value is cast to long before the multiplication, so a second count such as 2000000000
     * becomes 2000000000000 without overflowing int.
     */
    @Override
    public long getUnbindLatestUpdateTime() throws BusinessException {
        GetUnbindLastestUpdateTime.Response response = getCivilService().getUnbindLastestUpdateTime();
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // seconds to milliseconds
        return ((long) response.data.lastUpdateTime) * 1000;
    }

    /**
     * The civil call takes sessionID before opsys, the reverse of this method's order. Only the
     * first channel's rules are read, split into time parts as in getAlarmPlanConfig.
     */
    @Override
    public List<ReminderSetting> getRemindPlan(String opsys, String sessionID) throws BusinessException {
        GetRemindPlan.Response response = getCivilService().getRemindPlan(sessionID, opsys);
        List<ReminderSetting> datas = new ArrayList();
        for (GetRemindPlan.ResponseData.ChannelsElement.RulesElement rule : response.data.channels.get(0).rules) {
            ReminderSetting stringRes = new ReminderSetting();
            Date startdate = DeviceDataConverter.parseDeviceDate(rule.beginTime);
            Date enddate = DeviceDataConverter.parseDeviceDate(rule.endTime);
            if (startdate != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(startdate);
                stringRes.setBeginHour(cal.get(Calendar.HOUR_OF_DAY));
                stringRes.setBeginMinute(cal.get(Calendar.MINUTE));
                stringRes.setBeginSecond(cal.get(Calendar.SECOND));
            }
            if (enddate != null) {
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(enddate);
                stringRes.setEndHour(cal2.get(Calendar.HOUR_OF_DAY));
                stringRes.setEndMinute(cal2.get(Calendar.MINUTE));
                stringRes.setEndSecond(cal2.get(Calendar.SECOND));
            }
            // index 0 is Monday, 6 is Sunday
            boolean[] days = new boolean[7];
            Arrays.fill(days, false);
            // Same day rules as getAlarmPlanConfig: "everyday" sets all days, and so on. Only the first
            // seven tokens count, unknown tokens are ignored, and "workday" sets Monday to Friday.
            if (rule.period.equals("everyday")) {
                Arrays.fill(days, true);
            } else {
                String[] ds = rule.period.split(",");
                int i = 0;
                while (i < ds.length && i < 7) {
                    if (ds[i].equals("Monday")) {
                        days[0] = true;
                    } else if (ds[i].equals("Tuesday")) {
                        days[1] = true;
                    } else if (ds[i].equals("Wednesday")) {
                        days[2] = true;
                    } else if (ds[i].equals("Thursday")) {
                        days[3] = true;
                    } else if (ds[i].equals("Friday")) {
                        days[4] = true;
                    } else if (ds[i].equals("Saturday")) {
                        days[5] = true;
                    } else if (ds[i].equals("Sunday")) {
                        days[6] = true;
                    } else if (ds[i].equals("workday")) {
                        Arrays.fill(days, 0, 5, true);
                    }
                    i++;
                }
            }
            stringRes.setWeekDays(days);
            stringRes.setEnable(rule.enable);
            datas.add(stringRes);
        }
        return datas;
    }

    /**
     * True when addFriend returns a reply.
     */
    @Override
    public boolean addFriend(String actual) throws BusinessException {
        return getCivilService().addFriend(actual) != null;
    }

    /**
     * Builds the four home slots in the order Banner, Service, Living and Shop. Each first asks
     * the server, which also refreshes that slot's cache, and falls back to the cache on
     * BusinessException. The slot titles other than Banner come from string resources through
     * AppContextHolder.context. Because each slot is added in a finally block, an unchecked
     * exception still adds its slot before it leaves the method. getSession reads the caches only.
     */
    @Override
    public HomeConfig getLogger() {
        Context context = AppContextHolder.context;
        HomeConfig config = new HomeConfig();
        List<Slot> configs = new ArrayList();
        config.setSlots(configs);
        // each section falls back to its cached list when the request fails, and is added in any case
        Slot bannerSlot = HomeConfig.createSlot("Banner");
        List<SlotItem> bs = new ArrayList();
        try {
            try {
                bs = getBannerRecommends();
            } catch (BusinessException e) {
                try {
                    bs = getCachedBanners();
                } catch (BusinessException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            bannerSlot.setItems(bs);
            bannerSlot.setType(SlotType.Banner);
            configs.add(bannerSlot);
        }
        Slot serviceSlot = HomeConfig.createSlot(context.getString(R.string.recommend_service_title));
        List<SlotItem> ss = new ArrayList();
        try {
            try {
                ss = getServiceRecommends();
            } catch (BusinessException e3) {
                try {
                    ss = getCachedServices();
                } catch (BusinessException e12) {
                    e12.printStackTrace();
                }
            }
        } finally {
            serviceSlot.setItems(ss);
            serviceSlot.setType(SlotType.Service);
            configs.add(serviceSlot);
        }
        Slot liveSlot = HomeConfig.createSlot(context.getString(R.string.recommend_living_title));
        List<SlotItem> ls = new ArrayList();
        try {
            try {
                ls = getLiveRecommends();
            } catch (BusinessException e5) {
                try {
                    ls = getCachedLiving();
                } catch (BusinessException e122) {
                    e122.printStackTrace();
                }
            }
        } finally {
            liveSlot.setItems(ls);
            liveSlot.setType(SlotType.Living);
            configs.add(liveSlot);
        }
        Slot shopSlot = HomeConfig.createSlot(context.getString(R.string.recommend_shop_title));
        List<SlotItem> gs = new ArrayList();
        try {
            try {
                gs = getMallGoodsList();
            } catch (BusinessException e7) {
                try {
                    gs = getCachedMallGoods();
                } catch (BusinessException e1222) {
                    e1222.printStackTrace();
                }
            }
        } finally {
            shopSlot.setItems(gs);
            shopSlot.setType(SlotType.Shop);
            configs.add(shopSlot);
        }
        return config;
    }

    /**
     * True when deleteFriend returns a reply.
     */
    @Override
    public boolean deleteFriend(String unbind) throws BusinessException {
        return getCivilService().deleteFriend(unbind) != null;
    }

    /**
     * An invalid code throws BusinessException(2003), so the method returns true or throws.
     */
    @Override
    public boolean verifyValidCode(String deviceID, String validCd) throws BusinessException {
        VerifyValidCode.Response verfyCodeResult = getCivilService().verifyValidCode(deviceID, validCd);
        if (!verfyCodeResult.data.valid) {
            throw new BusinessException(2003);
        }
        return verfyCodeResult.data.valid;
    }

    /**
     * Accepts the request by passing true and is true when a reply arrives.
     */
    @Override
    public boolean acceptFriend(String userId) throws BusinessException {
        return getCivilService().acceptFriend(userId, true) != null;
    }

    /**
     * Returns two lists: index 0 holds the devices the user shares out and index 1 the devices
     * shared with the user, both read with the "share" filter. Each total is the count after
     * duplicate channels have been folded into one device.
     */
    @Override
    public List<DeviceList> listSources(String userId) throws BusinessException {
        List<DeviceList> deviceLists = new ArrayList<>();
        DeviceList shared = new DeviceList();
        List<com.android.business.friend.DeviceInfo> sendDevices = getSharedDevices(userId, "share");
        shared.setDevices(sendDevices);
        shared.setTotal(sendDevices.size());
        shared.setComplete(true);
        shared.setHasMore(true);
        deviceLists.add(shared);
        DeviceList bShared = new DeviceList();
        List<com.android.business.friend.DeviceInfo> beSharedDevices = getBeSharedDevices(userId, "share");
        bShared.setDevices(beSharedDevices);
        bShared.setTotal(beSharedDevices.size());
        bShared.setComplete(false);
        bShared.setHasMore(true);
        deviceLists.add(bShared);
        return deviceLists;
    }

    /**
     * Same as listSources, but with the "auth" filter and hasMore false on both lists.
     */
    @Override
    public List<DeviceList> listSourcesAlt(String userId) throws BusinessException {
        List<DeviceList> deviceLists = new ArrayList<>();
        DeviceList shared = new DeviceList();
        List<com.android.business.friend.DeviceInfo> sendDevices = getSharedDevices(userId, "auth");
        shared.setDevices(sendDevices);
        shared.setTotal(sendDevices.size());
        shared.setComplete(true);
        shared.setHasMore(false);
        deviceLists.add(shared);
        DeviceList bShared = new DeviceList();
        List<com.android.business.friend.DeviceInfo> beSharedDevices = getBeSharedDevices(userId, "auth");
        bShared.setDevices(beSharedDevices);
        bShared.setTotal(beSharedDevices.size());
        bShared.setComplete(false);
        bShared.setHasMore(false);
        deviceLists.add(bShared);
        return deviceLists;
    }

    /**
     * Double-checked locking on the class. The first check skips the lock on the common path, and
     * the check repeated inside the lock keeps two threads from both creating the reference. When
     * the weak reference has been cleared, a new service is fetched from ServiceLocator under
     * "civil" and stored. The local variable holds a strong reference, so the object cannot be
     * collected between the check and the return.
     */
    public CivilApi getCivilService() {
        if (civilRef == null) {
            synchronized (CloudBusinessImpl.class) {
                if (civilRef == null) {
                    civilRef = new WeakReference<>((CivilApi) ServiceLocator.getService("civil"));
                }
            }
        }
        CivilApi civilApi = civilRef.get();
        if (civilApi == null) {
            synchronized (CloudBusinessImpl.class) {
                civilApi = civilRef.get();
                if (civilApi == null) {
                    civilApi = (CivilApi) ServiceLocator.getService("civil");
                    civilRef = new WeakReference<>(civilApi);
                }
            }
        }
        return civilApi;
    }

    /**
     * Parses the banner body saved by getBannerRecommends. A parse error, or a null or empty cache
     * that parses to null, becomes BusinessException(9).
     */
    public List<HomeConfig.Slot.SlotItem> getCachedBanners() throws BusinessException {
        String cache = ContentStore.loadContent(ContentStore.ContentKind.banner);
        GetRecommendList.Response response = null;
        try {
            response = new Gson().fromJson(cache, GetRecommendList.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        return toRecommendItems(response);
    }

    /**
     * Asks for "1-5", the first five items, in the range format listHistory also builds. The body
     * is saved before conversion, as in getMallGoodsList.
     */
    public List<HomeConfig.Slot.SlotItem> getBannerRecommends() throws BusinessException {
        GetRecommendList.Response recommendRsp = getCivilService().getRecommendList("1-5");
        ContentStore.saveContent(recommendRsp.getBody(), ContentStore.ContentKind.banner);
        return toRecommendItems(recommendRsp);
    }

    public List<HomeConfig.Slot.SlotItem> getServiceRecommends() throws BusinessException {
        // listHistoryEntries writes to the same service cache kind. Whichever of the two ran last
        // decides what getCachedServices returns.
        // The discovery tab shows the first two services: page 1 of size 2.
        GetChargeServices.Response response = getCivilService().getChargeServices(1, 2);
        ContentStore.saveContent(response.getBody(), ContentStore.ContentKind.service);
        return toChargeItems(response);
    }

    /**
     * Parses the service body saved by getServiceRecommends or listHistoryEntries, so it holds
     * whichever reply was saved last. A parse error or an empty cache becomes
     * BusinessException(9).
     */
    public List<HomeConfig.Slot.SlotItem> getCachedServices() throws BusinessException {
        String cache = ContentStore.loadContent(ContentStore.ContentKind.service);
        GetChargeServices.Response response = null;
        try {
            response = new Gson().fromJson(cache, GetChargeServices.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        return toChargeItems(response);
    }

    /**
     * Saves the raw live body before conversion, as the other home blocks do, so getCachedLiving
     * can read it.
     */
    public List<HomeConfig.Slot.SlotItem> getLiveRecommends() throws BusinessException {
        GetLiveActivities.Response liveRsp = getCivilService().getLiveActivities();
        ContentStore.saveContent(liveRsp.getBody(), ContentStore.ContentKind.living);
        return toLiveItems(liveRsp);
    }

    /**
     * Parses the living body saved by getLiveRecommends. A parse error or an empty cache becomes
     * BusinessException(9).
     */
    public List<HomeConfig.Slot.SlotItem> getCachedLiving() throws BusinessException {
        String cache = ContentStore.loadContent(ContentStore.ContentKind.living);
        GetLiveActivities.Response response = null;
        try {
            response = new Gson().fromJson(cache, GetLiveActivities.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        return toLiveItems(response);
    }

    /**
     * Looks up one device with the given filter and converts it with
     * DeviceDataConverter.toDeviceInfo. It returns null when the list is empty.
     */
    @Override
    public DeviceInfo getFor(String serial, String flag) throws BusinessException {
        ArrayList<String> devices = new ArrayList<>();
        devices.add(serial);
        GetDeviceList.Response response = getCivilService().getDeviceList(devices, flag);
        if (response == null || response.data == null || response.data.devices == null) {
            throw new BusinessException(9);
        }
        return response.data.devices.size() <= 0 ? null : DeviceDataConverter.toDeviceInfo(response.data.devices.get(0));
    }

    /**
     * True when inviteFriend returns a reply.
     */
    @Override
    public boolean inviteFriend(String phone) throws BusinessException {
        return getCivilService().inviteFriend(phone) != null;
    }

    /**
     * Returns the alarm Enable flag. A missing reply or missing data throws BusinessException(9).
     */
    @Override
    public boolean getAlarmEnable(String deviceSerial) throws BusinessException {
        GetAlarmEnable.Response response = getCivilService().getAlarmEnable("", deviceSerial, 45000);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.Enable;
    }

    /**
     * True when setDevicePlanEnable returns a reply.
     */
    @Override
    public boolean setDevicePlanEnable(String deviceSerial) throws BusinessException {
        return getCivilService().setDevicePlanEnable(deviceSerial) != null;
    }

    /**
     * True when aliasFriend returns a reply.
     */
    @Override
    public boolean aliasFriend(String strategyId, String strategyName) throws BusinessException {
        return getCivilService().aliasFriend(strategyId, strategyName) != null;
    }

    /**
     * Reports the plan id and returns nothing; the reply is not read.
     */
    @Override
    public void reportDevice(String planId) throws BusinessException {
        getCivilService().reportDevice(planId);
    }

    /**
     * Returns the socket's RealPower as reported.
     */
    @Override
    public double querySocketRealPower(String serial, String flag) throws BusinessException {
        return getCivilService().querySocketRealPower(serial, flag).data.RealPower;
    }

    @Override
    public DeviceDetail2.Geolocation querySocketPowerConsumption(String serial, String flag) throws BusinessException {
        QuerySocketPowerConsumption.Response powerConsumption = getCivilService().querySocketPowerConsumption(serial, flag);
        DeviceDetail2.Geolocation powerSpec = new DeviceDetail2.Geolocation();
        powerSpec.setLatitude(powerConsumption.data.Daily);
        powerSpec.setLatitude(powerConsumption.data.Month);
        powerSpec.setLongitude(powerConsumption.data.Total);
        return powerSpec;
    }

    /**
     * Returns the BatteryPower value as reported.
     */
    @Override
    public int queryBatteryPower(String serial, String flag1) throws BusinessException {
        return getCivilService().queryBatteryPower(serial, flag1).data.BatteryPower;
    }

    /**
     * Sends the message and returns true unless the call throws.
     */
    @Override
    public boolean postFeedback(String serial, String msg) throws BusinessException {
        getCivilService().postFeedback(serial, msg);
        return true;
    }

    /**
     * State and operation texts equal to "on" map to on; anything else maps to off. Time and
     * period become the two labels. checkEntries is the write side.
     */
    @Override
    public List<SwitchPair> getZBDevicePlan(String serial, String flag) throws BusinessException {
        List<GetZBDevicePlan.ResponseData.ActionsElement> actionsElements = getCivilService().getZBDevicePlan(serial, flag).data.actions;
        List<SwitchPair> switchPairs = new ArrayList<>();
        for (GetZBDevicePlan.ResponseData.ActionsElement element : actionsElements) {
            SwitchPair switchPair = new SwitchPair();
            switchPair.setSecondarySwitch(element.state.equals("on") ? DeviceDetail2.SwitchState.on : DeviceDetail2.SwitchState.off);
            switchPair.setPrimarySwitch(element.operation.equals("on") ? DeviceDetail2.SwitchState.on : DeviceDetail2.SwitchState.off);
            switchPair.setPrimaryLabel(element.time);
            switchPair.setSecondaryLabel(element.period);
            switchPairs.add(switchPair);
        }
        return switchPairs;
    }

    /**
     * Asks getChargeServices with 0 and 0, unlike the 1 and 2 of getServiceRecommends, and then
     * converts the reply as that method does.
     */
    @Override
    public List<HomeConfig.Slot.SlotItem> listHistoryEntries() throws BusinessException {
        GetChargeServices.Response response = getCivilService().getChargeServices(0, 0);
        ContentStore.saveContent(response.getBody(), ContentStore.ContentKind.service);
        return toChargeItems(response);
    }

    /**
     * Checks substrings in the order success, closed, finished, wait_pay, and the first match
     * wins: a state holding both "success" and "closed" is SUCCESS. No match gives UNKNOW.
     */
    @Override
    public DeviceInfo.OrderStatus getConfigEntry(String orderId) throws BusinessException {
        String state = getCivilService().queryState(orderId).data.state;
        return state.contains("success") ? DeviceInfo.OrderStatus.SUCCESS :
                state.contains("closed") ? DeviceInfo.OrderStatus.CLOSED :
                state.contains("finished") ? DeviceInfo.OrderStatus.FINISHED :
                    state.contains("wait_pay") ? DeviceInfo.OrderStatus.WAIT_PAY :
                            DeviceInfo.OrderStatus.UNKNOW;
    }

    /**
     * The offline variant of getLogger: it reads only the four caches and never calls the server.
     * A missing or unreadable cache leaves its slot empty, but the slot is still added in the same
     * order.
     */
    @Override
    public HomeConfig getSession() {
        HomeConfig homeConfig = new HomeConfig();
        List<HomeConfig.Slot> slots = new ArrayList<>();
        homeConfig.setSlots(slots);
        Context appContext = AppContextHolder.context;
        HomeConfig.Slot slot = HomeConfig.createSlot("Banner");
        List<HomeConfig.Slot.SlotItem> items = new ArrayList<>();
        try {
            items = getCachedBanners();
        } catch (BusinessException e) {
            e.printStackTrace();
        } finally {
            slot.setItems(items);
            slot.setType(HomeConfig.SlotType.Banner);
            slots.add(slot);
        }

        slot = HomeConfig.createSlot(appContext.getString(R.string.recommend_service_title));
        items = new ArrayList<>();
        try {
            items = getCachedServices();
        } catch (BusinessException e) {
            e.printStackTrace();
        } finally {
            slot.setItems(items);
            slot.setType(HomeConfig.SlotType.Service);
            slots.add(slot);
        }

        slot = HomeConfig.createSlot(appContext.getString(R.string.recommend_living_title));
        items = new ArrayList<>();
        try {
            items = getCachedLiving();
        } catch (BusinessException e) {
            e.printStackTrace();
        } finally {
            slot.setItems(items);
            slot.setType(HomeConfig.SlotType.Living);
            slots.add(slot);
        }


        slot = HomeConfig.createSlot(appContext.getString(R.string.recommend_shop_title));
        items = new ArrayList<>();
        try {
            items = getCachedMallGoods();
        } catch (BusinessException e) {
            e.printStackTrace();
        } finally {
            slot.setItems(items);
            slot.setType(HomeConfig.SlotType.Shop);
            slots.add(slot);
        }
        return homeConfig;
    }

    /**
     * Calls the countdown with null state and time and the flag 1, where setTimedValue uses 0. The
     * method is true when a reply arrives.
     */
    @Override
    public boolean isSame(String serial, String flag) throws BusinessException {
        return getCivilService().setZBDeviceCountDown(null, null, serial, 1, flag) != null;
    }

    /**
     * Returns the alarm Sound text. A missing reply, data or sound throws BusinessException(9).
     */
    @Override
    public String getAlarmSound(String serial) throws BusinessException {
        GetAlarmSound.Response response = getCivilService().getAlarmSound("", serial, 45000);
        if (response == null || response.data == null || response.data.Sound == null) {
            throw new BusinessException(9);
        }
        return response.data.Sound;
    }

    /**
     * AlarmMode must equal an enum name exactly; any other text leaves the mode null. TimeLimit
     * becomes the threshold, which setAlarmMode sends back.
     */
    @Override
    public ConfigurableDevice.Config getAlarmMode(String serial, String flag) throws BusinessException {
        GetAlarmMode.Response response = getCivilService().getAlarmMode(flag, serial, 45000);
        ConfigurableDevice.Config config = new ConfigurableDevice.Config();
        ConfigurableDevice.Mode mode = null;
        if (response.data.AlarmMode.equals(ConfigurableDevice.Mode.Normal.name())) {
            mode = ConfigurableDevice.Mode.Normal;
        } else if (response.data.AlarmMode.equals(ConfigurableDevice.Mode.Timing.name())) {
            mode = ConfigurableDevice.Mode.Timing;
        }
        config.mode = mode;
        config.threshold = response.data.TimeLimit;
        return config;
    }

    /**
     * Asks for one day of weather, keyed by today's yyMMdd text. The date, day temperature, day
     * weather, night temperature and night weather are carried in the UserProfile's userId, email,
     * userName, phone and nickName.
     */
    @Override
    public UserProfile getRegionWeather(String fn) throws BusinessException {
        Calendar calendar = Calendar.getInstance();
        String format = new SimpleDateFormat("yyMMdd").format(calendar.getTime());
        GetRegionWeather.Response response = getCivilService().getRegionWeather(fn, format, 1);
        if ((response == null) || (response.data == null) || (response.data.weathers == null) || (response.data.weathers.isEmpty()) || (response.data.weathers.get(0) == null)) {
            throw new BusinessException(9);
        }
        GetRegionWeather.ResponseData.WeathersElement weathersElement = response.data.weathers.get(0);
        UserProfile userProfile = new UserProfile();
        userProfile.setUserId(weathersElement.date);
        userProfile.setEmail(weathersElement.day_air_temperature);
        userProfile.setUserName(weathersElement.day_weather);
        userProfile.setPhone(weathersElement.night_air_temperature);
        userProfile.setNickName(weathersElement.night_weather);
        String avatar;
        // Shows the range lower value first. Example: day 25 with night 18 gives "18~25°", and day
        // 10 with night 12 gives "10~12°". A missing or non-numeric temperature gives "N/A".
        if (weathersElement.night_air_temperature != null && weathersElement.day_air_temperature != null) {
            try {
                avatar = weathersElement.day_air_temperature;
                String pre = weathersElement.night_air_temperature;
                int avatarInt = Integer.parseInt(avatar);
                int preInt = Integer.parseInt(pre);
                // temperature range, lower value first
                if (avatarInt > preInt) {
                    avatar = preInt + "~" + avatarInt + "\u00B0";
                } else {
                    avatar = avatarInt + "~" + preInt + "\u00B0";
                }
            } catch (Exception e) {
                e.printStackTrace();
                avatar = "N/A";
            }
        } else {
            avatar = "N/A";
        }
        userProfile.setAvatar(avatar);
        return userProfile;
    }

    /**
     * Like getFor, but a device that is not online also gives null.
     */
    @Override
    public DeviceInfo getSettingAlt(String serial, String flag) throws BusinessException {
        ArrayList<String> devices = new ArrayList<>();
        devices.add(serial);
        GetDeviceList.Response response = getCivilService().getDeviceList(devices, flag);
        if (response == null || response.data == null || response.data.devices == null) {
            throw new BusinessException(9);
        }
        return response.data.devices.size() <= 0 ? null : response.data.devices.get(0).online ? DeviceDataConverter.toDeviceInfo(response.data.devices.get(0)) : null;
    }

    /**
     * Each strategy becomes a StrategyInfo with id, name, fee, valid time, description and
     * picture. A missing reply or missing data throws BusinessException(9).
     */
    @Override
    public List<StrategyInfo> listCategories() throws BusinessException {
        GetShareStrategyList.Response response = getCivilService().getShareStrategyList();
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<StrategyInfo> strategyInfos = new ArrayList<StrategyInfo>();
        for (GetShareStrategyList.ResponseData.StrategiesElement element: response.data.strategies) {
            StrategyInfo info = new StrategyInfo();
            info.setStrategyId(element.strategyId);
            info.setName(element.name);

            info.setFee(element.fee);
            info.setValidTime(element.validTime);
            info.setDescription(element.description);
            info.setPicUrl(element.picUrl);
            strategyInfos.add(info);
        }
        return strategyInfos;
    }

}
