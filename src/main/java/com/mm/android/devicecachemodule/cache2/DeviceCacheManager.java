/*
 * Wraps the shared DeviceCache for device records, and is the source of the device list that the
 * AP and channel managers iterate. Most methods delegate directly. Bulk merge and replace from a
 * ServiceData query are synchronized on this manager so they do not interleave. getFirstDevice and
 * countByType add their own logic on top of the store's lists.
 */
package com.mm.android.devicecachemodule.cache2;

import com.android.business.device.ServiceData;
import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.mm.android.devicecachemodule.cache.DeviceCacheApi;
import com.mm.android.devicecachemodule.cache.DeviceCache;

import java.util.List;

/**
 * Device entries in the shared DeviceCache. The AP and channel managers take their device
 * lists from here.
 */
public class DeviceCacheManager {
    private static volatile DeviceCacheManager instance;
    private DeviceCacheApi cacheStore;

    public static DeviceCacheManager getInstance() {
        if (instance == null) {
            synchronized (DeviceCacheManager.class) {
                if (instance == null) {
                    instance = new DeviceCacheManager();
                }
            }
        }
        return instance;
    }

    private DeviceCacheManager() {
        this.cacheStore = DeviceCache.getInstance();
    }

    public DeviceInfo getDevice(String deviceUuid) throws BusinessException {
        return this.cacheStore.getDevice(deviceUuid);
    }

    public void saveDevice(DeviceInfo device) throws BusinessException {
        this.cacheStore.updateDevice(device);
    }

    /**
     * mergeData and saveByQuery share this instance's monitor, so a merge and a full replace never
     * run at the same time through this manager.
     */
    public synchronized boolean mergeData(ServiceData query) throws BusinessException {
        return this.cacheStore.mergeData(query);
    }

    public synchronized boolean saveByQuery(ServiceData query) throws BusinessException {
        return this.cacheStore.setData(query);
    }

    public List<DeviceInfo> listDevices() throws BusinessException {
        return this.cacheStore.listDevices();
    }

    public DeviceInfo removeDevice(String key) throws BusinessException {
        return this.cacheStore.removeDevice(key);
    }

    /**
     * Prefix lookup: the store returns devices matching deviceUuid as a prefix and only the first
     * is returned. No match, or a null list, throws BusinessException code 3016 instead of
     * returning null.
     */
    public DeviceInfo getFirstDevice(String deviceUuid) throws BusinessException {
        List<DeviceInfo> devices = this.cacheStore.listDevicesByPrefix(deviceUuid);
        if (devices == null || devices.isEmpty()) {
            throw new BusinessException(3016);
        }
        return devices.get(0);
    }

    /**
     * Counts by enum identity, so a device with a null product model is never counted; an empty
     * device list gives 0.
     */
    public int countByType(DeviceInfo.ProductModel type) throws BusinessException {
        int count = 0;
        List<DeviceInfo> devices = listDevices();
        for (DeviceInfo device : devices) {
            if (device.getProductModel() == type) {
                count++;
            }
        }
        return count;
    }
}
