package com.android.business.api;

import android.text.TextUtils;
import com.android.business.civil.CivilApi;
import com.android.business.devicemap.ContentStore;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.ContentItem;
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

/**
 * 注意所有接口的throw一律封装为BusinessException
 *
 * @Description : 通过云服务实现的BusinessProvider
 */
public class CloudBusinessImpl implements BusinessProvider {
    private volatile WeakReference<CivilApi> civilRef;



    private final int retryCount2;
    private final int retryCount;

    /**
     * retryCount is 5 * 3 * 1000 * 3 = 45000 and retryCount2 is 5 * 3 * 1000 = 15000. retryCount
     * is the value passed to the device calls below.
     */
    public CloudBusinessImpl() {
        retryCount = 5 * 3 * 1000 * 3;
        retryCount2 = 5 * 3 * 1000;
    }

    /**
     * Every item gets the same response-level timestamp as its expire time.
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
     * Throws BusinessException(9) when the response, its data or the activity list is null. An
     * empty list gives an empty result.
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
            item.setItemType((da.type == 0) ? ContentItem.ItemType.Activity
                    : ContentItem.ItemType.Web);
            // Only type 0 with an all-digit id gets a numeric id. Anything else, including type 0
            // with a non-numeric id, keeps the id as the link URL. A digit string beyond long's
            // range makes parseLong throw NumberFormatException.
            if (da.type == 0 && da.activityId != null && da.activityId.matches("[0-9]+")) {
                item.setId(Long.parseLong(da.activityId));
            } else {
                item.setLinkUrl(da.activityId);
            }
            results.add(item);
        }
        return results;
    }

    /**
     * Same null rule as the other converters; the category is derived from the service type.
     */
    private List<HomeConfig.Slot.SlotItem> toChargeItems(GetChargeServices.Response response)
            throws BusinessException {
        if (null == response || null == response.data || null == response.data.services) {
            throw new BusinessException(9);
        }

        List<HomeConfig.Slot.SlotItem> results = new ArrayList<HomeConfig.Slot.SlotItem>();

        List<GetChargeServices.ResponseData.ServicesElement> data = response.data.services;
        for (GetChargeServices.ResponseData.ServicesElement da : data) {
            HomeConfig.Slot.SlotItem item = new HomeConfig.Slot.SlotItem();
            item.setTitle(da.title);
            item.setImageUrl(da.coverUrl);
            item.setDescription(da.desc);
            item.setLinkUrl(da.linkUrl);
            item.setCategory(HomeConfig.parseCategory(da.type));
            results.add(item);
        }
        return results;
    }

    /**
     * Throws BusinessException(9) on a null response, data or list.
     */
    private List<HomeConfig.Slot.SlotItem> toLiveItems(GetLiveActivities.Response response)
            throws BusinessException {
        if (null == response || null == response.data || null == response.data.activities) {
            throw new BusinessException(9);
        }

        List<HomeConfig.Slot.SlotItem> results = new ArrayList<HomeConfig.Slot.SlotItem>();

        List<GetLiveActivities.ResponseData.ActivitiesElement> data = response.data.activities;
        for (GetLiveActivities.ResponseData.ActivitiesElement da : data) {
            HomeConfig.Slot.SlotItem item = new HomeConfig.Slot.SlotItem();
            item.setTitle(da.name);
            item.setImageUrl(da.coverUrl);
            // The play count is carried as the description text.
            item.setDescription(String.valueOf(da.playTimes));
            item.setLinkUrl(da.activityId);
            // Types 0, 1 and 2 map to Soon, Being and History. Any other type keeps the Being
            // default.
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
            item.setTimeStatus(timeStatus);
            results.add(item);
        }
        return results;
    }

    /**
     * Throws BusinessException(9) on a null response, data or product list. This also covers a
     * cached body that parsed to null.
     */
    private List<HomeConfig.Slot.SlotItem> toMallItems(GetMallGoods.Response response)
            throws BusinessException {
        if (null == response || null == response.data || null == response.data.products) {
            throw new BusinessException(9);
        }

        List<HomeConfig.Slot.SlotItem> results = new ArrayList<HomeConfig.Slot.SlotItem>();

        List<GetMallGoods.ResponseData.ProductsElement> data = response.data.products;
        for (GetMallGoods.ResponseData.ProductsElement da : data) {
            HomeConfig.Slot.SlotItem item = new HomeConfig.Slot.SlotItem();
            item.setTitle(da.title);
            item.setImageUrl(da.coverUrl);
            item.setDescription(da.desc);
            item.setLinkUrl(da.linkUrl);
            results.add(item);
        }
        return results;
    }

    public List<HomeConfig.Slot.SlotItem> getMallGoodsList() throws BusinessException {
        GetMallGoods.Response response = getCivilService().getMallGoods();

        // The raw body is stored before conversion so getCachedMallGoods can rebuild the list
        // later. It is stored even when the conversion then throws.
        ContentStore.saveContent(response.getBody(), ContentStore.ContentKind.product);
        return toMallItems(response);
    }

    @Override
    public boolean isEnabled(String deviceId) throws BusinessException {
        QueryShareStrategyOrderState.Response response = getCivilService()
                .queryShareStrategyOrderState(deviceId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only "success" and "finished" count as enabled. A null or any other state gives false.
        if (TextUtils.equals("success", response.data.state)
                || TextUtils.equals("finished", response.data.state)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPairedWith(String deviceId, String imei) throws BusinessException {
        SetAlarmSound.Response response = getCivilService().setAlarmSound(imei, "", deviceId,
                retryCount);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Code 0 is success, 1 maps to 3012, and any other code maps to 1.
        if (response.data.Code == 0) {
            return true;
        } else if (response.data.Code == 1) {
            throw new BusinessException(3012);
        } else {
            throw new BusinessException(1);
        }
    }

    /**
     * Rebuilds the list from the stored body. A JSON parse failure becomes BusinessException(9).
     * Null stored content makes Gson return null, which toMallItems also turns into 9.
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

    @Override
    public boolean isBound(String deviceId, String keyState) throws BusinessException {
        DeleteAPDevice.Response response = getCivilService().deleteAPDevice(deviceId, keyState);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * Builds one ReminderSetting per rule. Every rule takes its vibrate flag from the same
     * response-level apEnable value.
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
            // The begin time's hour, minute and second go to hour, minute and duration, so
            // 07:30:15 gives 7, 30 and 15. The end time fills interval, repeat count and volume
            // the same way. A time that does not parse leaves those fields unset.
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

            // Index 0 is Monday through index 6 Sunday. "everyday" sets all seven only when it is
            // the whole period string. Otherwise up to seven comma-separated tokens are read and
            // unknown ones are ignored. "workday" sets indices 0 to 4, so "workday,Saturday" marks
            // Monday through Saturday.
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
            reminderSetting.setVibrate(response.data.apEnable == 1);
            reminderSettings.add(reminderSetting);
        }
        return reminderSettings;
    }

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


        // Rebuilt on every call. Index 0 is Monday through index 6 Sunday, matching the n values
        // passed to fillSchedule. Each list is also handed to wlist, so later rules append to the
        // list that day already holds.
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
            // A time that does not parse leaves its hour and minute at 0, i.e. 00:00.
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

            String b = "";
            b += String.format("%02d", begin_h);
            b += String.format("%02d", begin_m);
            String e = "";
            e += String.format("%02d", end_h);
            e += String.format("%02d", end_m);
            // Begin and end become HHMM integers, e.g. 09:05 -> "0905" -> 905. Minutes stay below
            // 60, so the integer order matches clock order.
            int beginTimeVaule = Integer.parseInt(b);
            int endTimeVaule = Integer.parseInt(e);

            boolean isInterval = false;
            // Equal begin and end also count as crossing midnight. For example, 08:00-08:00 gives
            // 08:00-23:59 plus 00:00-08:00 on the next day.
            if (beginTimeVaule >= endTimeVaule) {
                isInterval = true;
            }

            String[] day = rule.period.split(","); // period日期
            // Only the first token is checked for "everyday". Any other token outside the seven
            // day names, including "workday", adds nothing here.
            if (day[0].equals("everyday")) {
                for (int j = 0; j < 7; j++) {
                    // Each everyday rule hands every day a new list holding only that rule's
                    // ranges, replacing the list setRanges had given the day.
                    List<TimeRange> ranges = new ArrayList<TimeRange>();
                    timeRange = new TimeRange();
                    fillSchedule(timeRange, begin_h, begin_m, end_h, end_m, true,
                            j, wlist, ranges, isInterval, 0);
                }
            } else {
                // At most the first seven tokens are read, and unknown day names are skipped.
                for (int i = 0; i < day.length && i < 7; i++) {
                    if (day[i].equals("Monday")) {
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
     * Per-weekday buckets used by fillSchedule. They are only set up for the current call once
     * listSubscriptions has filled them.
     */
    private List<List<TimeRange>> cachedGroups;

    /**
     * Adds one rule's range to a day. A range that crosses midnight is split, so 22:30-06:00
     * becomes 22:30-23:59 on day n and 00:00-06:00 on day (n + 1) % 7. When isRepeatDay is true,
     * the ranges go into tmpRangeList and the day index is used. Otherwise they go into
     * cachedGroups and n is used, so cachedGroups must be built before this is called.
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

                // On the everyday path the second half is added to the same day j, not to the next
                // day.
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

    @Override
    public DownloadTask getSettings(String itemId, String deviceId) throws BusinessException {
        GetApUpgradeProcess.Response response = getCivilService().getApUpgradeProcess(itemId,
                deviceId, retryCount);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Codes 1, 2 and 3 map to 3012, 3023 and 3024. Any other code falls through to reading
        // Status.
        if (response.data.Code == 1) {
            throw new BusinessException(3012);
        } else if (response.data.Code == 2) {
            throw new BusinessException(3023);
        } else if (response.data.Code == 3) {
            throw new BusinessException(3024);
        }
        DownloadTask result = new DownloadTask();
        // A Status other than the three listed leaves the task type unset. Version is stored as
        // the file path.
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

    @Override
    public boolean isFavorite(String deviceId, String domain) throws BusinessException {
        GetApGuard.Response response = getCivilService().getApGuard(deviceId, domain, retryCount);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Code 1 maps to 3012 and code 2 to 1. Otherwise the Enable flag is returned.
        if (response.data.Code == 1) {
            throw new BusinessException(3012);
        } else if (response.data.Code == 2) {
            throw new BusinessException(1);
        }
        return response != null && response.data.Enable;
    }

    @Override
    public List<PoiInfo> listGroups(String deviceId, String domain) throws BusinessException {
        GetApLinkages.Response response = getCivilService().getApLinkages(deviceId, domain);
        if (response == null) {
            throw new BusinessException(9);
        }

        List<PoiInfo> results = new ArrayList<PoiInfo>();
        List<GetApLinkages.ResponseData.LinkagesElement> data = response.data.linkages;
        for (GetApLinkages.ResponseData.LinkagesElement da : data) {
            PoiInfo item = new PoiInfo();
            // Link device and channel ids are the defaults. When a preset exists, its H, V and Z
            // values replace name and address and set the phone.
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
        // Only the first permission's flag is used.
        return list.get(0).flag;
    }

    @Override
    public boolean isSynced(String deviceId, String planId) throws BusinessException {
        DeleteSecretKey.Response response = getCivilService().deleteSecretKey(deviceId, planId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    @Override
    public ScheduleItem getSchedule(String deviceId, String datetime) throws BusinessException {
        VerifySecretKey.Response response = getCivilService().verifySecretKey(deviceId, datetime);
        if (response == null) {
            throw new BusinessException(9);
        }
        ScheduleItem item = new ScheduleItem();
        item.setEnabled(response.data.valid);
        item.setName(response.data.accessToken);
        return item;
    }

    @Override
    public ScheduleItem getPlan(String deviceId, String keyState) throws BusinessException {
        VerifyEncryptValidCode.Response response = getCivilService().verifyEncryptValidCode(
                deviceId, keyState);
        if (response == null) {
            throw new BusinessException(9);
        }
        ScheduleItem item = new ScheduleItem();
        item.setEnabled(response.data.valid);
        item.setName(response.data.accessToken);
        // Unlike getSchedule, this also carries the expiry.
        item.setTime(response.data.expires);
        return item;
    }

    @Override
    public DeviceChannels getStatus(String userId, String deviceId) throws BusinessException {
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
            // The cast to long happens before the multiply, so large values don't wrap: 3,000,000
            // * 1000 = 3,000,000,000 is past int's 2,147,483,647.
            fi.setShareTime((long) inf.shareTime * 1000);
            fi.setShareFunction(DeviceDataConverter.parseFeatureFlags(inf.functions));
            if (inf.friendInfo != null) {
                // The remark stays unset when no friend info is present.
                fi.setRemark(inf.friendInfo.alias);
            }
            channels.add(fi);
        }
        chchanels.setChannels(channels);
        return chchanels;
    }

    @Override
    public int countItems(String deviceId, String phone) throws BusinessException {
        GetSpeechRecognition.Response response = getCivilService().getSpeechRecognition(deviceId, phone, retryCount);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the Enable field as the count.
        return response.data.Enable;
    }

    @Override
    public List<String> listNames(String deviceId, String phone) throws BusinessException {
        GetWeatherArea.Response response = getCivilService().getWeatherArea(deviceId, phone, retryCount);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<String> area = new ArrayList<String>();
        // The result always has three entries, province, city and area in that order. A null part
        // becomes "" so the positions stay fixed.
        area.add(response.data.Province == null ? "" : response.data.Province);
        area.add(response.data.City == null ? "" : response.data.City);
        area.add(response.data.Area == null ? "" : response.data.Area);
        return area;
    }

}
