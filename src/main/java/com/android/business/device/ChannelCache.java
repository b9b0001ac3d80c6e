/*
 * Keeps one shared registry of channels, indexed two ways: by each channel's UUID and by a key
 * built from device serial code and channel index. createChannel either refreshes the existing
 * channel found through that key, or builds a new one and records it in both maps. deleteChannel
 * removes a channel from both maps. Every read and write of the two maps runs under one lock,
 * which keeps them in step, and uninit empties both.
 */
package com.android.business.device;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.entity.ChannelInfo;

import java.util.HashMap;
import java.util.Map;

public class ChannelCache extends BusinessModule {
    /**
     * Single shared instance; volatile so the double-checked creation in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile ChannelCache mChannelCache;
    private Map<String, Channel> channelCache;
    /**
     * Maps the serial$index key to a UUID that is a key of channelCache; both maps must hold the
     * same set of channels.
     */
    private Map<String, String> key2ChannelUuidIndex;
    private Object channelInfoLock;

    /**
     * For serial "AB12" and index 3 this yields "AB12$3".
     */
    private String createChannelKey(String deviceSnCode, int index) {
        StringBuilder channelKey = new StringBuilder();
        channelKey.append(deviceSnCode).append('$').append(index);

        return channelKey.toString();
    }

    private ChannelCache(BusinessContext context) {
        super(context);
        channelCache = new HashMap<String, Channel>();
        key2ChannelUuidIndex = new HashMap<String, String>();
        channelInfoLock = new Object();
    }

    /**
     * Only the call that creates the instance uses its context; later calls return that instance
     * and ignore their argument.
     */
    public static ChannelCache getInstance(BusinessContext context) {
        if (mChannelCache == null) {
            synchronized (ChannelCache.class) {
                if (mChannelCache == null) {
                    mChannelCache = new ChannelCache(context);
                }
            }
        }
        return mChannelCache;
    }

    public Channel createChannel(ChannelInfo channelInfo) {
        String channelKey = createChannelKey(
                channelInfo.getDeviceSnCode(), channelInfo.getIndex());
        synchronized (channelInfoLock) {
            Channel channel;
            // A known key keeps the same channel object and only replaces its info, so callers
            // already holding it see the update.
            if (key2ChannelUuidIndex.containsKey(channelKey)) {
                String channelUuidKey = key2ChannelUuidIndex.get(channelKey);
                channel = channelCache.get(channelUuidKey);
                channel.updateChannelInfo(channelInfo);
            } else {
                // PtzCamera gets a ChannelPTZ; Camera and every other type get a plain Channel.
                switch (channelInfo.getType()) {
                    case Camera:
                        channel = new Channel(channelInfo);
                        break;
                    case PtzCamera:
                        channel = new ChannelPTZ(channelInfo);
                        break;
                    default:
                        channel = new Channel(channelInfo);
                }
                // Both entries are added together under the lock, so lookups by UUID or by serial
                // and index agree.
                channelCache.put(channel.getUUID(), channel);
                key2ChannelUuidIndex.put(channelKey, channel.getUUID());
            }
            return channel;
        }
    }

    public Channel deleteChannel(String channelUuid) {
        synchronized (channelInfoLock) {
            if (channelCache.containsKey(channelUuid)) {
                Channel channel = channelCache.remove(channelUuid);
                // The index key is rebuilt from the removed channel's stored info rather than kept
                // separately.
                String channelKey = createChannelKey(
                        channel.getChannelInfo().getDeviceSnCode(),
                        channel.getChannelInfo().getIndex());
                key2ChannelUuidIndex.remove(channelKey);
                return channel;
            }
            return null;
        }
    }

    /**
     * Returns null for an unknown UUID.
     */
    public Channel getChannel(String channelUUID) {
        synchronized (channelInfoLock) {
            if (channelCache.containsKey(channelUUID)) {
                return channelCache.get(channelUUID);
            }
        }
        return null;
    }

    /**
     * Returns null when no channel was registered for this serial code and index.
     */
    public Channel getChannel(String deviceSnCode, int index) {
        String channelKey = createChannelKey(deviceSnCode, index);
        synchronized (channelInfoLock) {
            if (key2ChannelUuidIndex.containsKey(channelKey)) {
                String channelUuidKey = key2ChannelUuidIndex.get(channelKey);
                return channelCache.get(channelUuidKey);
            } else {
                return null;
            }
        }
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public boolean uninit() {
        // Clears both maps under the lock, so no reader sees one emptied and the other still
        // filled.
        synchronized (channelInfoLock) {
            key2ChannelUuidIndex.clear();
            channelCache.clear();
        }
        return true;
    }

}
