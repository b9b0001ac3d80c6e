/*
 * Keeps the single process-wide registry of Device objects, keyed by device UUID, with a second
 * map from serial number to UUID. Both maps are read and changed only while deviceInfoLock is
 * held, so the index and the device map change together. createDevice removes duplicates by serial
 * number: a known serial number updates and returns the existing Device instead of creating a new
 * one.
 */
package com.android.business.device;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;

import java.util.HashMap;
import java.util.Map;

public class DeviceCache extends BusinessModule {
    private static volatile DeviceCache mDeviceCache;
    private final Map<String, Device> deviceCache = new HashMap<String, Device>();
    private Map<String, String> deviceSnCode2DeviceUuidIndex = new HashMap<String, String>();
    private Object deviceInfoLock = new Object();

    private DeviceCache(BusinessContext context) {
        super(context);
    }

    public static DeviceCache getInstance(BusinessContext context) {
        // Double-checked locking on a volatile field; only the context from the first call is
        // used, and contexts passed on later calls are ignored.
        if(mDeviceCache ==null){
            synchronized (DeviceCache .class){
                if(mDeviceCache ==null){
                    mDeviceCache =new DeviceCache(context);
                }
            }
        }
        return mDeviceCache;
    }

    /**
     * 相同设备更新,否则创建新设备
     * @param deviceInfo
     * @return 新的或者已存的设备
     */
    public Device createDevice(DeviceInfo deviceInfo){
        synchronized (deviceInfoLock) {
            Device newDevice = null;
            // Example: the first call for serial "X" stores a new Device under its UUID and maps
            // "X" to that UUID. A later call for "X" finds the index entry, copies the new info
            // into the stored Device and returns that same object.
            if (!deviceSnCode2DeviceUuidIndex.containsKey(deviceInfo.getSnCode())) {
                newDevice = new Device(deviceInfo);
                deviceCache.put(newDevice.getUUID(), newDevice);
                deviceSnCode2DeviceUuidIndex.put(deviceInfo.getSnCode(), newDevice.getUUID());
            } else {
                String deviceUUid = deviceSnCode2DeviceUuidIndex.get(deviceInfo.getSnCode());
                newDevice = deviceCache.get(deviceUUid);
                newDevice.updateDeviceInfo(deviceInfo);
            }
            return newDevice;
        }
    }
    public Device deleteDevice(String deviceUUID){
        synchronized (deviceInfoLock) {
            Device device = null;
            if (deviceCache.containsKey(deviceUUID)) {
                device = deviceCache.get(deviceUUID);
                // Removes the serial-number index entry as well, so a later createDevice with that
                // serial number builds a fresh Device; an unknown UUID returns null and changes
                // nothing.
                deviceSnCode2DeviceUuidIndex.remove(device.getDeviceInfo().getSnCode());
                deviceCache.remove(deviceUUID);
            }
            return device;
        }
    }

    public Device getDevice(String deviceUUid){
        synchronized(deviceInfoLock){
            Device device = null;
            if(deviceCache.containsKey(deviceUUid)){
                device = deviceCache.get(deviceUUid);
            }
            return device;
        }
    }

    public Device getDeviceBySnCode(String deviceSn)throws BusinessException{
        synchronized(deviceInfoLock){
            // An unknown serial number gives a null UUID, and HashMap.get(null) then returns null,
            // so the result is null rather than an exception.
            String deviceUuid = deviceSnCode2DeviceUuidIndex.get(deviceSn);
            Device device = deviceCache.get(deviceUuid);
            return device;
        }
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public boolean uninit() {
        synchronized(deviceInfoLock){
            // Empties both maps but keeps the singleton instance, which can then be filled again
            // through createDevice.
            deviceCache.clear();
            deviceSnCode2DeviceUuidIndex.clear();
        }
        return true;
    }

}
