/*
 * Exposes DeviceCacheManager through ARouter under a fixed route; each interface method calls one
 * manager method. The manager is assigned in init, which must run before any other call.
 */
package com.mm.android.devicecachemodule.cache2;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.device.ServiceData;
import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.IDeviceCacheProvider;

import java.util.ArrayList;

@Route(path = "/DeviceCacheModule/provider/DeviceCacheProvider")
public class DeviceCacheProvider implements IDeviceCacheProvider {
    private DeviceCacheManager manager;

    @Override
    public void saveDevice(DeviceInfo device) throws BusinessException {
        manager.saveDevice(device);
    }

    /**
     * Unlike getDevice, this does a prefix match and throws BusinessException code 3016 when
     * nothing matches, rather than returning the store's result for an exact key.
     */
    @Override
    public DeviceInfo findDevice(String deviceUuid) throws BusinessException {
        return manager.getFirstDevice(deviceUuid);
    }

    @Override
    public int getDeviceCountByType(DeviceInfo.ProductModel productModel) throws BusinessException {
        return manager.countByType(productModel);
    }

    @Override
    public DeviceInfo getDevice(String deviceUuid) throws BusinessException {
        return manager.getDevice(deviceUuid);
    }

    @Override
    public ArrayList<DeviceInfo> getAllDevices() throws BusinessException {
        // The cast requires the store's listDevices to return an ArrayList.
        return (ArrayList<DeviceInfo>) manager.listDevices();
    }

    @Override
    public boolean replaceDevices(ServiceData query) throws BusinessException {
        // Replace goes to the store's setData; merge below goes to mergeData. Both are serialized
        // on the manager.
        return manager.saveByQuery(query);
    }

    @Override
    public boolean mergeDevices(ServiceData query) throws BusinessException {
        return manager.mergeData(query);
    }

    @Override
    public DeviceInfo removeDevice(String deviceUuid) throws BusinessException {
        return manager.removeDevice(deviceUuid);
    }

    @Override
    public void init(Context context) {
        // Before this runs, manager is null and every call throws NullPointerException.
        manager = DeviceCacheManager.getInstance();
    }
}
