package com.android.business.service;

import com.android.business.async.ResultCallback;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.AutoPairInfo;
import com.android.business.facade.BusinessFacade;
import com.google.gson.Gson;

/**
 * Server address, start-up configuration and pairing reports for the login and add-device screens.
 */
public class BindService {
    private static final BindService instance = new BindService();

    private BindService() {
    }

    public static BindService getInstance() {
        return instance;
    }

    /**
     * The server address in use: the one entered on the login screen if any, else the configured
     * one.
     */
    public String getServerAddress() {
        return BusinessFacade.getInstance().getHostAddress();
    }

    /**
     * Stores the address entered on the login screen and points the clients at it.
     */
    public void setServerAddress(String address) {
        BusinessFacade.getInstance().setHost2(address);
    }

    /**
     * Loads the version information the login screen checks; the handler gets what 1 with it.
     */
    public void loadConfig(ResultCallback callback) {
        BusinessFacade.getInstance().getDeviceInfoAsync(callback);
    }

    /**
     * Sends the record of a Wi-Fi pairing attempt to the server as a device log entry titled with
     * its type; the handler gets what 1 with the boolean result.
     */
    public void reportAutoPairInfo(AutoPairInfo info, ResultCallback callback) {
        // The log goes out as title, description, file path, device id and version.
        CommonModuleProxy.instance().recordDeviceLog(info.getType(), new Gson().toJson(info), "",
                info.getDeviceSn(), "", callback);
    }
}
