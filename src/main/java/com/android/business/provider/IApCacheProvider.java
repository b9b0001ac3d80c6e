package com.android.business.provider;

/**
 * The name under which the device-cache module registers its ap cache provider (see the
 * ARouter provider table); the same contract as ApCacheProvider.
 */
public interface IApCacheProvider extends ApCacheProvider {
}
