/*
 * List-backed KeyGroup whose keys keep insertion order, so the position passed to getKey matches
 * the order of addKey calls.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

import java.util.ArrayList;
import java.util.List;

public class KeyGroupImpl implements KeyGroup {
    
    private List<DoorKeyInfo> keys = new ArrayList<DoorKeyInfo>();
    private String title;

    @Override
    public void setTitle(String t) {
        title = t;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DoorKeyInfo getKey(int childPosition) {
        // Out-of-range positions, including negative ones, give null instead of an exception.
        return keys!=null && childPosition>=0 && childPosition<keys.size() ? keys.get(childPosition) : null;
    }

    @Override
    public int getKeyCount() {
        return keys!=null ? keys.size() : 0;
    }

    @Override
    public void addKey(DoorKeyInfo key) {
        if(keys!=null) {
            // Null keys and duplicates are accepted and counted like any other key.
            keys.add(key);
        }
    }

}
