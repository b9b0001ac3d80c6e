/*
 * Keeps one shared object that runs access-point operations against a BusinessProvider and the
 * caches reached through ProviderManager. Most public methods read a cached Device by id and send
 * its serial number and IP address to the provider. Some of them then write the changed Device
 * back to the AP cache, and only after the remote call succeeds. The switch state written by
 * getApGuard and the two enable methods is read again by setSchedules. listDevices builds menu
 * items from the channel cache and then refines each one with the provider's PoiInfo list and the
 * caller's linkages.
 */
package com.mm.android.devicemanagermodule.device;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DownloadTask;
import com.android.business.model.MenuEntry;
import com.android.business.model.PoiInfo;
import com.android.business.model.ReminderSetting;
import com.android.business.provider.ProviderManager;
import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ApManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile ApManager instance;
    /**
     * Taken once when the instance is built; every remote call in this class goes through it.
     */
    private BusinessProvider apService;
    private final int selectedIndex = -1;

    private ApManager() {
        apService = BusinessProviderHolder.getInstance();
    }

    /**
     * Every public method that takes an AP id starts here and uses the returned Device directly,
     * so the id is expected to be in the AP cache.
     */
    public Device getChannel(String apId) throws BusinessException {
        return ProviderManager.getApCacheProvider().getAp(apId);
    }

    private DeviceInfo getDevice(String deviceId) throws BusinessException {
        return ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
    }

    /**
     * Changes made to a cached Device are kept only once they pass through here; setName and
     * setEnabled make no remote call at all.
     */
    private void saveChannel(Device channel) throws BusinessException {
        ProviderManager.getApCacheProvider().updateAp(channel);
    }

    private ChannelInfo2 getDeviceInfo(String channelId) throws BusinessException {
        return ProviderManager.getChannelCacheProvider().findChannel(channelId);
    }

    /**
     * Name holds the device's serial, as a linkage names its device, description the channel index
     * as decimal text and icon the device's key in the device cache; listDevices later matches
     * PoiInfo names and addresses against them and looks the device up by icon.
     */
    private MenuEntry toItem(ChannelInfo2 channelInfo) {
        MenuEntry result = new MenuEntry();
        result.setName(channelInfo.getDeviceId());
        result.setIcon(channelInfo.getDeviceUuid());
        result.setDescription(String.valueOf(channelInfo.getIndex()));
        result.setTag(channelInfo.getTag());
        result.setLink(channelInfo.getLink());
        // Featured is true only for ChannelOnlineState.Online; enabled, hidden and visible start
        // false and may be changed later by listDevices.
        result.setFeatured(channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online);
        result.setEnabled(false);
        result.setHidden(false);
        result.setVisible(false);
        // A failed device lookup is only logged, so the item is still built and its capabilities
        // come from the channel alone.
        DeviceInfo remoteDevice = null;
        try {
            remoteDevice = getDevice(channelInfo.getDeviceUuid());
        } catch (BusinessException e2) {
            e2.printStackTrace();
        }
        // Selected means remote control and locked means PTZ, taken from the channel or from its
        // device.
        result.setSelected(channelInfo.hasCapability(DeviceInfo.Capability.RemoteControl) || (remoteDevice != null && remoteDevice.hasCapability(DeviceInfo.Capability.RemoteControl)));
        result.setLocked(channelInfo.hasCapability(DeviceInfo.Capability.PTZ) || (remoteDevice != null && remoteDevice.hasCapability(DeviceInfo.Capability.PTZ)));
        return result;
    }

    public void setName(String apId, String apName) throws BusinessException {
        Device entry = getChannel(apId);
        entry.setLocation(apName);
        saveChannel(entry);
    }

    public boolean setPasswordFor(String apId, String password, String bindId) throws BusinessException {
        // Runs setApName against an id that DeviceDataConverter derives from apId, the password
        // and 4, not against apId itself.
        return setApName(DeviceDataConverter.buildIndexedUuidAlt(apId, password, 4), bindId);
    }

    public boolean setApName(String apId, String name) throws BusinessException {
        Device entry = getChannel(apId);
        // The remote call comes first, so when it fails the cached entry is left unchanged and
        // false is returned.
        boolean isSuccess = apService.addTriple(entry.getSerialNumber(), entry.getIpAddress(), name);
        if (isSuccess) {
            entry.setMacAddress(name);
            saveChannel(entry);
        }
        return isSuccess;
    }

    public boolean setSchedules(String apId, List<ReminderSetting> schedules) throws BusinessException {
        Device entry = getChannel(apId);
        if (schedules != null) {
            for(ReminderSetting schedule : schedules){
                // The vibrate flag of each schedule follows the cached switch state (on gives
                // true). That state is last written by getApGuard or by an enable method.
                schedule.setVibrate(entry.getSwitchState() == Device.SwitchState.on);
            }
        }
        return updateSchedule(apId, schedules);
    }

    public boolean deleteChannel(String apId) throws BusinessException {
        Device entry = getChannel(apId);
        // The AP leaves the cache only after the provider reports that the delete succeeded.
        boolean isSuccess = apService.deleteApDevice(entry.getSerialNumber(), entry.getIpAddress());
        if (isSuccess) {
            ProviderManager.getApCacheProvider().removeAp(apId);
        }
        return isSuccess;
    }

    private boolean updateSchedule(String apId, List<ReminderSetting> schedules) throws BusinessException {
        // A null list returns false without any remote call; an empty list is still sent.
        if (schedules == null) {
            return false;
        }
        Device channel = getChannel(apId);
        boolean isSuccess = apService.removeMembers(channel.getSerialNumber(), channel.getIpAddress(), schedules);
        return isSuccess;
    }

    public boolean hasOnlineChannel() throws BusinessException {
        List<Device> result = ProviderManager.getApCacheProvider().getAllAps();
        for (Device channel : result) {
            // An entry counts only when isOnline() is true and its OnlineState is online. Null
            // entries are skipped, and an empty cache gives false.
            if (channel != null && channel.isOnline() && channel.getOnlineState() == Device.OnlineState.online) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first check avoids taking the lock once the instance exists; the second check inside the
     * lock stops two racing threads from each building one.
     */
    public static ApManager getInstance() {
        if (instance == null) {
            synchronized (ApManager.class) {
                if (instance == null) {
                    instance = new ApManager();
                }
            }
        }
        return instance;
    }

    public boolean setLinkage(String id, PoiInfo poi) throws BusinessException {
        Device entry = getChannel(id);
        boolean isSuccess = apService.setApLinkage(entry.getSerialNumber(), entry.getIpAddress(), poi);
        return isSuccess;
    }

    public DownloadTask getUpgradeProgress(String id) throws BusinessException {
        Device entry = getChannel(id);
        return apService.getApUpgradeProcess(entry.getSerialNumber(), entry.getIpAddress());
    }

    public List<PoiInfo> getLinkages(String id) throws BusinessException {
        Device entry = getChannel(id);
        return apService.getApLinkages(entry.getSerialNumber(), entry.getIpAddress());
    }

    public boolean deleteLinkages(String id, List<PoiInfo> list) throws BusinessException {
        Device entry = getChannel(id);
        return apService.findAttributes(entry.getSerialNumber(), entry.getIpAddress(), list);
    }

    public void setEnabled(String id, boolean enabled) throws BusinessException {
        Device entry = getChannel(id);
        // Changes only the cached online flag; the device is not contacted.
        entry.setOnline(enabled);
        saveChannel(entry);
    }

    public void upgradeAp(String id, String location) throws BusinessException {
        Device entry = getChannel(id);
        // The location goes first, ahead of the serial and IP, and the provider's result is
        // discarded.
        apService.removeTriple(location, entry.getSerialNumber(), entry.getIpAddress());
    }

    public List<ReminderSetting> getSchedules(String id) throws BusinessException {
        Device entry = getChannel(id);
        return apService.listRecords(entry.getSerialNumber(), entry.getIpAddress());
    }

    /**
     * Turns the switch on or off remotely and caches the new state on success. When enabling with
     * withSchedule, it then sends one ReminderSetting: zero interval, repeat count and volume, all
     * seven days and vibrate on. The result of that schedule call does not affect the return
     * value.
     */
    public boolean enableWithDefaultSchedule(String id, boolean enabled, boolean withSchedule) throws BusinessException {
        Device entry = getChannel(id);
        boolean isSuccess = apService.setFlagAlt(entry.getSerialNumber(), entry.getIpAddress(), enabled);
        if (isSuccess) {
            entry.hasSwitchFlag(enabled ? Device.SwitchState.on : Device.SwitchState.off);
            saveChannel(entry);
        }

        if (enabled && withSchedule && isSuccess) {
            List<ReminderSetting> reminderSettings = new ArrayList();
            ReminderSetting reminderSetting = new ReminderSetting();
            reminderSetting.setInterval(0);
            reminderSetting.setRepeatCount(0);
            reminderSetting.setVolume(0);
            boolean[] days = {true, true, true, true, true, true, true};
            reminderSetting.setRepeatDays(days);
            reminderSetting.setVibrate(true);
            reminderSettings.add(reminderSetting);
            updateSchedule(id, reminderSettings);
        }
        return isSuccess;
    }

    public boolean removeDevice(String id) throws BusinessException {
        // The provider gets only the serial extracted from the id and an empty IP. On success the
        // cache drops every AP of that device, keyed by the full id.
        String deviceId = DeviceDataConverter.extractSnCode(id);
        boolean isSuccess = apService.deleteApDevice(deviceId, "");
        if (isSuccess) {
            ProviderManager.getApCacheProvider().removeApsOfDevice(id);
        }
        return isSuccess;
    }

    public boolean setWeekSchedules(String id, List<DaySchedule> users) throws BusinessException {
        if (users != null) {
            for (DaySchedule schedule : users) {
            }
        }
        // A null list returns false before the AP is even looked up.
        if (users == null) {
            return false;
        }
        Device entry = getChannel(id);
        boolean isSuccess = apService.addItemsTo(entry.getSerialNumber(), entry.getIpAddress(), users);
        return isSuccess;
    }

    public boolean getApGuard(String id) throws BusinessException {
        Device entry = getChannel(id);
        // The guard state read from the device is cached as the switch state, so the cache matches
        // the device after this call.
        boolean guardOn = apService.getApGuard(entry.getSerialNumber(), entry.getIpAddress());
        entry.hasSwitchFlag(guardOn ? Device.SwitchState.on : Device.SwitchState.off);
        saveChannel(entry);
        return guardOn;
    }

    /**
     * Same switch handling as enableWithDefaultSchedule. The follow-up sends seven whole-day
     * DaySchedules through setWeekSchedules, and that result is ignored.
     */
    public boolean enableWithWeekSchedule(String id, boolean enabled, boolean withSchedule) throws BusinessException {Device entry = getChannel(id);
        boolean isSuccess = apService.setFlagAlt(entry.getSerialNumber(), entry.getIpAddress(), enabled);
        if (isSuccess) {
            entry.hasSwitchFlag(enabled ? Device.SwitchState.on : Device.SwitchState.off);
            saveChannel(entry);
        }
        DaySchedule user = new DaySchedule();

        if (enabled && withSchedule && isSuccess) {
            user.getDay();
            DaySchedule.Weekday[] week = DaySchedule.Weekday.values();
            List<DaySchedule> users = new ArrayList();
            // week[i] needs DaySchedule.Weekday to have at least seven constants; day i gets the
            // i-th constant.
            for (int i = 0; i < 7; i++) {
                // One whole-day range (00:00-23:59) per weekday
                DaySchedule daySchedule = new DaySchedule();
                TimeRange range = new TimeRange();
                List<TimeRange> ranges = new ArrayList<>();
                range.setStartHour(0);
                range.setStartMinute(0);
                range.setEndHour(23);
                range.setEndMinute(59);
                ranges.add(range);
                daySchedule.setDay(week[i]);
                daySchedule.setRanges(ranges);
                users.add(daySchedule);
            }
            for (int i = 0; i < 7; i++) {
                // The parts are joined with no separator, so Monday logs as its day name followed
                // by "002359" (0, 0, 23, 59).
                Logger2.d("7*24", users.get(i).getDay().toString() +
                                users.get(i).getRanges().get(0).getStartHour() +
                                users.get(i).getRanges().get(0).getStartMinute() +
                                users.get(i).getRanges().get(0).getEndHour() +
                                users.get(i).getRanges().get(0).getEndMinute());
            }
            setWeekSchedules(id, users);
        }
        return isSuccess;
    }

    public Device findChannel(String groupId, String id) throws BusinessException {
        return ProviderManager.getApCacheProvider().findAp(groupId, id);
    }

    /**
     * Builds one item per channel that is not ignored and whose device exists and is not IHG. An
     * item is refined when a PoiInfo's address equals its description (the channel index) and its
     * name equals its name (the serial). Example: index 2 on serial S matches a PoiInfo named S
     * with address "2".
     */
    public List<MenuEntry> listDevices(List<PoiInfo> linkages, int pos) throws BusinessException {
        List<PoiInfo> list = apService.getChnLinkNum();
        List<ChannelInfo2> result = ProviderManager.getChannelCacheProvider().getAllChannels();
        List<MenuEntry> groups = new ArrayList<>();
        for (ChannelInfo2 channelInfo : result) {
            if (channelInfo.isIgnored()) {
                continue;
            }
            // Unlike the lookup in toItem, a failure here is not caught and ends the whole
            // listing.
            DeviceInfo remoteDevice = getDevice(channelInfo.getDeviceUuid());
            if (remoteDevice != null && remoteDevice.getDeviceType() != DeviceInfo.DeviceType.IHG) {
                groups.add(toItem(channelInfo));
            }
        }
        for (MenuEntry group1 : groups) {
            for (PoiInfo info1 : list) {
                if (info1.getAddress().equals(group1.getDescription()) && info1.getName().equals(group1.getName())) {
                    ChannelInfo2 channelInfo = null;
                    DeviceInfo remoteDevice = null;
                    try {
                        remoteDevice = getDevice(group1.getIcon());
                        if (remoteDevice != null) {
                            // The channel is found again by a key built from the device uuid and
                            // the PoiInfo address. If none is found, the item keeps the values
                            // toItem gave it.
                            String uuidPlain = DeviceDataConverter.buildUuidPlain(remoteDevice.getUuid(), info1.getAddress());
                            channelInfo = getDeviceInfo(uuidPlain);
                        }
                    } catch (BusinessException e1) {
                        e1.printStackTrace();
                    }
                    if (channelInfo == null) {
                        continue;
                    }
                    group1.setName(info1.getName());
                    group1.setDescription(info1.getAddress());
                    group1.setTag(channelInfo.getTag());
                    group1.setLink(channelInfo.getLink());
                    group1.setFeatured(channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online);
                    group1.setEnabled(false);
                    group1.setHidden(false);
                    // Enabled when linkages holds an item with the same name and address; hidden when
                    // the item at pos matches as well. pos must be -1 or a valid index into linkages.
                    if (!linkages.isEmpty()) {
                        for (PoiInfo poi : linkages) {
                            if (poi.getName().equals(info1.getName()) && poi.getAddress().equals(info1.getAddress())) {
                                group1.setEnabled(true);
                                if (pos != -1) {
                                    PoiInfo info = linkages.get(pos);
                                    if (info.getName().equals(info1.getName())
                                            && info.getAddress().equals(info1.getAddress())) {
                                        group1.setHidden(true);
                                    }
                                }
                            }
                        }
                    }
                    // Visible follows the PoiInfo's favorite flag and is only ever set for matched
                    // items.
                    group1.setVisible(info1.isFavorite());
                    // remoteDevice cannot be null here, because channelInfo is only assigned after
                    // remoteDevice was found.
                    group1.setSelected(channelInfo.hasCapability(DeviceInfo.Capability.RemoteControl) || remoteDevice.hasCapability(DeviceInfo.Capability.RemoteControl));
                    group1.setLocked(channelInfo.hasCapability(DeviceInfo.Capability.PTZ) || remoteDevice.hasCapability(DeviceInfo.Capability.PTZ));
                }
            }
        }
        return groups;
    }

    public List<DaySchedule> getWeekSchedules(String id) throws BusinessException {
        Device entry = getChannel(id);
        // Returns the provider's week schedule list for the AP as it is, without caching it.
        return apService.listSubscriptions(entry.getSerialNumber(), entry.getIpAddress());
    }
}
