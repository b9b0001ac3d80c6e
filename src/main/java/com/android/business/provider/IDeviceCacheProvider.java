package com.android.business.provider;

/**
 * The name under which the device-cache module registers its device cache provider (see the
 * ARouter provider table); the same contract as DeviceCacheProvider.
 */
public interface IDeviceCacheProvider extends DeviceCacheProvider {
}
