/*
 * Static predicates that decide which detail-page features apply to a device. Each one combines
 * the page's DeviceType with capability flags, connect state, sharing or the IHG device kind, read
 * from DeviceInfo, Device or ChannelInfo2. Every method that takes a model tolerates null except
 * isDisabledForMode. isAbilityUnsupported and hasWr1Sensor also query the channel or AP cache
 * providers, and any exception there leaves their result false. Four methods (isLockedInApMode,
 * isLockedApMode, isApLockState, isApLockedStatus) compute the same AP-and-LOCK test.
 */
package com.mm.android.devicemanagermodule.detail;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment.DeviceType;

public class DetailFeatureRules {

    /**
     * True only for an AP page whose device's connect state equals ProductModel.LOCK; a null
     * device gives false.
     */
    public static boolean isLockedInApMode(Device device, DeviceType deviceType) {
        return ((deviceType == DeviceType.AP)
                && (device != null && device.getConnectState() == DeviceInfo.ProductModel.LOCK));
    }

    /**
     * Returns the model's WiFi-enabled flag, or false for a null model.
     */
    public static boolean isMultiChannel(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.isWifiEnabled();
    }

    /**
     * The capability may come from the device or the channel, and either may be null; the result
     * is true when any non-null one has TimedCruise.
     */
    private static boolean isTimedCruiseSupported(DeviceInfo deviceInfo, ChannelInfo2 channelInfo) {
        return (deviceInfo != null && deviceInfo.hasCapability(DeviceInfo.Capability.TimedCruise))
                || (channelInfo != null
                && channelInfo.hasCapability(DeviceInfo.Capability.TimedCruise));
    }

    public static boolean isTimedCruiseAllowed(DeviceInfo deviceInfo, ChannelInfo2 channelInfo,
            DeviceType deviceType) {
        // AP pages never allow timed cruise, whatever the capabilities.
        return deviceType != DeviceType.AP && isTimedCruiseSupported(deviceInfo, channelInfo);
    }

    public static boolean isSrSupported(DeviceInfo deviceInfo, DeviceType deviceType) {
        // This negates a chain of excluding conditions, so it is true only for a non-null, non-IHG
        // device with SR on a page that is not FITTING, ARC, AP or CHANNEL. The null test comes
        // before getDeviceType, so a null model short-circuits to false.
        return !(deviceType == DeviceType.FITTING || deviceInfo == null
                || deviceInfo.getDeviceType() == DeviceInfo.DeviceType.IHG
                || deviceType == DeviceType.ARC || deviceType == DeviceType.AP
                || deviceType == DeviceType.CHANNEL || !(deviceInfo.hasCapability(
                DeviceInfo.Capability.SR)));
    }

    public static boolean supportsDeviceSettings(DeviceType deviceType) {
        // Only CHANNEL and FITTING pages lack device settings; a null type counts as supported.
        return deviceType != DeviceType.CHANNEL && deviceType != DeviceType.FITTING;
    }

    public static boolean isApDeviceEditable(DeviceType deviceType, Device device) {
        // Needs an AP page, a favorite device and a connect state other than LOCK, WE1, WL1 or
        // WS1. For example, a favorite device in WE1 state is not editable, although
        // isApWirelessDevice accepts it.
        return (device != null && deviceType == DeviceType.AP
                && device.getConnectState() != DeviceInfo.ProductModel.LOCK
                && device.getConnectState() != DeviceInfo.ProductModel.WE1
                && device.getConnectState() != DeviceInfo.ProductModel.WL1
                && device.getConnectState() != DeviceInfo.ProductModel.WS1
                && device.isFavorite());
    }

    public static boolean isLocalRecordAllowed(DeviceType deviceType, DeviceInfo deviceInfo) {
        return deviceType != DeviceType.CHANNEL && hasLocalRecord(deviceInfo);
    }

    public static boolean isFittingSensor(DeviceType deviceType, DeviceDetail2 deviceInfo) {
        // Only FITTING pages whose model is the infrared sensor or the move sensor qualify.
        return (deviceType == DeviceType.FITTING && deviceInfo != null && (
                deviceInfo.getProductModel() == DeviceInfo.ProductModel.INFRARED_SENSOR
                        || deviceInfo.getProductModel()
                        == DeviceInfo.ProductModel.MOVE_SENSOR));
    }

    /**
     * Same test as isLockedInApMode.
     */
    public static boolean isLockedApMode(Device device, DeviceType deviceType) {
        return (deviceType == DeviceType.AP)
                && (device != null && device.getConnectState() == DeviceInfo.ProductModel.LOCK);
    }

    public static boolean hasLocalRecord(DeviceInfo deviceInfo) {
        return ((deviceInfo != null) && (deviceInfo.hasCapability(
                DeviceInfo.Capability.LocalRecord)));
    }

    public static boolean isCkSupported(DeviceInfo deviceInfo, DeviceType deviceType) {
        // Applies the same exclusions as isSrSupported but checks the CK capability, and it also
        // rejects shared devices.
        return deviceType != DeviceType.FITTING && deviceInfo != null
                && deviceInfo.getDeviceType() != DeviceInfo.DeviceType.IHG
                && deviceType != DeviceType.ARC && deviceType != DeviceType.AP
                && deviceType != DeviceType.CHANNEL
                && deviceInfo.hasCapability(DeviceInfo.Capability.CK) && !deviceInfo.isShared();
    }

    public static boolean isNotMultiFittingApArc(DeviceType deviceType) {
        // A null type passes because it matches none of the four excluded values.
        return deviceType != DeviceType.MULTI && deviceType != DeviceType.FITTING
                && deviceType != DeviceType.AP && deviceType != DeviceType.ARC;
    }

    public static boolean isApWirelessDevice(DeviceType deviceType, Device device) {
        // Accepts an AP device that is a favorite, or any AP device in WE1 state even when it is
        // not a favorite.
        return (device != null && deviceType == DeviceType.AP && (device.isFavorite()
                || device.getConnectState() == DeviceInfo.ProductModel.WE1));
    }

    /**
     * && binds tighter than ||. SINGLE, TP1S and CHANNEL each need a non-null device with
     * CloudStorage.
     */
    public static boolean hasCloudStorage(DeviceType deviceType, DeviceInfo deviceInfo) {
        // For example, MULTI with CloudStorage gives false, while TP1S or CHANNEL with
        // CloudStorage gives true.
        return ((deviceType == DeviceType.SINGLE || deviceType == DeviceType.TP1S) && deviceInfo
                != null && deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage)
                || deviceType == DeviceType.CHANNEL && deviceInfo != null && deviceInfo.hasCapability(
                DeviceInfo.Capability.CloudStorage));
    }

    /**
     * Same test as isLockedInApMode.
     */
    public static boolean isApLockState(Device device, DeviceType deviceType) {
        return (deviceType == DeviceType.AP
                && device != null && device.getConnectState() == DeviceInfo.ProductModel.LOCK);
    }

    public static boolean hasBreathingLight(DeviceInfo deviceInfo) {
        return (deviceInfo != null && deviceInfo.hasCapability(
                DeviceInfo.Capability.BreathingLight));
    }

    public static boolean isAbilityUnsupported(DeviceInfo deviceInfo, DeviceType deviceType) {
        // Defaults to false. Only SINGLE and TP1S pages look up channel 0 of the device in the
        // channel cache, and they report unsupported when that channel is online but
        // UIUtils.hasAbility rejects ability 128. A missing or offline channel gives false.
        boolean unsupported = false;
        if (deviceType == DeviceType.SINGLE || deviceType == DeviceType.TP1S) {
            try {
                ChannelInfo2 tempChannelInfo =
                        ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(),
                                0);
                unsupported = tempChannelInfo != null && tempChannelInfo.isOnline()
                        && !(UIUtils.hasAbility(tempChannelInfo, 128));
            } catch (Exception e) {
                // Any failure of the lookup, including a null deviceInfo, is logged and leaves the
                // result false.
                e.printStackTrace();
            }
        }
        return unsupported;
    }

    public static boolean isArcMode(DeviceType deviceType) {
        return deviceType == DeviceType.ARC;
    }

    public static boolean hasLocalStorage(DeviceType deviceType, DeviceInfo deviceInfo) {
        // Requires a SINGLE or TP1S page and a non-null, non-IHG model with LocalStorage.
        return ((deviceType == DeviceType.SINGLE || deviceType == DeviceType.TP1S) && deviceInfo
                != null && deviceInfo.getDeviceType() != DeviceInfo.DeviceType.IHG
                && deviceInfo.hasCapability(DeviceInfo.Capability.LocalStorage));
    }

    /**
     * Same test as isLockedInApMode.
     */
    public static boolean isApLockedStatus(Device device, DeviceType deviceType) {
        return (deviceType == DeviceType.AP
                && device != null && device.getConnectState() == DeviceInfo.ProductModel.LOCK);
    }

    public static boolean isAlarmCapable(DeviceInfo deviceInfo) {
        boolean alarmCapable = false;
        // Needs a non-null model with an IP address. A G1 product model then qualifies by itself;
        // otherwise the SLAlarm capability decides.
        if (deviceInfo != null && deviceInfo.getIpAddress() != null) {
            if (deviceInfo.getProductModel() == DeviceInfo.ProductModel.G1) {
                alarmCapable = true;
            } else if (deviceInfo.hasCapability(DeviceInfo.Capability.SLAlarm)) {
                alarmCapable = true;
            }
        }
        return alarmCapable;
    }

    public static boolean isDetailEditable(DeviceInfo deviceInfo, DeviceType deviceType) {
        // True for CHANNEL, TP1S or SINGLE pages when the device is non-null, not shared and not
        // IHG.
        return ((deviceType == DeviceType.CHANNEL || deviceType == DeviceType.TP1S
                || deviceType == DeviceType.SINGLE) && deviceInfo != null && !(deviceInfo.isShared())
                && deviceInfo != null && deviceInfo.getDeviceType() != DeviceInfo.DeviceType.IHG);
    }

    public static boolean isNotIhgSingle(DeviceType deviceType, DeviceInfo deviceInfo) {
        return ((deviceType == DeviceType.SINGLE || deviceType == DeviceType.TP1S)
                && deviceInfo != null && deviceInfo.getDeviceType() != DeviceInfo.DeviceType.IHG);
    }


    public static boolean isDisabledForMode(DeviceInfo deviceInfo, DeviceType deviceType) {
        // deviceInfo must be non-null, because isShared is called before the type test. The result
        // is true for a shared device on a CHANNEL, SINGLE or TP1S page.
        return deviceInfo.isShared() && (deviceType == DeviceType.CHANNEL
                || deviceType == DeviceType.SINGLE
                || deviceType == DeviceType.TP1S);
    }

    public static boolean isWlanSupported(DeviceInfo deviceInfo, DeviceType deviceType) {
        // ARC and TP1S pages return true without reading deviceInfo, so a null model is accepted
        // there. A SINGLE page needs a non-null, non-IHG model with WLAN, and every other type
        // gives false.
        return ((deviceType == DeviceType.SINGLE && deviceInfo != null && deviceInfo.getDeviceType()
                != DeviceInfo.DeviceType.IHG && deviceInfo.hasCapability(
                DeviceInfo.Capability.WLAN)
                && deviceType != DeviceType.AP)
                || deviceType == DeviceType.ARC || deviceType == DeviceType.TP1S);
    }

    public static boolean hasWr1Sensor(DeviceInfo deviceInfo, DeviceType deviceType) {
        boolean wr1Supported = false;
        // Only ARC and TP1S pages are checked; all others return false.
        if (deviceType == DeviceType.ARC || deviceType == DeviceType.TP1S) {
            boolean isWr1Device = false;

            try {
                // Scans the APs grouped under this device's uuid and stops at the first one whose
                // connect state is WR1.
                for (Device apDevice : ProviderManager.getApCacheProvider().getApsByGroup(
                        deviceInfo.getUuid())) {
                    if (apDevice.getConnectState() == DeviceInfo.ProductModel.WR1) {
                        isWr1Device = true;
                        break;
                    }
                }
            } catch (Exception e) {
                // A failed lookup, including one caused by a null deviceInfo, leaves isWr1Device
                // false, so the result is false.
                e.printStackTrace();
            }

            // Both conditions must hold: a WR1 AP in the group and an alarm-capable device as
            // decided by isAlarmCapable.
            wr1Supported = isAlarmCapable(deviceInfo) && isWr1Device;
        }
        return wr1Supported;
    }

    public static boolean supportsRd(DeviceInfo deviceInfo, DeviceType deviceType) {
        // RD needs the capability, a non-shared device and a page other than FITTING, AP or
        // CHANNEL.
        return deviceType != DeviceType.FITTING && deviceInfo != null && deviceInfo.hasCapability(
                DeviceInfo.Capability.RD) && deviceType != DeviceType.AP
                && deviceType != DeviceType.CHANNEL && !deviceInfo.isShared();
    }
}
