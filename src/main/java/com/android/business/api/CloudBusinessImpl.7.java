package com.android.business.api;

import android.content.Context;
import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.friend.Friend;
import com.android.business.model.PoiInfo;
import com.android.business.model.HomeConfig;
import com.android.business.model.HomeConfig.Slot;
import com.android.business.model.HomeConfig.Slot.SlotItem;
import com.android.business.model.HomeConfig.SlotType;
import com.android.business.model.RepeatSchedule;
import com.android.business.model.ReminderSetting;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.UpgradePackage;
import com.android.business.model.CardInfo;
import com.android.business.model.KeyValuePair;
import com.android.business.model.ChannelInfo2.CsStatus;
import com.android.business.model.CloudStrategy;
import com.android.business.model.OAuthDomain;
import com.android.business.model.WeekSchedule;
import com.android.business.page.PageItem;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.businesslogic.R;
import com.telberen.client.api.civil.ag.GetChnLinkNum;
import com.telberen.client.api.civil.area.GetWeatherAreaList;
import com.telberen.client.api.civil.chat.GetFriend;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetPanoPictureUrl;
import com.telberen.client.api.civil.device.GetPanoScanProgress;
import com.telberen.client.api.civil.device.GetUnbindApplyInfo;
import com.telberen.client.api.civil.device.GetUnbindApplyList;
import com.telberen.client.api.civil.device.GetUnbindLastestUpdateTime;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.misc.GetPublicPages;
import com.telberen.client.api.civil.misc.GetSignDomain;
import com.telberen.client.api.civil.storage.GetDefaultStorage;
import com.telberen.client.api.civil.storage.GetDevStorageList;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.store.GetStrategies;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.things.alarmdevice.TransferResetApSnapKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 云相关业务实现类
 */
public class CloudBusinessImpl implements BusinessProvider {
    private List<List<PageItem>> mFullMessagePages;

    @Override
    public String getName(String ipcDeviceId) throws BusinessException {
        // Returns the ihgDeviceId of the first entry whose ipcDeviceId matches, or null when none
        // does. An entry with a null ipcDeviceId throws NullPointerException.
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

    @Override
    public List<PoiInfo> listAttributes() throws BusinessException {
        GetChnLinkNum.Response response = getCivilService().getChnLinkNum();
        List<GetChnLinkNum.ResponseData.LinkagesElement> linkages = response.data.linkages;
        // One PoiInfo per linkage, in server order. The response is not null-checked.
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

    @Override
    public List<CardInfo> listItemsOf(long applyId) throws BusinessException {
        GetUnbindApplyInfo.Response response = getCivilService().getUnbindApplyInfo(applyId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        String deviceCode = response.data.deviceCode;
        List<GetUnbindApplyInfo.ResponseData.StatusListElement> statusList = response.data.statusList;
        List<CardInfo> list = new ArrayList();
        // deviceCode comes from the top level of the response and is copied into every entry. An
        // empty statusList gives an empty list; a null one throws.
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
     * Returns true whenever a response arrives. A null response becomes BusinessException(9)
     * instead of false.
     */
    @Override
    public boolean isTriple(String props, String key, String tokens) throws BusinessException {
        TransferResetApSnapKey.Response response = getCivilService().transferResetApSnapKey(props, key, tokens, 45000);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    /**
     * The server's seconds are cast to long before the multiply by 1000. So 1,700,000,000 s
     * becomes 1,700,000,000,000 ms instead of overflowing int.
     */
    @Override
    public UpgradeInfo findPairAlt(String deviceId, String appId) throws BusinessException {
        GetDefaultStorage.Response response = getCivilService().getDefaultStorage(appId, deviceId);
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        // seconds to milliseconds
        upgradeInfo.setBeginTime(((long) response.data.beginTime) * 1000);
        upgradeInfo.setEndTime(((long) response.data.endTime) * 1000);
        upgradeInfo.setTimeLeft(response.data.timeLeft);
        upgradeInfo.setStrategyId(response.data.strategyId);
        // A status outside -1 to 2 matches no case and leaves the status at UpgradeInfo's default.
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
        // strategyInfo is read without a null check, so a response that lacks it throws
        // NullPointerException here.
        upgradePackage.setName(response.data.strategyInfo.name);
        upgradePackage.setAlarmStorageTimeLimit(response.data.strategyInfo.alarmStorageTimeLimit);
        upgradePackage.setFee(response.data.strategyInfo.fee);
        upgradePackage.setRecordStorageTimeLimit(response.data.strategyInfo.recordStorageTimeLimit);
        upgradePackage.setSnapInterval(response.data.strategyInfo.snapInterval);
        upgradePackage.setStreamInterval(response.data.strategyInfo.streamInterval);
        upgradePackage.setTimeLimit(response.data.strategyInfo.timeLimit);
        upgradePackage.setHasTimeLimit(response.data.strategyInfo.hasTimeLimit);
        upgradeInfo.setStrategyInfo(upgradePackage);
        return upgradeInfo;
    }

    @Override
    public List<CloudStrategy> listModels() throws BusinessException {
        GetStrategies.Response response = getCivilService().getStrategies();
        // Strategies keep the server's order.
        List<CloudStrategy> gridArea = new LinkedList();
        for (GetStrategies.ResponseData.StrategiesElement ap : response.data.strategies) {
            CloudStrategy ge = new CloudStrategy(ap.strategyId, ap.timeLimit, ap.fee, ap.recordStorageTimeLimit, ap.picUrl, ap.description, ap.name);
            gridArea.add(ge);
        }
        return gridArea;
    }

    @Override
    public boolean isValid(String sn) throws BusinessException {
        // Returns false only when the service returns null. Errors raised by the service propagate
        // as BusinessException.
        return getCivilService().checkValid(sn) != null;
    }

    /**
     * Returns false only when the service returns null. Errors propagate as BusinessException.
     */
    @Override
    public boolean checkTriple(String deviceId, String sn, String sign) throws BusinessException {
        return getCivilService().checkTriple(deviceId, sn, sign) != null;
    }

    @Override
    public String getAddress(String sn) throws BusinessException {
        GetPanoPictureUrl.Response response = getCivilService().getPanoPictureUrl(sn);
        if (response == null || response.data == null || response.data.url == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    @Override
    public List<OAuthDomain> getDomains() throws BusinessException {
        GetSignDomain.Response response = getCivilService().getSignDomain();
        // Only data and domains are checked. A null response throws NullPointerException on this
        // line.
        if (response.data == null || response.data.domains == null) {
            throw new BusinessException(9);
        }
        List<OAuthDomain> domains = new ArrayList();
        for (GetSignDomain.ResponseData.DomainsElement domain : response.data.domains) {
            domains.add(new OAuthDomain(domain));
        }
        return domains;
    }

    @Override
    public List<UpgradeInfo> listAvailable(String resolutionType, String sn) throws BusinessException {
        GetDevStorageList.Response response = getCivilService().getDevStorageList(sn, resolutionType);
        List<UpgradeInfo> list = new ArrayList();
        // Each strategy is converted the same way as in findPairAlt: times go from seconds to
        // milliseconds, and an unknown status is left unset.
        for (GetDevStorageList.ResponseData.StrategiesElement st : response.data.strategies) {
            UpgradeInfo upgradeInfo = new UpgradeInfo();
            // seconds to milliseconds
            upgradeInfo.setBeginTime(((long) st.beginTime) * 1000);
            upgradeInfo.setEndTime(((long) st.endTime) * 1000);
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
            upgradeInfo.setStrategyInfo(upgradePackage);
            list.add(upgradeInfo);
        }
        return list;
    }

    @Override
    public boolean checkTripleAlt(String sn, String deviceId, String sign) throws BusinessException {
        return getCivilService().checkTripleAlt(sn, deviceId, sign) != null;
    }

    @Override
    public int getCount(String code) throws BusinessException {
        GetPanoScanProgress.Response response = getCivilService().getPanoScanProgress(code);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the server's percent unchanged, with no range check here.
        return response.data.percent;
    }

    @Override
    public List<String> listKeys() throws BusinessException {
        GetWeatherAreaList.Response response = getCivilService().getWeatherAreaList();
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<String> ris = new ArrayList();
        // The list always has two entries: url at index 0, updateTime at index 1. The
        // concatenation turns a null into the text "null".
        ris.add(response.data.url + "");
        ris.add(response.data.updateTime + "");
        return ris;
    }

    @Override
    public boolean isMatched(String precondition, String channelId) throws BusinessException {
        return getCivilService().checkMatched(precondition, channelId) != null;
    }

    @Override
    public List<KeyValuePair> listRules() throws BusinessException {
        GetPublicPages.Response hhh = getCivilService().getPublicPages("");
        if (hhh == null || hhh.data == null) {
            throw new BusinessException(9);
        }
        List<GetPublicPages.ResponseData.PagesElement> pages = hhh.data.pages;
        List<KeyValuePair> list = new ArrayList();
        for (GetPublicPages.ResponseData.PagesElement t : pages) {
            // Each page becomes a pair of its type and url, in server order. A null pages list
            // throws NullPointerException.
            list.add(new KeyValuePair(t.type, t.url));
        }
        return list;
    }

    @Override
    public List<WeekSchedule> listRelated(String deviceId, String devKey) throws BusinessException {
        GetAlarmPlanConfig.Response response = getCivilService().getAlarmPlanConfig(deviceId, devKey);
        List<WeekSchedule> datas = new ArrayList();
        // Only the first channel's rules are read. An empty channel list throws
        // IndexOutOfBoundsException, and neither response nor data is null-checked.
        for (GetAlarmPlanConfig.ResponseData.ChannelsElement.RulesElement rule : response.data.channels.get(0).rules) {
            WeekSchedule stringRes = new WeekSchedule();
            Date startdate = DeviceDataConverter.parseDeviceDate(rule.beginTime);
            Date enddate = DeviceDataConverter.parseDeviceDate(rule.endTime);
            // If a time fails to parse, the begin fields keep WeekSchedule's defaults and the rule
            // is still added. Calendar.getInstance uses the default time zone, so hours are read
            // in local time.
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
            // "everyday" sets all seven days. Otherwise period is a comma list; for example,
            // "workday,Saturday" sets Monday to Saturday and leaves Sunday false. A null period
            // throws NullPointerException.
            if (rule.period.equals("everyday")) {
                Arrays.fill(days, true);
            } else {
                String[] ds = rule.period.split(",");
                int i = 0;
                // Only the first seven tokens are read. A token must match exactly, in case and
                // with no surrounding spaces. Unknown tokens are skipped without error.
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
                        // "workday" fills indices 0 to 4, Monday to Friday, because the end index
                        // 5 is exclusive.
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
    public boolean isPending(String sn) throws BusinessException {
        // Always returns true. Failure shows up only as an exception from submitPending.
        getCivilService().submitPending(sn);
        return true;
    }

    @Override
    public Friend getNode(String id) throws BusinessException {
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

    @Override
    public List<CardInfo> listRoles() throws BusinessException {
        GetUnbindApplyList.Response response = getCivilService().getUnbindApplyList();
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<CardInfo> list = new ArrayList();
        // A null applies list throws NullPointerException, while an empty one gives an empty list.
        for (GetUnbindApplyList.ResponseData.AppliesElement element : response.data.applies) {
            CardInfo tt = new CardInfo();
            tt.setStatus(element.status);
            tt.setDeviceCode(element.deviceCode);
            // The entry's time takes startTime; updateTime is kept separately.
            tt.setTime(element.startTime);
            tt.setApplyId(element.applyId);
            tt.setUpdateTime(element.updateTime);
            list.add(tt);
        }
        return list;
    }

    @Override
    public List<RepeatSchedule> listTargets(String deviceId, String devKey) throws BusinessException {
        GetRecordPlan.Response response = getCivilService().getRecordPlan(deviceId, devKey);
        List<RepeatSchedule> datas = new ArrayList();
        // Only the first channel's rules are read. An empty channel list throws
        // IndexOutOfBoundsException.
        for (GetRecordPlan.ResponseData.ChannelsElement.RulesElement rule : response.data.channels.get(0).rules) {
            RepeatSchedule stringRes = new RepeatSchedule();
            // Begin and end are stored as the raw strings. Unlike listRelated, they are not split
            // into hour, minute and second.
            stringRes.setBeginTime(rule.beginTime);
            stringRes.setEndTime(rule.endTime);
            // index 0 is Monday, 6 is Sunday
            boolean[] days = new boolean[7];
            Arrays.fill(days, false);
            // Same day rules as listRelated: "everyday" sets all days, and so on. Only the first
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

    @Override
    public long getTimestamp() throws BusinessException {
        // The long cast before the multiply keeps a seconds value such as 1,700,000,000 from
        // overflowing int.
        GetUnbindLastestUpdateTime.Response response = getCivilService().getUnbindLastestUpdateTime();
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // seconds to milliseconds
        return ((long) response.data.lastUpdateTime) * 1000;
    }

    @Override
    public List<ReminderSetting> listOptions(String opsys, String sessionID) throws BusinessException {
        GetRemindPlan.Response response = getCivilService().getRemindPlan(opsys, sessionID);
        List<ReminderSetting> datas = new ArrayList();
        // Only the first channel's rules are read. An empty channel list throws
        // IndexOutOfBoundsException.
        for (GetRemindPlan.ResponseData.ChannelsElement.RulesElement rule : response.data.channels.get(0).rules) {
            ReminderSetting stringRes = new ReminderSetting();
            Date startdate = DeviceDataConverter.parseDeviceDate(rule.beginTime);
            Date enddate = DeviceDataConverter.parseDeviceDate(rule.endTime);
            // If a time fails to parse, its fields keep ReminderSetting's defaults. Hours are read
            // in the default time zone.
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
            // Same day rules as listRelated: "everyday" sets all days, and so on. Only the first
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

    @Override
    public boolean isPresent(String actual) throws BusinessException {
        return getCivilService().checkPresent(actual) != null;
    }

    /**
     * Builds four slots in this fixed order: Banner, Service, Living, Shop. If both the live and
     * the cached request for a slot fail, that slot gets an empty list. So a normal return always
     * holds four slots. Three titles come from string resources, so AppContextHolder.context must
     * be set before this runs.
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
            // The finally adds the slot even when an unchecked exception escapes. That exception
            // still propagates, so the later slots are never built.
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

    @Override
    public boolean isAvailable(String unbind) throws BusinessException {
        return getCivilService().checkAvailable(unbind) != null;
    }

    @Override
    public boolean isAllowed(String deviceID, String validCd) throws BusinessException {
        VerifyValidCode.Response verfyCodeResult = getCivilService().verifyValidCode(deviceID, validCd);
        // An invalid code throws BusinessException(2003), so a normal return is always true.
        // verfyCodeResult and its data are used without a null check.
        if (!verfyCodeResult.data.valid) {
            throw new BusinessException(2003);
        }
        return verfyCodeResult.data.valid;
    }
}
