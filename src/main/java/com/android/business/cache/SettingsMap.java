/*
 * Insertion-ordered, string-keyed map that also owns a side list created in its protected
 * constructor; clear empties that list and then the map entries, so both are emptied together.
 */
package com.android.business.cache;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingsMap extends LinkedHashMap<String, Object> {
    private byte[] buffer = new byte[0];
    private List<Object> items = null;
    private BusinessProvider dataAccess = BusinessProviderHolder.getInstance();

    protected SettingsMap() {
        items = new ArrayList<Object>();
    }

    @Override
    public void clear() {
        items.clear();
        super.clear();
    }
}
