package com.android.business.provider;

/**
 * The name under which the device-cache module registers its channel cache provider (see the
 * ARouter provider table); the same contract as ChannelCacheProvider.
 */
public interface IChannelCacheProvider extends ChannelCacheProvider {
}
