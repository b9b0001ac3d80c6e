/*
 * Contract for the device cache: replace or merge a ServiceData snapshot, then read, update and
 * remove devices, channels and configs by uuid, with failures reported as BusinessException.
 * DeviceCache is the implementation the provider hands out.
 */
package com.mm.android.devicecachemodule.cache;

import com.android.business.device.ServiceData;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;

import java.util.List;

public interface DeviceCacheApi {
    Device updateConfig(Device cfg) throws BusinessException;

    /**
     * cfgKey names the config group; the implementation files the config inside it by its IP
     * address.
     */
    Device putConfig(String cfgKey, Device cfg) throws BusinessException;

    ChannelInfo2 updateChannel(ChannelInfo2 chn) throws BusinessException;

    DeviceInfo updateDevice(DeviceInfo dev) throws BusinessException;

    DeviceInfo getDevice(String uuid) throws BusinessException;

    /**
     * Returns channels with index ipChnId from every group whose key starts with uuid plus "$".
     */
    List<ChannelInfo2> listChannelsByIndex(String uuid, int ipChnId) throws BusinessException;

    /**
     * Replaces all data. mergeData adds to existing data, or seeds it when none is set.
     */
    boolean setData(ServiceData cache) throws BusinessException;

    List<DeviceInfo> listDevices() throws BusinessException;

    List<DeviceInfo> listDevicesByPrefix(String prefix) throws BusinessException;

    boolean mergeData(ServiceData cache) throws BusinessException;

    ChannelInfo2 getChannel(String uuid) throws BusinessException;

    List<ChannelInfo2> listChannels(String uuid) throws BusinessException;

    Device getConfig(String uuid) throws BusinessException;

    List<Device> listConfigs(String uuid) throws BusinessException;

    /**
     * Also drops the device's channel and config groups.
     */
    DeviceInfo removeDevice(String uuid) throws BusinessException;

    ChannelInfo2 removeChannel(String uuid) throws BusinessException;

    Device removeConfig(String uuid) throws BusinessException;

    boolean removeConfigs(String uuid) throws BusinessException;
}
