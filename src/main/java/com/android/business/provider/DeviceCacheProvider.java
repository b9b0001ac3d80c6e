package com.android.business.provider;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.device.ServiceData;

import java.util.ArrayList;

/**
 * Device cache resolved at /DeviceCacheModule/provider/DeviceCacheProvider. Every method may throw
 * BusinessException.
 */
public interface DeviceCacheProvider extends BaseProvider {
    DeviceInfo getDevice(String token)throws BusinessException;


    int getDeviceCountByType(DeviceInfo.ProductModel productModel)throws BusinessException;

    ArrayList<DeviceInfo> getAllDevices()throws BusinessException;

    void saveDevice(DeviceInfo DeviceInfo)throws BusinessException;

    DeviceInfo removeDevice(String key)throws BusinessException;
    DeviceInfo findDevice(String key)throws BusinessException;
    /**
     * replaceDevices and mergeDevices take a ServiceData instead of a String key.
     */
    boolean replaceDevices(ServiceData ServiceData)throws BusinessException;
    boolean mergeDevices(ServiceData ServiceData)throws BusinessException;

}
