/*
 * Gives other modules access to access-point entries, stored as Device records in the DeviceCache
 * singleton that the device and channel managers also use. Each method delegates to that store.
 * The keyed variants first build a composite uuid from the owning device's uuid with
 * DeviceDataConverter. getAll walks the device list from DeviceCacheManager and gathers each
 * device's entries, so it only returns entries whose owning device is cached.
 */
package com.mm.android.devicecachemodule.cache2;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.mm.android.devicecachemodule.cache.DeviceCacheApi;
import com.mm.android.devicecachemodule.cache.DeviceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * AP entries are cached as Device records in the same DeviceCache that the device and channel
 * managers use, so devices, channels and APs share one store.
 */
public class ApCacheManager {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance never hands
     * out a partly built object.
     */
    private static volatile ApCacheManager instance;
    private DeviceCacheApi cacheStore;

    public static ApCacheManager getInstance() {
        if (instance == null) {
            synchronized (ApCacheManager.class) {
                if (instance == null) {
                    instance = new ApCacheManager();
                }
            }
        }
        return instance;
    }

    private ApCacheManager() {
        this.cacheStore = DeviceCache.getInstance();
    }

    public Device save(Device device) throws BusinessException {
        return this.cacheStore.updateConfig(device);
    }

    public Device getById(String id) throws BusinessException {
        return this.cacheStore.getConfig(id);
    }

    public Device saveWithKey(String deviceUuid, Device device) throws BusinessException {
        // The store key combines the device uuid with the fixed index 4, converted to a string, so
        // the caller does not pass a key of its own.
        String uuid = DeviceDataConverter.buildUuid(deviceUuid, String.valueOf(4));
        return this.cacheStore.putConfig(uuid, device);
    }

    public Device getByKey(String deviceUuid, String key) throws BusinessException {
        // Builds the lookup uuid with a different converter method than saveWithKey, from the
        // device uuid, the caller's key and the same fixed index 4.
        String uuid = DeviceDataConverter.buildIndexedUuidAlt(deviceUuid, key, 4);
        return getById(uuid);
    }

    /**
     * Always returns a non-null list. A null device list, or a null entry list for one device,
     * adds nothing, so an empty cache gives an empty list.
     */
    public List<Device> getAll() throws BusinessException {
        List<Device> result = new ArrayList<>();
        DeviceCacheManager deviceManager = DeviceCacheManager.getInstance();
        List<DeviceInfo> devices = deviceManager.listDevices();
        if (devices != null) {
            for (DeviceInfo device : devices) {
                List<Device> configs = listByDevice(device.getUuid());
                if (configs != null) {
                    for (Device config : configs) {
                        result.add(config);
                    }
                }
            }
        }
        return result;
    }

    public List<Device> listByDevice(String deviceUuid) throws BusinessException {
        return this.cacheStore.listConfigs(deviceUuid);
    }

    public Device remove(String apUuid) throws BusinessException {
        return this.cacheStore.removeConfig(apUuid);
    }

    public boolean removeByDevice(String key) throws BusinessException {
        return this.cacheStore.removeConfigs(key);
    }
}
