/*
 * Gives the app per-channel device operations and keeps a local channel cache in step with the
 * remote service. Most public methods first resolve the id to a cached ChannelInfo2 through
 * getDevice. They then pass that channel's device id and index to the BusinessProvider fetched in
 * the constructor. Many setters write the outcome back through saveDevice (channel cache) or
 * saveDeviceConfig (device cache), so later cache reads reflect it. The PTZ and panorama methods
 * check the camera type first and throw BusinessException 3010 before any remote call. Some
 * methods build on others: stopRecord goes through setRecordState, setRemindEnabled reads
 * getRemindPlan, enableMotionDetect reads getMotionDetectPlan, getCruisePoints asks
 * isAbilityEnabled and setAuthUsers re-reads getAuthUsers.
 */
package com.mm.android.devicemanagermodule.device;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.FriendInfo;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.CloudStrategy;
import com.android.business.model.ConfigItem;
import com.android.business.model.DeviceChannels;
import com.android.business.model.DeviceConfig;
import com.android.business.model.DeviceInfo;
import com.android.business.model.ItemResult;
import com.android.business.model.NotifyOptions;
import com.android.business.model.OrderHistoryInfo;
import com.android.business.model.PageInfo;
import com.android.business.model.PtzCommand;
import com.android.business.model.RepeatSchedule;
import com.android.business.model.ReminderSetting;
import com.android.business.model.Resolution;
import com.android.business.model.StringPair;
import com.android.business.model.StrategyInfo;
import com.android.business.model.Toggle;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.WeekSchedule;
import com.android.business.provider.ProviderManager;
import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeviceManager {
    /**
     * Declared volatile so that a thread taking the unsynchronized fast path in getInstance sees a
     * fully constructed object, not one still being built.
     */
    private static volatile DeviceManager instance;

    /**
     * Remote service handle, fetched once when the single instance is built; every network call in
     * this class goes through it.
     */
    private BusinessProvider businessApi;

    private DeviceManager() {
        businessApi = BusinessProviderHolder.getInstance();
    }

    /**
     * Reads the device-level record from the device cache by uuid. Callers pass either a channel's
     * device uuid or a uuid rebuilt from the id, and each one checks the result for null before
     * using it.
     */
    private DeviceInfo getDeviceConfig(String deviceId) throws BusinessException {
        return ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second null check stops two racing threads from each building one.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Despite its name it stores a channel in the channel cache. Field changes made on a
     * ChannelInfo2 only persist in that cache once this call runs.
     */
    private void saveDevice(ChannelInfo2 channelInfo) throws BusinessException {
        ProviderManager.getChannelCacheProvider().saveChannel(channelInfo);
    }

    private void saveDeviceConfig(DeviceInfo deviceConfigInfo) throws BusinessException {
        ProviderManager.getDeviceCacheProvider().saveDevice(deviceConfigInfo);
    }

    /**
     * Bases the time on the last entry of the channel's task list: its end time plus one day,
     * unless that entry's tier is Fail.
     */
    public long getNextRecordDayTime(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        List<OrderHistoryInfo> taskInfos = businessApi.listTasks(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
        if (taskInfos != null && taskInfos.size() != 0) {
            OrderHistoryInfo taskInfo = taskInfos.get(taskInfos.size() - 1);
            if (taskInfo.getTier() != ChannelInfo2.ShareStatus.Fail) {
                // 24*3600*1000 is 86,400,000 ms, one day. For example, an end time of 5,000 gives
                // 86,405,000.
                return taskInfo.getEndTime() + 24 * 3600 * 1000;
            }
        }

        // Reached when the list is null or empty, or when the last entry failed; the current clock
        // time is then returned.
        return new Date().getTime();
    }

    public DeviceInfo.OrderStatus getDeviceState(String deviceId) throws BusinessException {
        return businessApi.getConfigEntry(deviceId);
    }

    /**
     * Works the same way as getNextRecordDayTime, but reads listAvailable and uses the last
     * entry's getSize value as the base time that the day is added to.
     */
    public long getNextSnapshotDayTime(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        List<UpgradeInfo> imageInfos = businessApi.listAvailable(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
        if (imageInfos != null && imageInfos.size() != 0) {
            UpgradeInfo imageInfo = imageInfos.get(imageInfos.size() - 1);
            if (imageInfo.getPlatform() != ChannelInfo2.CsStatus.Fail) {
                // Adds 86,400,000 ms unless the last entry's platform status is Fail; otherwise
                // the method falls through to the current time.
                return imageInfo.getSize() + 24 * 3600 * 1000;
            }
        }

        return new Date().getTime();
    }

    public StringPair startPlayback(String deviceId, long fileId, int mode, String start) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.createRecord(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), fileId, mode, start);
    }

    /**
     * After the remote call, the channel caches the requested mode as its config id and the
     * returned item's value, then it is saved.
     */
    public ConfigItem setPublicLive(String deviceId, long mode) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        ConfigItem value = businessApi.setPublicLive(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), mode);

        if (channelInfo != null) {
            channelInfo.setConfigId(mode);
            channelInfo.setConfigValue(value.getValue());
            saveDevice(channelInfo);
        }

        return value;
    }

    /**
     * The channel's config id and value are set on the object returned by getDevice only when the
     * remote update succeeds.
     */
    public ConfigItem updatePublicLive(String deviceId, String file, long mode) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        try {
            ConfigItem value = businessApi.updatePublicLive(file, mode);

            if (channelInfo != null) {
                channelInfo.setConfigId(mode);
                channelInfo.setConfigValue(file);
            }

            return value;
        } catch (BusinessException e) {
            // Error code 3015 also resets the channel's config id to 0 before the exception is
            // rethrown. Every other code is rethrown unchanged.
            if (e.code == 3015 && channelInfo != null) {
                channelInfo.setConfigId(0L);
            }
            throw e;
        }
    }

    public ItemResult startDownload(String deviceId, long fileId, String ext, int mode) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.createItem(channelInfo.getDeviceId(), channelInfo.getIndex(), fileId, ext, mode);
    }

    /**
     * A state of -1 means stop; stopRecord relies on this. The cached channel changes only when
     * the remote update returns true.
     */
    public boolean setRecordState(String deviceId, long state, String tp) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        boolean result = businessApi.updateRecord(state, channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), tp);
        if (result) {
            // -1 sets the cached status to Stop; any other state value sets it to Useing.
            if (state == -1) {
                channelInfo.setCsStatus(ChannelInfo2.CsStatus.Stop);
            } else {
                channelInfo.setCsStatus(ChannelInfo2.CsStatus.Useing);
                // Once the type is Charge it stays Charge. Otherwise a null tp gives Default and a
                // non-null tp gives Charge; for example, Default with tp "x" becomes Charge.
                if (channelInfo.getCsType() != ChannelInfo2.CsType.Charge) {
                    channelInfo.setCsType(tp == null ? ChannelInfo2.CsType.Default : ChannelInfo2.CsType.Charge);
                }
            }

            saveDevice(channelInfo);
        }

        return result;
    }

    public boolean controlPtz(String deviceId, PtzCommand request) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        // Non-PTZ cameras are rejected with code 3010, so no remote command is sent for them.
        if (channelInfo.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
            throw new BusinessException(3010);
        } else {
            return businessApi.controlPtz(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), request);
        }
    }

    public boolean setMotionDetectSensitivity(String deviceId, ChannelInfo2.SensibilityLevel streamType) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.setState(channelInfo.getDeviceId(), channelInfo.getIndex(), streamType);
    }

    /**
     * The Resolution's width and height are sent as the two values. Only the device id is passed,
     * not the channel index.
     */
    public boolean panoLocationToPtz(String deviceId, Resolution order) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        if (channelInfo.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
            throw new BusinessException(3010);
        } else {
            return businessApi.setIntValue(channelInfo.getDeviceId(), order.getWidth(), order.getHeight());
        }
    }

    /**
     * Returns every cached channel of a device uuid; hasAbnormalDevice walks this list for each
     * device.
     */
    public List<ChannelInfo2> getDevices(String deviceId) throws BusinessException {
        return ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceId);
    }

    /**
     * 设置通道是否正在视频业务
     *
     * @param sc 视频业务状态
     */
    public void setWorkState(String deviceId, ChannelInfo2.CsStatus sc) throws BusinessException {
        // Changes only the local cache; no remote call is made.
        ChannelInfo2 channelInfo = getDevice(deviceId);
        channelInfo.setCsStatus(sc);
        saveDevice(channelInfo);
    }

    /**
     * Changes only the cached power type; nothing is sent to the device.
     */
    public void setPowerMode(String deviceId, ChannelInfo2.CsType type) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        channelInfo.setCsType(type);
        saveDevice(channelInfo);
    }

    public void setSdcardState(String deviceId, ChannelInfo2.SdcardState ss) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        channelInfo.setSdcardState(ss);
        saveDevice(channelInfo);
    }

    /**
     * The new name reaches the cache only if the remote rename returns true.
     */
    public boolean setDeviceName(String deviceId, String name) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        boolean result = businessApi.modifyDeviceName(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), name);
        if (result) {
            channelInfo.setName(name);
            saveDevice(channelInfo);
        }

        return result;
    }

    public boolean setAbilityEnabled(String deviceId, String ability, boolean enable) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.setFlaggedValue(channelInfo.getDeviceId(), channelInfo.getIndex(), ability, enable);
    }

    /**
     * Pushes the user list first, then asks the service again through getAuthUsers. Whether any
     * users remain comes from that fresh answer, not from the list passed in, and the result of
     * updateList is not checked.
     */
    public boolean setAuthUsers(String deviceId, List<FriendInfo> users) throws BusinessException {
        boolean authorized = false;
        ChannelInfo2 channelInfo = getDevice(deviceId);
        businessApi.updateList(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), users);
        DeviceChannels authUsers = getAuthUsers(deviceId);
        DeviceInfo deviceConfig = getDeviceConfig(channelInfo.getDeviceUuid());
        if (deviceConfig != null) {
            // The device-level trusted flag is true exactly when the refreshed share list is
            // non-empty.
            deviceConfig.setTrusted(authUsers.getChannels().size() != 0);
            saveDeviceConfig(deviceConfig);
        }

        if (channelInfo != null) {
            // Worked transitions: Owner with users left becomes Shared, Shared with none left
            // becomes Owner, Authoritied with users becomes Both and Both with none becomes
            // Authoritied. Any other combination keeps its share type.
            boolean hasAuthUsers = authUsers.getChannels().size() != 0;
            // keep the share type in line with whether any authorized users remain
            if (channelInfo.getShareType() == DeviceInfo.ShareRole.Both && !hasAuthUsers) {
                channelInfo.setShareType(DeviceInfo.ShareRole.Authoritied);
            } else if (channelInfo.getShareType() == DeviceInfo.ShareRole.Authoritied && hasAuthUsers) {
                channelInfo.setShareType(DeviceInfo.ShareRole.Both);
            } else if (channelInfo.getShareType() == DeviceInfo.ShareRole.Shared && !hasAuthUsers) {
                channelInfo.setShareType(DeviceInfo.ShareRole.Owner);
            } else if (channelInfo.getShareType() == DeviceInfo.ShareRole.Owner && hasAuthUsers) {
                channelInfo.setShareType(DeviceInfo.ShareRole.Shared);
            }

            // authorized is never changed from false, so the flag ends up equal to hasAuthUsers.
            channelInfo.setHasAuthUsers(authUsers.getChannels().size() != 0 ? true : authorized);
            saveDevice(channelInfo);
        }

        // Returns true whenever none of the calls above threw.
        return true;
    }

    public boolean setImageReverse(String deviceId, boolean enable) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        boolean result = businessApi.setFrameParameters(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), enable);
        if (result) {
            // The cached reverse mode changes only when the remote setter reports success.
            channelInfo.setReverseMode(enable ? ChannelInfo2.ReverseMode.Reverse : ChannelInfo2.ReverseMode.Normal);
            saveDevice(channelInfo);
        }

        return result;
    }

    /**
     * The uploaded cover's address becomes the channel picture and is cached. The method itself
     * always returns true.
     */
    public boolean setPicture(String deviceId, byte[] data) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        String result = businessApi.uploadDeviceCoverPicture(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), data);
        channelInfo.setChannelPicUrl(result);
        saveDevice(channelInfo);
        return true;
    }

    /**
     * Looks the channel up in the channel cache by id; nearly every per-channel method starts
     * here. Only getCruisePoints tests the result for null, and it throws code 9 when it is.
     */
    public ChannelInfo2 getDevice(String deviceId) throws BusinessException {
        return ProviderManager.getChannelCacheProvider().findChannel(deviceId);
    }

    /**
     * Walks the device list from DeviceManager2 and considers only online devices that are not
     * shared. It returns true at the first channel whose SD card state is Exception, and false if
     * none is found or the list is empty.
     */
    public boolean hasAbnormalDevice() throws BusinessException {
        List<DeviceInfo> list = DeviceManager2.getInstance().getDeviceList();

        for (DeviceInfo e : list) {
            if (e != null && e.getOnlineState() == DeviceInfo.OnlineState.Online && !e.isShared()) {
                List<ChannelInfo2> devices = this.getDevices(e.getUuid());
                if (devices != null) {
                    Iterator<ChannelInfo2> iterator = devices.iterator();

                    while (iterator.hasNext()) {
                        ChannelInfo2 device = iterator.next();
                        if (device != null && device.getSdcardState() == ChannelInfo2.SdcardState.Exception) {
                            return true;
                        }

                    }
                }
            }
        }

        return false;
    }

    public boolean startPanoScan(String deviceId, String name) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        if (channelInfo.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
            throw new BusinessException(3010);
        } else {
            return businessApi.startPanoScan(channelInfo.getDeviceId(), name);
        }
    }

    /**
     * A null list returns false with no lookup or remote call. Otherwise every entry has vibrate
     * forced on before the list is sent, with the index string first and the device id second.
     */
    public boolean setRemindPlan(String deviceId, List<ReminderSetting> remindSettings) throws BusinessException {
        if (remindSettings == null) {
            return false;
        } else {
            boolean result = false;
            ChannelInfo2 channelInfo = this.getDevice(deviceId);
            Iterator<ReminderSetting> iterator = remindSettings.iterator();

            while (iterator.hasNext()) {
                ReminderSetting face = iterator.next();
                face.setVibrate(true);
            }

            result = businessApi.setMembers(String.valueOf(channelInfo.getIndex()), channelInfo.getDeviceId(), remindSettings);
            if (result) {
                // On success a non-empty plan marks the reminder On; an empty list that was sent
                // successfully marks it Off.
                if (remindSettings != null && remindSettings.size() != 0) {
                    channelInfo.setRemindStatus(ChannelInfo2.RemindStatus.On);
                } else {
                    channelInfo.setRemindStatus(ChannelInfo2.RemindStatus.Off);
                }

                this.saveDevice(channelInfo);
            }

            return result;
        }
    }

    /**
     * Reads the current plan first, then rewrites each entry's vibrate flag. Enabling with no
     * entries sends one default entry instead, and disabling with a null plan sends an empty list.
     */
    public boolean setRemindEnabled(String deviceId, boolean enable) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        List<ReminderSetting> remindSettings = this.getRemindPlan(deviceId);
        boolean isOnlyChangeAudio = false;
        if (enable) {
            if (remindSettings != null && remindSettings.size() != 0) {
                Iterator<ReminderSetting> iterator = remindSettings.iterator();

                while (iterator.hasNext()) {
                    ReminderSetting face = iterator.next();
                    face.setVibrate(true);
                }
            } else {
                // Marks that the entry below was built here rather than read from the device; this
                // later becomes the channel's configured flag.
                isOnlyChangeAudio = true;
                remindSettings = new ArrayList<>();
                ReminderSetting face1 = new ReminderSetting();
                face1.setInterval(0);
                face1.setRepeatCount(0);
                face1.setVolume(0);
                // All seven repeat-day flags are set, while interval, repeat count and volume are
                // left at 0.
                face1.setRepeatDays(new boolean[]{true, true, true, true, true, true, true});
                face1.setVibrate(true);
                remindSettings.add(face1);
            }
        } else {
            if (remindSettings == null) {
                remindSettings = new ArrayList<>();
            }
            Iterator<ReminderSetting> iterator = remindSettings.iterator();

            while (iterator.hasNext()) {
                ReminderSetting face2 = iterator.next();
                face2.setVibrate(false);
            }
        }

        boolean result = this.businessApi.setMembers(String.valueOf(channelInfo.getIndex()), channelInfo.getDeviceId(),
                remindSettings);
        if (result) {
            channelInfo.setRemindStatus(enable ? ChannelInfo2.RemindStatus.On : ChannelInfo2.RemindStatus.Off);
            // The configured flag is true only when a default entry was built, that is when
            // enabling found no existing plan.
            channelInfo.setConfigured(isOnlyChangeAudio);
            this.saveDevice(channelInfo);
        }

        return result;
    }

    public UpgradeInfo getRecordById(String identity, String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        UpgradeInfo imageInfo = businessApi.getTriple(identity, channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
        // A null answer from the service is turned into BusinessException code 9 instead of being
        // returned.
        if (imageInfo == null) {
            throw new BusinessException(9);
        }

        return imageInfo;
    }

    /**
     * Maps the recovery state onto the cached SD card state. StartRecover and InRecover give
     * Initing, NoSdcard gives Nocard, AlreadyRecover gives Nor and SdcardError gives Exception.
     * Any other state leaves ss null, and that null is still stored.
     */
    public ChannelInfo2.RecoverState recoverSdCard(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        ChannelInfo2.RecoverState state = businessApi.getPair(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
        ChannelInfo2.SdcardState ss = null;

        if (state != ChannelInfo2.RecoverState.StartRecover && state != ChannelInfo2.RecoverState.InRecover) {
            if (state == ChannelInfo2.RecoverState.NoSdcard) {
                ss = ChannelInfo2.SdcardState.Nocard;
            } else if (state == ChannelInfo2.RecoverState.AlreadyRecover) {
                ss = ChannelInfo2.SdcardState.Nor;
            } else if (state == ChannelInfo2.RecoverState.SdcardError) {
                ss = ChannelInfo2.SdcardState.Exception;
            }
        } else {
            ss = ChannelInfo2.SdcardState.Initing;
        }

        channelInfo.setSdcardState(ss);
        saveDevice(channelInfo);

        return state;
    }

    public List<StrategyInfo> getDeviceGroups() throws BusinessException {
        return businessApi.listCategories();
    }

    /**
     * A null plan returns false before any lookup. The remote call takes the channel index first
     * and the device id second.
     */
    public boolean setMotionDetectPlan(String deviceId, List<DaySchedule> weekSchedule) throws BusinessException {
        if (weekSchedule == null) {
            return false;
        }

        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.addItems(channelInfo.getIndex(), channelInfo.getDeviceId(), weekSchedule);
    }

    public boolean setHeaderDetect(String deviceId, boolean enable) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.removeFlag(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), enable);
    }

    /**
     * Not tied to a channel: it returns the service's listModels result directly.
     */
    public List<CloudStrategy> getDeviceList() throws BusinessException {
        return businessApi.listModels();
    }

    public List<NotifyOptions> getShareInfos(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        return businessApi.listFavorites(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    public boolean setCruisePoints(String deviceId, List<DeviceConfig> cruiseParams) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        return businessApi.setCruiseConfig(channelInfo.getDeviceId(), channelInfo.getIndex(), cruiseParams);
    }

    public boolean setMotionDetectWindow(String deviceId, String url) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        return businessApi.hasTriple(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()), url);
    }

    /**
     * Builds the toggle list sent to the device. Turning detection off also turns off header
     * detection when the channel or its device record has the HeaderDetect capability.
     */
    public boolean enableMotionDetect(String deviceId, boolean enable) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);

        List<Toggle> toggleList = new ArrayList<>();
        Toggle mdToggle = new Toggle();
        mdToggle.setName(DeviceInfo.AiFeature.motionDetect.name());
        mdToggle.setEnabled(enable);
        toggleList.add(mdToggle);
        if (!enable) {
            // The device record is found through a uuid rebuilt from the id passed in, not through
            // the channel's stored device uuid.
            DeviceInfo deviceConfig = getDeviceConfig(DeviceDataConverter.rebuildUuid(deviceId));
            if (channelInfo.hasCapability(DeviceInfo.Capability.HeaderDetect) || (deviceConfig != null && deviceConfig.hasCapability(DeviceInfo.Capability.HeaderDetect))) {
                Toggle mdHeadToggle = new Toggle();
                mdHeadToggle.setName(DeviceInfo.AiFeature.headerDetect.name());
                mdHeadToggle.setEnabled(enable);
                toggleList.add(mdHeadToggle);
            }
        }

        // This remote result is what the method returns, whatever happens in the plan step below.
        boolean result = businessApi.setEntries(channelInfo.getDeviceId(), channelInfo.getIndex(), toggleList);
        boolean noRecordPlan = true;
        List<DaySchedule> weekSchedules = getMotionDetectPlan(deviceId);

        // Assumes the fetched plan has at least seven day entries. Any day with a range means a
        // plan already exists.
        for (int i = 0; i < 7; i++) {
            if (weekSchedules.get(i).getRanges().size() != 0) {
                noRecordPlan = false;
                break;
            }
        }

        boolean isSetRecord = false;
        // The all-day plan is written only when detection is being turned on and all seven days
        // are empty.
        if (enable && noRecordPlan) {
            // no record plan yet: record all day, every day
            List<DaySchedule> weekSchedulesTem = new ArrayList<>();
            DaySchedule daySchedule;
            List<TimeRange> timeRanges;
            // The i-th enum constant labels the i-th built day, so day order follows the enum's
            // declaration order.
            DaySchedule.Weekday[] Weekday = new DaySchedule().getDay().values();
            for (int i = 0; i < 7; i++) {
                daySchedule = new DaySchedule();
                timeRanges = new ArrayList<>();
                TimeRange timeRange = new TimeRange();
                // Each day gets a single range from 00:00 to 23:59.
                timeRange.setStartHour(0);
                timeRange.setStartMinute(0);
                timeRange.setEndHour(23);
                timeRange.setEndMinute(59);
                timeRanges.add(timeRange);
                daySchedule.setDay(Weekday[i]);
                daySchedule.setRanges(timeRanges);
                weekSchedulesTem.add(daySchedule);
            }
            for (int i = 0; i < 7; i++) {
                // Logs each day name followed by its range numbers joined with no separator, so 0,
                // 0, 23, 59 appears as 002359.
                Logger2.log("7*24", weekSchedulesTem.get(i).getDay().toString() + weekSchedulesTem.get(i).getRanges().get(0).getStartHour() + weekSchedulesTem.get(i).getRanges().get(0).getStartMinute()
                        + weekSchedulesTem.get(i).getRanges().get(0).getEndHour() + weekSchedulesTem.get(i).getRanges().get(0).getEndMinute());
            }
            if (setMotionDetectPlan(deviceId, weekSchedulesTem)) {
                channelInfo.setConfigured(true);
            }
            isSetRecord = true;
        }

        // The final value is isSetRecord. It is true whenever a full-week plan was attempted,
        // whatever setMotionDetectPlan returned, and false otherwise.
        channelInfo.setConfigured(isSetRecord);
        this.saveDevice(channelInfo);

        return result;
    }

    public ConfigItem clearStorage(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        // Whatever the service returns, the cached config id is reset to 0 and saved.
        ConfigItem storageInfo = this.businessApi.getGroup(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
        if (channelInfo != null) {
            channelInfo.setConfigId(0L);
            this.saveDevice(channelInfo);
        }
        return storageInfo;
    }

    public ConfigItem getPublicLive(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        ConfigItem storageInfo = this.businessApi.getHost(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
        // Only a returned item whose label is null resets the cached config id to 0; a null item
        // leaves the cache as it was.
        if (storageInfo != null && storageInfo.getLabel() == null) {
            channelInfo.setConfigId(0L);
            this.saveDevice(channelInfo);
        }

        return storageInfo;
    }

    public boolean stopPanoScan(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        if (channelInfo.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
            throw new BusinessException(3010);
        } else {
            return this.businessApi.stopPanoScan(channelInfo.getDeviceId());
        }
    }

    public String getPanoPictureUrl(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        if (channelInfo.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
            throw new BusinessException(3010);
        } else {
            // A non-null URL is stored on the device record as its serial number and saved; a null
            // URL changes nothing.
            String value = this.businessApi.getPanoPictureUrl(channelInfo.getDeviceId());
            if (value != null) {
                DeviceInfo deviceConfig = this.getDeviceConfig(channelInfo.getDeviceUuid());
                if (deviceConfig != null) {
                    deviceConfig.setSerialNo(value);
                    this.saveDeviceConfig(deviceConfig);
                }
            }

            return value;
        }
    }

    public int getPanoScanProgress(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        if (channelInfo.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
            throw new BusinessException(3010);
        } else {
            return this.businessApi.getPanoScanProgress(channelInfo.getDeviceId());
        }
    }

    public boolean getImageReverse(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        // The value read from the device is always mirrored into the cached reverse mode, not only
        // on change.
        boolean isReverse = this.businessApi.removePair(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
        channelInfo.setReverseMode(isReverse ? ChannelInfo2.ReverseMode.Reverse : ChannelInfo2.ReverseMode.Normal);
        this.saveDevice(channelInfo);

        return isReverse;
    }

    /**
     * Uses the same listAvailable query that getNextSnapshotDayTime reads its last entry from.
     */
    public List<UpgradeInfo> getRecords(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        return this.businessApi.listAvailable(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    public UpgradeInfo getLatestRecord(String dev) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(dev);
        return this.businessApi.findPair(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    public UpgradeInfo getEarliestRecord(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        return this.businessApi.findPairAlt(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    public boolean stopRecord(String deviceId) throws BusinessException {
        // -1 selects the stop branch of setRecordState, and the null tp is not used on that
        // branch.
        return this.setRecordState(deviceId, -1, null);
    }

    public List<RepeatSchedule> getRecordPlan(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.getRecordPlan(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    public List<WeekSchedule> getAlarmConfigs(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.getAlarmPlanConfig(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    public List<ReminderSetting> getRemindPlan(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        // The index string comes first and the device id second, the reverse of most calls here.
        return businessApi.getRemindPlan(String.valueOf(channelInfo.getIndex()), channelInfo.getDeviceId());
    }

    public List<DaySchedule> getMotionDetectPlan(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.listChannels(channelInfo.getIndex(), channelInfo.getDeviceId());
    }

    /**
     * Answers from the cached channel alone; no remote call is made.
     */
    public boolean isConnected(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return channelInfo.isConnected();
    }

    public ChannelInfo2.SensibilityLevel getMotionDetectSensitivity(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.getMotionDetectSensitive(channelInfo.getDeviceId(), channelInfo.getIndex());
    }

    public PageInfo getStorageInfo(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.getMotionDetectWindow(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    public boolean isRecording(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.getHeaderDetect(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }

    /**
     * Throws code 9 if either the channel or its device record is missing. Otherwise it returns
     * the remote cruise list after adding the cruise-enabled state and the collection points to
     * it.
     */
    public List<DeviceConfig> getCruisePoints(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        if (channelInfo == null) {
            throw new BusinessException(9);
        } else {
            boolean enabled = false;
            DeviceInfo deviceConfig = this.getDeviceConfig(channelInfo.getDeviceUuid());
            if (deviceConfig == null) {
                throw new BusinessException(9);
            } else {
                String value = DeviceInfo.AiFeature.regularCruise.name();
                enabled = this.isAbilityEnabled(deviceId, value);
                List<String> points = new ArrayList<>();
                // Points are fetched only when the channel or the device has the CollectionPoint
                // capability; without it an empty list is attached.
                if (channelInfo.hasCapability(DeviceInfo.Capability.CollectionPoint) || deviceConfig.hasCapability(DeviceInfo.Capability.CollectionPoint)) {
                    points = businessApi.getCollections(channelInfo.getDeviceId(), channelInfo.getIndex());
                }
                List<DeviceConfig> deviceConfigList = businessApi.listDetailsFor(channelInfo.getDeviceId(), channelInfo.getIndex());
                // With no remote entries a placeholder is appended: priority -1, description
                // "default" and an empty property list. Otherwise only the first entry receives
                // the enabled flag and the points.
                if (deviceConfigList.size() == 0) {
                    DeviceConfig deviceConfig1 = new DeviceConfig();
                    deviceConfig1.setPriority(-1);
                    deviceConfig1.setEnabled(enabled);
                    deviceConfig1.setTags(points);
                    deviceConfigList.add(deviceConfig1);
                    deviceConfig1.setProperties(new ArrayList<>());
                    deviceConfig1.setDescription("default");
                } else {
                    deviceConfigList.get(0).setEnabled(enabled);
                    deviceConfigList.get(0).setTags(points);
                }
                return deviceConfigList;
            }
        }
    }

    /**
     * Gives the same answer as isAbilityEnabled called with the motionDetect feature name.
     */
    public boolean isMotionDetectEnabled(String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = this.getDevice(deviceId);
        String value = DeviceInfo.AiFeature.motionDetect.name();
        return this.businessApi.checkValue(channelInfo.getDeviceId(), channelInfo.getIndex(), value);
    }

    /**
     * Passes the id straight through without a channel lookup.
     */
    public boolean isCloudEnabled(String deviceId) throws BusinessException {
        return businessApi.isEnabled(deviceId);
    }

    public boolean isAbilityEnabled(String deviceId, String name) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.checkValue(channelInfo.getDeviceId(), channelInfo.getIndex(), name);
    }

    public List<OrderHistoryInfo> getRecordHistory(String dev, String type) throws BusinessException {
        // Both arguments go through unchanged. getNextRecordDayTime instead passes a device id and
        // an index string to the same call.
        return businessApi.listTasks(dev, type);
    }

    /**
     * setAuthUsers calls this right after its update, to decide the share role and trusted flags.
     */
    public DeviceChannels getAuthUsers(final String deviceId) throws BusinessException {
        ChannelInfo2 channelInfo = getDevice(deviceId);
        return businessApi.getDeviceShare(channelInfo.getDeviceId(), String.valueOf(channelInfo.getIndex()));
    }
}
