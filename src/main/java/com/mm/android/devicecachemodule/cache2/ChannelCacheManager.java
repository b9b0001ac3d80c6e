/*
 * Reads and writes channel records in the shared DeviceCache. It also uses DeviceCacheManager to
 * resolve a channel's owning device and to enumerate devices. Channels are found by full channel
 * uuid, by a device uuid plus numeric index, or by listing per device. removeChannel also drops
 * the owning device once its last cached channel is gone.
 */
package com.mm.android.devicecachemodule.cache2;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.mm.android.devicecachemodule.cache.DeviceCacheApi;
import com.mm.android.devicecachemodule.cache.DeviceCache;

import java.util.ArrayList;
import java.util.List;

public class ChannelCacheManager {
    private static volatile ChannelCacheManager instance;
    private DeviceCacheApi cacheStore;

    public static ChannelCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChannelCacheManager.class) {
                if (instance == null) {
                    instance = new ChannelCacheManager();
                }
            }
        }
        return instance;
    }

    private ChannelCacheManager() {
        this.cacheStore = DeviceCache.getInstance();
    }

    public List<ChannelInfo2> listByDevice(String deviceUuid) throws BusinessException {
        return this.cacheStore.listChannels(deviceUuid);
    }

    public void saveChannel(ChannelInfo2 channel) throws BusinessException {
        this.cacheStore.updateChannel(channel);
    }

    public ChannelInfo2 getChannelByKey(String channelUuid) throws BusinessException {
        return this.cacheStore.getChannel(channelUuid);
    }

    /**
     * Derives the device uuid from the channel uuid alone. No channel lookup happens, so this
     * works even when the channel itself is not cached.
     */
    public DeviceInfo getDeviceOfChannel(String channelUuid) throws BusinessException {
        String uuid = DeviceDataConverter.rebuildUuid(channelUuid);
        return DeviceCacheManager.getInstance().getDevice(uuid);
    }

    /**
     * Callers get BusinessException code 5 for every failure here: an index string that is not an
     * integer (for example "abc" throws NumberFormatException), an empty or null result, or an
     * exception from the store. The inner throw is caught by the same catch block and rethrown
     * with the same code.
     */
    public ChannelInfo2 getChannelByIndex(String deviceUuid, String channelIndex) throws BusinessException {
        try {
            List<ChannelInfo2> channels = this.cacheStore.listChannelsByIndex(deviceUuid, Integer.parseInt(channelIndex));
            if (channels == null || channels.isEmpty()) {
                throw new BusinessException(5);
            }
            // Only the first channel the store returns for this index is used; any further matches
            // are ignored.
            return channels.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(5);
        }
    }

    public ChannelInfo2 getChannel(String deviceUuid, int channelIndex) throws BusinessException {
        // The channel uuid is built from the device uuid and the decimal form of the index, so
        // index 3 is passed as "3".
        String uuid = DeviceDataConverter.buildUuidPlain(deviceUuid, String.valueOf(channelIndex));
        return getChannelByKey(uuid);
    }

    /**
     * Synchronized, so two removals on this manager cannot both see a non-empty channel list and
     * both skip the device cleanup. The owning device uuid is read from the cached channel before
     * it is removed.
     */
    public synchronized boolean removeChannel(String channelUuid) throws BusinessException {
        ChannelInfo2 channel = getChannelByKey(channelUuid);
        if (channel == null) {
            return false;
        }
        String deviceUuid = channel.getDeviceUuid();
        // The channel is removed before the remaining channels are counted, so the count excludes
        // it. If this was the device's only channel, the device entry is deleted as well.
        this.cacheStore.removeChannel(channelUuid);
        DeviceInfo device = DeviceCacheManager.getInstance().getDevice(deviceUuid);
        List<ChannelInfo2> remaining = listByDevice(device.getUuid());
        if (remaining == null || remaining.size() == 0) {
            this.cacheStore.removeDevice(deviceUuid);
        }
        return true;
    }

    /**
     * Built like ApCacheManager.getAll: it returns a new non-null list with only the channels of
     * devices currently in the device list.
     */
    public List<ChannelInfo2> listAllChannels() throws BusinessException {
        List<ChannelInfo2> result = new ArrayList<>();
        DeviceCacheManager deviceManager = DeviceCacheManager.getInstance();
        List<DeviceInfo> devices = deviceManager.listDevices();
        if (devices != null) {
            for (DeviceInfo device : devices) {
                List<ChannelInfo2> channels = listByDevice(device.getUuid());
                if (channels != null) {
                    for (ChannelInfo2 channel : channels) {
                        result.add(channel);
                    }
                }
            }
        }
        return result;
    }
}
