package com.android.business.status;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.device.IDeviceModule;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;

/**
 * Refreshes the state (online, version, channels) of the devices in the device module. A refresh
 * answers on its handler with what 1 and Boolean obj (whether the list was refreshed), or what 2
 * with the error code in arg1; the standing callback, when one is set, gets the same what-1
 * message.
 */
public class DeviceStatusManager {
    private static volatile DeviceStatusManager instance;

    private volatile BaseHandler callback;

    private DeviceStatusManager() {
    }

    public static DeviceStatusManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusManager.class) {
                if (instance == null) {
                    instance = new DeviceStatusManager();
                }
            }
        }
        return instance;
    }

    /** The handler told about every refresh; null stops it. */
    public void setCallback(BaseHandler callback) {
        this.callback = callback;
    }

    public void refreshStatus(final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                Boolean refreshed = Boolean.valueOf(((IDeviceModule) Util.getBusinessModule("device")).refreshDeviceInfoList());
                handler.obtainMessage(1, refreshed).sendToTarget();
                BaseHandler standing = callback;
                if (standing != null && standing != handler) {
                    standing.obtainMessage(1, refreshed).sendToTarget();
                }
            }
        };
    }
}
