package com.android.business.api;

import android.content.Context;

import com.android.business.AppContextHolder;
import com.android.business.j.ConfigurableDevice;
import com.android.business.civil.CivilApi;
import com.android.business.devicemap.ContentStore;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.friend.DeviceList;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.HomeConfig;
import com.android.business.model.StrategyInfo;
import com.android.business.model.SwitchPair;
import com.android.business.model.UserProfile;
import com.android.businesslogic.R;
import com.google.gson.Gson;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.live.GetRecommendList;
import com.telberen.client.api.civil.misc.GetRegionWeather;
import com.telberen.client.api.civil.recommend.GetChargeServices;
import com.telberen.client.api.civil.recommend.GetLiveActivities;
import com.telberen.client.api.civil.share.GetShareStrategyList;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.dms.ag.GetAlarmEnable;
import com.telberen.client.api.dms.ag.GetAlarmSound;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Home page recommendation blocks (banner, service, living and shop),
// plus device, plan and weather queries that go through the civil API.
public class CloudBusinessImpl implements BusinessProvider {

    @Override
    public boolean isRegistered(String userId) throws BusinessException {
        return getCivilService().acceptFriend(userId, true) != null;
    }

    @Override
    public List<DeviceList> listSources(String userId) throws BusinessException {
        // The first list holds devices shared out and is marked complete. The second holds devices
        // received and is marked incomplete. Each total is just the size of the fetched list.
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

    @Override
    public List<DeviceList> listSourcesAlt(String userId) throws BusinessException {
        // Same layout as listSources, but it queries the "auth" kind and marks both lists as
        // having no more pages.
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
     * Held weakly so the service object is not pinned by this class. When the reference has been
     * cleared, the next call looks the service up again.
     */
    private volatile WeakReference<CivilApi> civilRef;

    /**
     * Both lookups lock on the class, so callers racing on a missing or cleared reference share
     * one lookup. The result is whatever ServiceLocator returns for "civil".
     */
    public CivilApi getCivilService() {
        if (civilRef == null) {
            synchronized (CloudBusinessImpl.class) {
                if (civilRef == null) {
                    civilRef = new WeakReference<>((CivilApi) ServiceLocator.getService("civil"));
                }
            }
        }
        // Read once into a local, so the instance that is checked is the same one returned. A
        // second get() could see null after a collection.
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
     * Reads the body that getBannerRecommends stored. Any parse failure is reported as
     * BusinessException(9) instead of the Gson exception.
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
        return toSlotItems(response);
    }

    public List<HomeConfig.Slot.SlotItem> getBannerRecommends() throws BusinessException {
        GetRecommendList.Response recommendRsp = getCivilService().getRecommendList("1-5");
        // The raw body is cached before conversion, so the cache is refreshed even if toSlotItems
        // later fails.
        ContentStore.saveContent(recommendRsp.getBody(), ContentStore.ContentKind.banner);
        return toSlotItems(recommendRsp);
    }

    public List<HomeConfig.Slot.SlotItem> getServiceRecommends() throws BusinessException {
        // listHistoryEntries writes to the same service cache kind. Whichever of the two ran last
        // decides what getCachedServices returns.
        GetChargeServices.Response response = getCivilService().getChargeServices(2, 1);
        ContentStore.saveContent(response.getBody(), ContentStore.ContentKind.service);
        return toSlotItems(response);
    }

    public List<HomeConfig.Slot.SlotItem> getCachedServices() throws BusinessException {
        String cache = ContentStore.loadContent(ContentStore.ContentKind.service);
        GetChargeServices.Response response = null;
        try {
            response = new Gson().fromJson(cache, GetChargeServices.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        return toSlotItems(response);
    }

    public List<HomeConfig.Slot.SlotItem> getLiveRecommends() throws BusinessException {
        GetLiveActivities.Response liveRsp = getCivilService().getLiveActivities();
        ContentStore.saveContent(liveRsp.getBody(), ContentStore.ContentKind.living);
        return toSlotItems(liveRsp);
    }

    public List<HomeConfig.Slot.SlotItem> getCachedLiving() throws BusinessException {
        String cache = ContentStore.loadContent(ContentStore.ContentKind.living);
        GetLiveActivities.Response response = null;
        try {
            response = new Gson().fromJson(cache, GetLiveActivities.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        return toSlotItems(response);
    }

    @Override
    public DeviceInfo getFor(String serial, String flag) throws BusinessException {
        ArrayList<String> devices = new ArrayList<>();
        devices.add(serial);
        GetDeviceList.Response response = getCivilService().getDeviceList(devices, flag);
        // A missing response, data or device list is an error. An empty device list is not an
        // error and yields null.
        if (response == null || response.data == null || response.data.devices == null) {
            throw new BusinessException(9);
        }
        return response.data.devices.size() <= 0 ? null : DeviceDataConverter.toDeviceInfo(response.data.devices.get(0));
    }

    @Override
    public boolean isSupported(String phone) throws BusinessException {
        return getCivilService().inviteFriend(phone) != null;
    }

    @Override
    public boolean isStarted(String deviceSerial) throws BusinessException {
        GetAlarmEnable.Response response = getCivilService().getAlarmEnable("", deviceSerial, 45000);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.Enable;
    }

    @Override
    public boolean isWritable(String deviceSerial) throws BusinessException {
        return getCivilService().setDevicePlanEnable(deviceSerial) != null;
    }

    @Override
    public boolean isExisting(String strategyId, String strategyName) throws BusinessException {
        return getCivilService().aliasFriend(strategyId, strategyName) != null;
    }

    @Override
    public void remove(String planId) throws BusinessException {
        getCivilService().cancelRequest(planId);
    }

    @Override
    public double getRatio(String serial, String flag) throws BusinessException {
        return getCivilService().querySocketRealPower(serial, flag).data.RealPower;
    }

    @Override
    public DeviceDetail2.Geolocation getStatusFor(String serial, String flag) throws BusinessException {
        QuerySocketPowerConsumption.Response powerConsumption = getCivilService().querySocketPowerConsumption(serial, flag);
        DeviceDetail2.Geolocation powerSpec = new DeviceDetail2.Geolocation();
        powerSpec.setLatitude(powerConsumption.data.Daily);
        powerSpec.setLatitude(powerConsumption.data.Month);
        powerSpec.setLongitude(powerConsumption.data.Total);
        return powerSpec;
    }

    @Override
    public int getBatteryPower(String serial, String flag1) throws BusinessException {
        return getCivilService().queryBatteryPower(serial, flag1).data.BatteryPower;
    }

    @Override
    public boolean isEqual(String serial, String msg) throws BusinessException {
        // Always reports true. Any failure can only surface as an exception from postFeedback.
        getCivilService().postFeedback(serial, msg);
        return true;
    }

    @Override
    public List<SwitchPair> listCollection(String serial, String flag) throws BusinessException {
        List<GetZBDevicePlan.ResponseData.ActionsElement> actionsElements = getCivilService().getZBDevicePlan(serial, flag).data.actions;
        List<SwitchPair> switchPairs = new ArrayList<>();
        for (GetZBDevicePlan.ResponseData.ActionsElement element : actionsElements) {
            SwitchPair switchPair = new SwitchPair();
            // Only the exact, case-sensitive string "on" maps to on. Every other value maps to
            // off.
            switchPair.setSecondarySwitch(element.state.equals("on") ? DeviceDetail2.SwitchState.on : DeviceDetail2.SwitchState.off);
            switchPair.setPrimarySwitch(element.operation.equals("on") ? DeviceDetail2.SwitchState.on : DeviceDetail2.SwitchState.off);
            // The time goes into the primary label and the period into the secondary label.
            switchPair.setPrimaryLabel(element.time);
            switchPair.setSecondaryLabel(element.period);
            switchPairs.add(switchPair);
        }
        return switchPairs;
    }

    @Override
    public List<HomeConfig.Slot.SlotItem> listHistoryEntries() throws BusinessException {
        GetChargeServices.Response response = getCivilService().getChargeServices(0, 0);
        ContentStore.saveContent(response.getBody(), ContentStore.ContentKind.service);
        return toSlotItems(response);
    }

    @Override
    public DeviceInfo.OrderStatus getConfigEntry(String orderId) throws BusinessException {
        String state = getCivilService().queryState(orderId).data.state;
        // The first matching substring wins, so a state containing both "success" and "closed"
        // maps to SUCCESS. Text that matches none of them maps to UNKNOW.
        return state.contains("success") ? DeviceInfo.OrderStatus.SUCCESS :
                state.contains("closed") ? DeviceInfo.OrderStatus.CLOSED :
                state.contains("finished") ? DeviceInfo.OrderStatus.FINISHED :
                    state.contains("wait_pay") ? DeviceInfo.OrderStatus.WAIT_PAY :
                            DeviceInfo.OrderStatus.UNKNOW;
    }

    /**
     * Built only from cached content, with no network calls. Slots are always added in the order
     * Banner, Service, Living, Shop. Each slot is added in a finally block, so a failed cache read
     * still leaves that slot in place with an empty item list.
     */
    @Override
    public HomeConfig getSession() {
        HomeConfig homeConfig = new HomeConfig();
        List<HomeConfig.Slot> slots = new ArrayList<>();
        homeConfig.setSlots(slots);
        // Must be set before this runs, because the other three slot titles come from string
        // resources.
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
        // The list is reset before each read, so a failed read never carries over the previous
        // slot's items.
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

    @Override
    public boolean isSame(String serial, String flag) throws BusinessException {
        return getCivilService().setZBDeviceCountDown(null, null, serial, 1, flag) != null;
    }

    private final int retryCount;

    @Override
    public String getLabel(String serial) throws BusinessException {
        GetAlarmSound.Response response = getCivilService().getAlarmSound("", serial, 45000);
        if (response == null || response.data == null || response.data.Sound == null) {
            throw new BusinessException(9);
        }
        return response.data.Sound;
    }

    @Override
    public ConfigurableDevice.Config getSettingsFor(String serial, String flag) throws BusinessException {
        GetAlarmMode.Response response = getCivilService().getAlarmMode(flag, serial, 45000);
        ConfigurableDevice.Config config = new ConfigurableDevice.Config();
        ConfigurableDevice.Mode mode = null;
        // Matched against the enum constant names exactly. An unrecognised mode leaves config.mode
        // null, while the time limit is still copied.
        if (response.data.AlarmMode.equals(ConfigurableDevice.Mode.Normal.name())) {
            mode = ConfigurableDevice.Mode.Normal;
        } else if (response.data.AlarmMode.equals(ConfigurableDevice.Mode.Timing.name())) {
            mode = ConfigurableDevice.Mode.Timing;
        }
        config.mode = mode;
        config.threshold = response.data.TimeLimit;
        return config;
    }

    @Override
    public UserProfile getSetting(String fn) throws BusinessException {
        Calendar calendar = Calendar.getInstance();
        // Today's date in the default time zone as six digits: two each for year, month and day.
        String format = new SimpleDateFormat("yyMMdd").format(calendar.getTime());
        GetRegionWeather.Response response = getCivilService().getRegionWeather(fn, format, 1);
        // The weather list must be present, non-empty and have a non-null first entry. Only that
        // first entry is used.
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
        // A range is built only when both temperatures are present and both parse as integers.
        // Otherwise the avatar is "N/A". For example, day "12" and night "3" give "3~12°". Equal
        // values such as "5" and "5" give "5~5°".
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

    @Override
    public DeviceInfo getSetting(String serial, String flag) throws BusinessException {
        ArrayList<String> devices = new ArrayList<>();
        devices.add(serial);
        GetDeviceList.Response response = getCivilService().getDeviceList(devices, flag);
        if (response == null || response.data == null || response.data.devices == null) {
            throw new BusinessException(9);
        }
        // Returns device info only when the first device reports online. An empty list or an
        // offline device both yield null.
        return response.data.devices.size() <= 0 ? null : response.data.devices.get(0).online ? DeviceDataConverter.toDeviceInfo(response.data.devices.get(0)) : null;
    }

    @Override
    public List<StrategyInfo> listCategories() throws BusinessException {
        GetShareStrategyList.Response response = getCivilService().getShareStrategyList();
        // Only the response and its data are checked here. The strategies list is iterated as is.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<StrategyInfo> strategyInfos = new ArrayList<StrategyInfo>();
        for (GetShareStrategyList.ResponseData.StrategiesElement element: response.data.strategies) {
            StrategyInfo info = new StrategyInfo();
            info.setStrategyId(element.strategyId);
            info.setName(element.name);

            // Each field is copied from the response element without conversion.
            info.setFee(element.fee);
            info.setValidTime(element.validTime);
            info.setDescription(element.description);
            info.setPicUrl(element.picUrl);
            strategyInfos.add(info);
        }
        return strategyInfos;
    }

}
