/*
 * Exposes ChannelCacheManager through ARouter under a fixed route; each interface method forwards
 * to one manager method. Two lookups look similar but differ. getChannelById parses a string index
 * and fails with BusinessException code 5. getChannelByIndex builds the channel uuid from an int
 * and returns whatever the store gives.
 */
package com.mm.android.devicecachemodule.cache2;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.IChannelCacheProvider;

import java.util.ArrayList;

@Route(path = "/DeviceCacheModule/provider/ChannelCacheProvider")
public class ChannelCacheProvider implements IChannelCacheProvider {
    private ChannelCacheManager manager;

    /**
     * The channelIndex string must parse as an integer, otherwise the manager throws
     * BusinessException code 5.
     */
    @Override
    public ChannelInfo2 getChannelById(String deviceUuid, String channelIndex) throws BusinessException {
        return manager.getChannelByIndex(deviceUuid, channelIndex);
    }

    @Override
    public ChannelInfo2 getChannelByIndex(String deviceUuid, int channelId) throws BusinessException {
        return manager.getChannel(deviceUuid, channelId);
    }

    @Override
    public ArrayList<ChannelInfo2> getAllChannels() throws BusinessException {
        // The cast requires the manager to return an ArrayList. listAllChannels always builds one,
        // so this cast holds.
        return (ArrayList<ChannelInfo2>) manager.listAllChannels();
    }

    @Override
    public ArrayList<ChannelInfo2> getChannelsByDevice(String deviceUuid) throws BusinessException {
        // Unlike getAllChannels, this list comes straight from the store, so the cast depends on
        // the store returning an ArrayList.
        return (ArrayList<ChannelInfo2>) manager.listByDevice(deviceUuid);
    }

    @Override
    public void saveChannel(ChannelInfo2 channel) throws BusinessException {
        manager.saveChannel(channel);
    }

    @Override
    public ChannelInfo2 findChannel(String channelUuid) throws BusinessException {
        return manager.getChannelByKey(channelUuid);
    }

    @Override
    public DeviceInfo getDeviceOfChannel(String channelUuid) throws BusinessException {
        return manager.getDeviceOfChannel(channelUuid);
    }

    /**
     * Returns false when no channel is cached under this uuid. A successful removal may also
     * remove the owning device.
     */
    @Override
    public boolean removeChannel(String channelUuid) throws BusinessException {
        return manager.removeChannel(channelUuid);
    }

    @Override
    public void init(Context context) {
        // Until ARouter calls init, manager is null and every method throws NullPointerException.
        manager = ChannelCacheManager.getInstance();
    }
}
