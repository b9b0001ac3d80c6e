/*
 * Exposes ApCacheManager through ARouter under a fixed route, and each interface method maps
 * one-to-one onto a manager call. The manager reference is set only in init, so every other method
 * depends on init having run first.
 */
package com.mm.android.devicecachemodule.cache2;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.provider.IApCacheProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The route string is what callers use to look up this provider, so renaming it breaks every
 * lookup.
 */
@Route(path = "/DeviceCacheModule/provider/ApCacheProvider")
public class ApCacheProvider implements IApCacheProvider {
    private ApCacheManager manager;

    @Override
    public Device updateAp(Device device) throws BusinessException {
        return manager.save(device);
    }

    @Override
    public Device getAp(String apUuid) throws BusinessException {
        return manager.getById(apUuid);
    }

    @Override
    public Device putAp(String deviceUuid, Device device) throws BusinessException {
        return manager.saveWithKey(deviceUuid, device);
    }

    @Override
    public Device findAp(String deviceUuid, String key) throws BusinessException {
        return manager.getByKey(deviceUuid,key);
    }

    @Override
    public List<Device> getAllAps() throws BusinessException {
        return manager.getAll();
    }

    @Override
    public ArrayList<Device> getApsByGroup(String deviceUuid) throws BusinessException {
        // The cast holds only if the store's listConfigs returns an ArrayList; any other List type
        // throws ClassCastException here.
        return (ArrayList<Device>) manager.listByDevice(deviceUuid);
    }

    @Override
    public Device removeAp(String apUuid) throws BusinessException {
        return manager.remove(apUuid);
    }

    @Override
    public boolean removeApsOfDevice(String deviceUuid) throws BusinessException {
        return manager.removeByDevice(deviceUuid);
    }

    @Override
    public void init(Context context) {
        // ARouter calls init when the provider is first obtained; until then manager is null and
        // every method throws NullPointerException.
        manager = ApCacheManager.getInstance();
    }
}
