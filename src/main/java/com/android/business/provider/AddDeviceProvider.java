/*
 * Declares the device-adding operations that ProviderManager.getAddDeviceProvider resolves through
 * the route /AddDeviceModule/provider/AddDeviceProvider. Every method returns void and reports its
 * outcome only through the ResultCallback it is given, so callers must read results in that
 * callback rather than from a return value.
 */
package com.android.business.provider;

import com.android.business.async.ResultCallback;
import com.company.NetSDK.DEVICE_NET_INFO_EX;

public interface AddDeviceProvider extends BaseProvider {

    void searchDevices(ResultCallback callback);

    void cancelSearch(ResultCallback callback);

    void enableAutoAdd(boolean enable, ResultCallback callback);

    /**
     * Unlike cancelSearch, this takes a long search handle, so the caller must hold that handle
     * before calling it.
     */
    void stopSearchDevices(long searchHandle, ResultCallback callback);

    void bindDevice(DEVICE_NET_INFO_EX infoEx, String key, ResultCallback callback);

    void addDeviceWithCredentials(String addr, String port, String user, String password, ResultCallback callback);

    void addDeviceByNetInfo(DEVICE_NET_INFO_EX infoEx, String key, ResultCallback callback);

    void loginDevice(String key, ResultCallback callback);

    void checkDevice(DEVICE_NET_INFO_EX infoEx, String key, ResultCallback callback);

    void addDeviceByAddress(String addr, String port, String user, ResultCallback callback);

    void addDeviceBySerial(String code, ResultCallback callback);

    void queryDeviceStatus(String key, ResultCallback callback);

    void initDevice(DEVICE_NET_INFO_EX infoEx, String key, ResultCallback callback);

    void resetDevice(String key, ResultCallback callback);

}
