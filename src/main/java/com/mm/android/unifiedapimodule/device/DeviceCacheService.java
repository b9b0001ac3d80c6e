package com.mm.android.unifiedapimodule.device;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceInfo2;

import java.util.List;

/**
 * getDeviceById and getDeviceByKey return T and may throw CommonException, while getCachedDevices
 * returns DeviceInfo2 items whatever T is. The put, remove and has calls work on plain String
 * keys, and hasDeviceCache takes only the module.
 */
public interface DeviceCacheService<T> extends BaseService {

    /** 获取所有缓存设备
     */
    List<DeviceInfo2> getCachedDevices(boolean load, boolean notify);

    /**
     * Whether the device is a gateway (IHG or ARC) whose alarms come from its APs.
     */
    boolean isApGateway(DeviceInfo2 deviceInfo2);

    /**
     * 更新推送设备
     * @param appModule appModule
     * @param devName 设备名
     */
    void putDeviceCache(String appModule, String devName);
    /**
     * 更新推送设备
     * @param appModule id
     * @param module 模块
     */
    void removeDeviceCache(String appModule, String module);

    /**
     *  查询推送设备
     * @param mModule 模块
     */
    boolean hasDeviceCache(String mModule);

    /**
     * Whether the device is cached; a failed lookup counts as absent.
     */
    boolean hasDevice(String deviceId);

    /**
     * 获取缓存设备
     * @param deviceId id
     */
    T getDeviceById(String deviceId) throws CommonException;


    /** 获取缓存设备
     * @param devUid devUid
     */
    T getDeviceByKey(String devUid) throws CommonException;
}
