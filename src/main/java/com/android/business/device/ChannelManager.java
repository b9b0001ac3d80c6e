package com.android.business.device;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;

/**
 * Channel lookups of the message screens, answered by the channel module.
 */
public class ChannelManager {
    private static volatile ChannelManager instance;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /** The channel with this index on the device with this serial number. */
    public ChannelInfo getChannelInfo(String deviceSnCode, int index) throws BusinessException {
        return ChannelModuleProxy.getInstance().getChannelByIndex(deviceSnCode, index);
    }
}
