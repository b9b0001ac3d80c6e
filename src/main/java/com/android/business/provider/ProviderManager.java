/*
 * Resolves provider interfaces by ARouter route path and caches each resolved instance, so later
 * lookups for a path return the same object. The static getters pass a fixed path to getProvider
 * and cast the result to the matching interface; getProvider checks the shared providerCache under
 * the read lock and, on a miss, resolves and stores under the write lock. Many threads can read at
 * once, while a resolution excludes readers and other writers.
 */
package com.android.business.provider;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ProviderManager {


    /**
     * Lazy holder: the instance is created only when getInstance first touches this class, and
     * class initialisation runs once.
     */
    private static final class InstanceHolder {
        static final ProviderManager instance = new ProviderManager();
    }

    private ProviderManager() {
    }

    public static ProviderManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps route path to resolved provider; lookups go through readLock and insertions through
     * writeLock.
     */
    static HashMap<String, BaseProvider> providerCache = new HashMap<>();

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    public static com.android.business.provider.AddDeviceProvider getAddDeviceProvider(){
        return (AddDeviceProvider) ProviderManager.getInstance().getProvider("/AddDeviceModule/provider/AddDeviceProvider");
    }
    public static com.android.business.provider.ApCacheProvider getApCacheProvider(){
        return (ApCacheProvider) ProviderManager.getInstance().getProvider("/DeviceCacheModule/provider/ApCacheProvider");
    }

    public static com.android.business.provider.ApProvider getApProvider(){
        return (ApProvider) ProviderManager.getInstance().getProvider("/DeviceManagerModule/provider/ApProvider");
    }

    public static com.android.business.provider.ChannelCacheProvider getChannelCacheProvider(){
        return (ChannelCacheProvider) ProviderManager.getInstance().getProvider("/DeviceCacheModule/provider/ChannelCacheProvider");
    }

    public static com.android.business.provider.ChannelProvider getChannelProvider(){
        return (ChannelProvider) ProviderManager.getInstance().getProvider("/DeviceManagerModule/provider/ChannelProvider");
    }

    public static com.android.business.provider.DeviceCacheProvider getDeviceCacheProvider(){
        return (DeviceCacheProvider) ProviderManager.getInstance().getProvider("/DeviceCacheModule/provider/DeviceCacheProvider");
    }

    public static com.android.business.provider.DeviceProvider getDeviceProvider(){
        return (com.android.business.provider.DeviceProvider) ProviderManager.getInstance().getProvider("/DeviceManagerModule/provider/DeviceProvider");
    }
    public static com.android.business.provider.SecondDoorKeyProvider getSecondDoorKeyProvider(){
        // Uses the route ending in DoorKeyProvider1, distinct from getDoorKeyProvider's route, and
        // casts to SecondDoorKeyProvider.
        return (SecondDoorKeyProvider) ProviderManager.getInstance().getProvider("/DeviceManagerModule/provider/DoorKeyProvider1");
    }

    public static com.android.business.provider.DoorKeyProvider getDoorKeyProvider(){
        return (DoorKeyProvider) ProviderManager.getInstance().getProvider("/DeviceManagerModule/provider/DoorKeyProvider");
    }

    /**
     * For example, the first call for a path misses, resolves through ARouter and caches; a second
     * call returns the cached object. A path cached with a null value also counts as a miss, so it
     * is resolved again.
     */
    public BaseProvider getProvider(String key){
        BaseProvider provider = findCachedProvider(key);
        if(provider == null){
            provider = createProvider(key);
        }
        return provider;
    }

    /**
     * Returns null both when the key is absent and when it maps to null; containsKey and get run
     * under one read lock, so no write lands between them.
     */
    private BaseProvider findCachedProvider(String key){
        readLock.lock();
        try {
            if (!providerCache.containsKey(key)) {
                return null;
            }
            return providerCache.get(key);
        } finally {
            readLock.unlock();
        }
    }

    // Resolves the provider through ARouter and caches it under its route path
    private BaseProvider createProvider(String key){
        BaseProvider baseProvider;
        writeLock.lock();
        try {
            // If the navigated object is not a BaseProvider the cast throws ClassCastException,
            // the put is skipped and the finally block still releases the write lock.
            baseProvider = (BaseProvider) ARouter.getInstance().build(key).navigation();
            providerCache.put(key, baseProvider);
        } finally {
            writeLock.unlock();
        }
        return baseProvider;
    }
}
