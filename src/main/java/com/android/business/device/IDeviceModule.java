/*
 * Declares the device-level contract that DeviceModuleProxy reaches through
 * Util.getBusinessModule("device"). It covers adding and deleting devices, listing and counting
 * them, Wi-Fi setup, naming, version and upgrade state, and refreshing the whole list. Devices are
 * addressed by uuid, except for the lookups and the bind and breathing-light calls, which take a
 * serial code. Every method declares BusinessException.
 */
package com.android.business.device;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public interface IDeviceModule {
    DeviceInfo addDevice(String deviceKey, String deviceSnCode) throws BusinessException;

    /**
     * Not called by DeviceModuleProxy, which asks its platform service for bind status,
     * breathing-light state and online state instead.
     */
    boolean checkBind(String deviceSnCode, boolean assignAccount) throws BusinessException;

    DeviceInfo.ConnectWifiResult configWifi(String uuid, WifiInfo wifiInfo) throws BusinessException;

    /**
     * The proxy passes its deleteCloudRecords argument as this second parameter.
     */
    boolean deleteDevice(String uuid, boolean deletePlatAccount) throws BusinessException;

    /**
     * The proxy casts this result, and those of getDeviceInfoList and getConfigWifiList, to
     * ArrayList, so implementations reached through it must return ArrayList instances.
     */
    List<DeviceInfo> getAllDeviceInfoList() throws BusinessException;

    String getBreathingLight(String deviceSnCode) throws BusinessException;

    int getAllDeviceCount() throws BusinessException;

    List<WifiInfo> getConfigWifiList(String uuid) throws BusinessException;
    
    WifiInfo getConnectedWifi(String uuid) throws BusinessException;

    List<DeviceInfo> getDeviceInfoList(DeviceInfo.DeviceType deviceType) throws BusinessException;

    int getDeviceCount(DeviceInfo.DeviceType deviceType) throws BusinessException;

    DeviceInfo getDeviceInfo(String uuid) throws BusinessException;

    DeviceInfo getDeviceInfoBySnCode(String snCode) throws BusinessException;

    /**
     * Takes a force flag, unlike getDeviceInfoBySnCode above; the proxy does not call it.
     */
    DeviceInfo getDeviceBySnCode(String deviceSnCode, boolean force) throws BusinessException;

    /**
     * The proxy calls setUuid on the returned object before posting it.
     */
    VersionInfo getVersionInfo(String uuid) throws BusinessException;

    boolean isOnline(String uuid) throws BusinessException;

    boolean refreshDeviceInfoList() throws BusinessException;

    boolean setDeviceName(String uuid, String deviceName) throws BusinessException;

    boolean setBreathingLight(String deviceSnCode, boolean status) throws BusinessException;

    void upgradeDevice(String uuid, String packageUrl) throws BusinessException;
    
    /**
     * The proxy can poll this until getUpgradeDescribe reports Idle, reading that field from each
     * result.
     */
    UpgradeInfo getUpgradeProgess(String uuid) throws BusinessException;

    boolean isRefreshDeviceInfoCompleted() throws BusinessException;

    public void setNewVersion(String uuid, String newVersion) throws BusinessException;
    
    public void setVersion(String uuid, String version) throws BusinessException;
    
    public void setCanUpgrade(String uuid, boolean canUpgrade) throws BusinessException;
    
    /**
     * Takes no uuid, unlike setCanUpgrade, which sets the flag per device.
     */
    public boolean canUpgradeDevice() throws BusinessException;
    
    public void setState(String uuid, DeviceInfo.DeviceState status) throws BusinessException;
    
    public boolean setWifiEnable(String uuid, boolean enable) throws BusinessException;

	DeviceModelInfo getDeviceModelInfo(String deviceModel) throws BusinessException;

}
