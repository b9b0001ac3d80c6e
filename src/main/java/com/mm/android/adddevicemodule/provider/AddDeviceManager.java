/*
 * Process-wide singleton that fronts one BusinessProvider for device-adding work. Most methods
 * forward a single call to the provider and return its result unchanged. addApDevice and addDevice
 * add steps of their own and are synchronized on the instance, so only one of the two runs at a
 * time. addApDevice caches a found device in the AP cache. addDevice derives passwords and a saved
 * location before refreshing the device caches.
 */
package com.mm.android.adddevicemodule.provider;

import android.content.Context;

import com.android.business.AppContextHolder;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.model.LinkInfo;
import com.android.business.provider.ProviderManager;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.List;

public class AddDeviceManager {
    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile AddDeviceManager instance;
    /**
     * Taken once from BusinessProviderHolder when the singleton is built; every method goes
     * through this one provider.
     */
    private BusinessProvider businessManager = BusinessProviderHolder.getInstance();

    private AddDeviceManager() {
    }

    public static AddDeviceManager getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AddDeviceManager.class) {
                if (instance == null) {
                    instance = new AddDeviceManager();
                }
            }
        }
        return instance;
    }

    public synchronized Device addApDevice(String deviceId, String deviceIP, String deviceName) throws BusinessException {
        // A null lookup becomes BusinessException(5) instead of a null return. A found device is
        // returned as whatever putAp yields after caching it under deviceId.
        Device device = this.businessManager.findTriple(deviceId, deviceIP, deviceName);
        if (device != null) {
            return ProviderManager.getApCacheProvider().putAp(deviceId, device);
        }
        throw new BusinessException(5);
    }

    public synchronized DeviceInfo addDevice(String deviceId, String deviceIP, String devicePassword, String deviceCapability) throws BusinessException {
        double longitude = 0.0d;
        // The RTSP password is derived with the fixed user "admin". A second password, derived
        // from deviceCapability, is computed inline in the updateLocation call.
        String newPassword = StringUtils.getRTSPAuthPassword("admin", devicePassword);
        String latStr = PreferenceHelper.getInstance(AppContextHolder.context).getString("ADD_DEVICE_LATITUDE");
        String longStr = PreferenceHelper.getInstance(AppContextHolder.context).getString("ADD_DEVICE_LONGITUDE");
        double latitude = 0.0d;
        // Coordinates come from saved preferences, and a missing or unparsable value keeps the 0.0
        // default. Latitude is parsed first, so latitude "31.2" with longitude "x" yields (31.2,
        // 0.0), while a bad latitude leaves both at 0.0.
        try {
            latitude = Double.parseDouble(latStr);
            longitude = Double.parseDouble(longStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only when updateLocation succeeds is the device list cleared and the device read back
        // from the cache by a UUID built from devicePassword and "4"; that read may itself return
        // null. Otherwise null is returned.
        if (this.businessManager.updateLocation(latitude, longitude, deviceId, deviceIP, devicePassword, newPassword, StringUtils.getRTSPAuthPassword(deviceCapability, devicePassword))) {
            ProviderManager.getDeviceProvider().clearDevices();
            return ProviderManager.getDeviceCacheProvider().getDevice(DeviceDataConverter.buildUuid(devicePassword, String.valueOf(4)));
        }
        return null;
    }

    /**
     * The methods below are unsynchronized one-line delegations, several of them to provider calls
     * with different names. Each passes the provider's result and any BusinessException straight
     * through.
     */
    public Boolean checkDeviceExists(String deviceId) throws BusinessException {
        return this.businessManager.checkDeviceBindOrNot(deviceId);
    }

    public List<LinkInfo> getDeviceModelsFromCloud(Context context) throws BusinessException {
        return this.businessManager.listAccounts(context);
    }

    public boolean stopSearchDevices(long deviceId) throws BusinessException {
        return this.businessManager.stopSearchDevices(deviceId);
    }

    public boolean openSdkLog(Context context, boolean toFile) throws BusinessException {
        return this.businessManager.setActiveWithContext(toFile, context);
    }

    public boolean initDevAccount(DEVICE_NET_INFO_EX netInfo, String deviceId) throws BusinessException {
        return this.businessManager.setNetInfo(netInfo, deviceId);
    }

    public boolean isDeviceOnline(String deviceId, String type) throws BusinessException {
        return this.businessManager.setValue(deviceId, type);
    }

    public DeviceInfo getOnlineDevice(String deviceId, String type) throws BusinessException {
        return this.businessManager.getSettingAlt(deviceId, type);
    }

    public List<LinkInfo> getDeviceModelsFromFile(Context context) throws BusinessException {
        return this.businessManager.listAccountsWithContext(context);
    }

    public boolean initDevAccountByIp(DEVICE_NET_INFO_EX netInfo, String deviceId) throws BusinessException {
        return this.businessManager.setNetInfoAlt(netInfo, deviceId);
    }

    public boolean setDevicePlanEnable(String deviceId) throws BusinessException {
        return this.businessManager.setDevicePlanEnable(deviceId);
    }

    public boolean modifyDevice(DEVICE_NET_INFO_EX netInfo, String deviceId) throws BusinessException {
        return this.businessManager.checkNetInfo(netInfo, deviceId);
    }

    public boolean setNetAccess(DEVICE_NET_INFO_EX netInfo, String deviceId) throws BusinessException {
        return this.businessManager.validateNetInfo(netInfo, deviceId);
    }
}
