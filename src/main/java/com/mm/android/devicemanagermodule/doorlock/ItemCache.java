/*
 * Keeps Subscription2 items in an insertion-ordered map keyed by timestamp, so an item whose
 * timestamp is already present replaces the old value in its original slot. putAll stores items
 * one at a time under the lock, snapshot copies the values out in map order, and clear empties map
 * and list together.
 */
package com.mm.android.devicemanagermodule.doorlock;

import com.android.business.entity.Subscription2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ItemCache extends LinkedHashMap<Long, Subscription2> {
    private volatile Object lock = new Object();
    private volatile List<Subscription2> cachedList = new ArrayList<>();

    private boolean putItem(Subscription2 item) {
        synchronized (lock) {
            this.put(item.getTimestamp(), item);
            return true;
        }
    }

    // Refills the shared list and returns a new copy of it on every call.
    public List<Subscription2> snapshot() {
        synchronized (lock) {
            cachedList.clear();
            for (Subscription2 item : this.values()) {
                cachedList.add(item);
            }
            return new ArrayList<>(cachedList);
        }
    }

    /**
     * Takes a List, so it overloads Map.putAll rather than overriding it; it returns true even for
     * an empty list.
     */
    public boolean putAll(List<Subscription2> itemList) {
        for (Subscription2 item : itemList) {
            putItem(item);
        }
        return true;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            cachedList.clear();
        }
    }
}
