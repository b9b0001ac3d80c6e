/*
 * Declares synchronous storage and lookup of ChannelInfo2 records, resolved at
 * /DeviceCacheModule/provider/ChannelCacheProvider; each method throws BusinessException on
 * failure and none takes a callback.
 */
package com.android.business.provider;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;

import java.util.ArrayList;

public interface ChannelCacheProvider extends BaseProvider {
    /**
     * Looks a channel up by a string key plus an int index, unlike getChannelById, which takes two
     * string keys.
     */
    ChannelInfo2 getChannelByIndex(String key, int index) throws BusinessException;

    ChannelInfo2 getChannelById(String key1, String key2) throws BusinessException;

    ArrayList<ChannelInfo2> getAllChannels() throws BusinessException;

    ArrayList<ChannelInfo2> getChannelsByDevice(String key) throws BusinessException;

    void saveChannel(ChannelInfo2 channel) throws BusinessException;

    ChannelInfo2 findChannel(String key) throws BusinessException;

    boolean removeChannel(String key) throws BusinessException;

    DeviceInfo getDeviceOfChannel(String key) throws BusinessException;
}
