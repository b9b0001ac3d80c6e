/*
 * Declares device operations resolved by ProviderManager.getDeviceProvider at
 * /DeviceManagerModule/provider/DeviceProvider. Unlike ApProvider, its asynchronous methods take
 * an android.os.Handler rather than a ResultCallback, and results arrive through that Handler. The
 * remaining methods return directly: some throw BusinessException, while others, such as
 * changeDeviceSerial and setDeviceToken, declare neither a Handler nor an exception, so callers
 * get no declared failure path from them.
 */
package com.android.business.provider;

import android.os.Handler;

import com.android.business.i.BusinessException;
import com.android.business.model.CategoryItem;
import com.android.business.model.DeviceInfo;

import java.util.ArrayList;

public interface DeviceProvider extends BaseProvider {
    void setDeviceTimeout(String key, String value, int timeout, Handler handler);

    void updateDeviceFlag(String key, boolean flag, Handler handler);

    void setDevicePort(String key, int port, Handler handler);

    void setDeviceCredentials(String key, int type, String user, String password, Handler handler);

    /**
     * Synchronous: returns the DeviceInfo directly and throws BusinessException on failure, unlike
     * the Handler-based methods around it.
     */
    DeviceInfo getDeviceInfo(String key, boolean cache) throws BusinessException;

    void switchDevice(boolean enable, String key, Handler handler);

    void setDeviceOption(String key1, String key2, boolean value, Handler handler);

    /**
     * Returns void with no Handler and no declared exception, so the call gives the caller no
     * completion signal.
     */
    void changeDeviceSerial(String token, String serial);

    void rebootDevice(String token, Handler handler);

    void setDeviceRetry(String key, int retry, Handler handler);

    void refreshDevice(String key, Handler handler);

    void queryDeviceConfig(String key, String value, Handler handler);

    void setDeviceAddress(String key, int type, String address, Handler handler);

    /**
     * Takes no arguments at all, so it is not scoped to a device key.
     */
    void refreshAllDevices();

    void setDeviceSettings(String key, CategoryItem item, Handler handler);

    void exportDevice(String key1, String key2, Handler handler);

    void queryDeviceTime(String key1, String key2, Handler handler);

    void pingDevice(String key, Handler handler);

    /**
     * Passes an ArrayList of string keys together with an int, delivering the result through the
     * Handler.
     */
    void setDeviceGroups(String key, int retry, ArrayList<String> keys, Handler handler);

    void setDeviceAlias(String key, String alias) throws BusinessException;

    void changeDevicePassword(String token, String password);

    void enableDevice(String token, boolean enable, Handler handler);

    void setDeviceToken(String key, String token);

    /**
     * Takes a DeviceInfo.OnlineState value and throws BusinessException rather than using a
     * Handler.
     */
    void setDeviceStatus(String key, DeviceInfo.OnlineState status) throws BusinessException;

    void deleteDevice(String key, Handler handler);

    void setDevicePassword(String key, String password) throws BusinessException;

    void removeDeviceEntry(String token);

    void clearDevices() throws BusinessException;

    void restoreDevice(String path, Handler handler);

    void setDeviceOwner(String token, String key, String keyId, Handler handler);

    /**
     * Takes four string keys plus a serial, all of type String, so callers must keep the argument
     * order exactly as declared.
     */
    void addDevice(String key1, String key2, String key3, String key4, String serial, Handler handler);

    boolean isDeviceReady() throws BusinessException;

    void setDeviceNote(String token, String url, Handler handler);

    void enableDeviceAudio(String key, Handler handler);

    void lockDevice(String key, Handler handler);

    void setDeviceLocked(String token, String uuid, boolean flag, Handler handler);

    void backupDevice(String path, String url, Handler handler);

    void setDeviceSecure(String key1, String key2, String key3, String key4, boolean secure, Handler handler);

    void stopDevice(String key1, String key2, Handler handler);

    void startDevice(String path, Handler handler);

    /**
     * Takes only a Handler and no key, so it is not scoped to one device.
     */
    void logoutDevices(Handler handler);

    void setDeviceLocation(String key, String latitude, String longitude, Handler handler);

    void linkDevice(String token, String tag, Handler handler);

    String getDeviceModel(String key);

    void resetDevice(String token);

    void unlockDevice(String key, String uuid, Handler handler);

    void bindDevice(String key1, String key2, Handler handler);

    void loadDevices(Handler handler);

    void checkDevice(String key, Handler handler);

    void unlinkDevice(String token, String tag, Handler handler);

    void setDeviceVisible(String token, boolean flag) throws BusinessException;

    void disableDeviceAudio(String key1, String key2, Handler handler);

    void setDeviceAccount(String key1, int retry, String key2, Handler handler);

    /**
     * Synchronous boolean query that throws BusinessException instead of using a Handler.
     */
    boolean hasDevices() throws BusinessException;

    void setDeviceFlag(String token, boolean flag);

    String getDeviceAlias(String key);

    /**
     * Returns an ArrayList of DeviceInfo directly rather than through a Handler.
     */
    ArrayList<DeviceInfo> getDeviceList() throws BusinessException;

    void setDeviceActive(String key, boolean flag, Handler handler);

    void syncDeviceTime(String key, boolean flag, Handler handler);

    void unbindDevice(String token, String uuid);

    void upgradeDevice(String key1, String key2, Handler handler);

    /**
     * Remembers channelId as the channel of the device last played.
     */
    void updatePlayRecord(String deviceSn, int channelId);
}
