/*
 * Lazily fetches the DeviceCache singleton and holds it as a DeviceCacheApi, using double-checked
 * locking on a volatile field so every caller gets the same instance.
 */
package com.mm.android.devicecachemodule.cache;

import com.android.business.api.BusinessProvider;

public class DeviceCacheProvider {

    static private volatile DeviceCacheApi instance = null;

    static public DeviceCacheApi getInstance() {
        if (instance == null) {
            synchronized (BusinessProvider.class) {
                if (instance == null) {
                    instance = DeviceCache.getInstance();
                }
            }
        }
        return instance;
    }
}
