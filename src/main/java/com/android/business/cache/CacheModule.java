/*
 * Business module whose start creates an empty settings map and item list and fetches the shared
 * provider from BusinessProviderHolder; start and isReady both return false.
 */
package com.android.business.cache;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;

public class CacheModule extends BusinessModule {
    /**
     * Package-visible and set only in start, so it stays null until start has run.
     */
    BusinessProvider dataAccess;
    private SettingsMap settings;
    private ItemList items;

    public CacheModule(BusinessContext owner) {
        super(owner);
    }

    @Override
    public boolean start() {
        settings = new SettingsMap();
        items = new ItemList();
        dataAccess = BusinessProviderHolder.getInstance();
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
