/*
 * Holds history content items keyed by id in first-insertion order. Adding an item whose id is
 * already present puts the new item in the old position. Each add, clear and getItems call takes
 * the same private lock.
 */
package com.android.business.live;

import com.android.business.model.ContentItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HistoryCache extends LinkedHashMap<Long, ItemEntry> {

    private volatile Object lock = new Object();

    private volatile ArrayList<ContentItem> items = new ArrayList<ContentItem>();

    /**
     * Returns a new list holding the current items; later changes to the cache do not affect it.
     */
    public ArrayList<ContentItem> getItems() {
        synchronized (lock) {
            items.clear();
            for (ItemEntry item : values()) {
                items.add(item.item);
            }
            return new ArrayList<ContentItem>(items);
        }
    }

    public boolean add(ContentItem item) {
        ItemEntry entry = new ItemEntry();
        entry.item = item;
        synchronized (lock) {
            put(item.getId(), entry);
            return true;
        }
    }

    /**
     * Locks once per item rather than once for the whole list, so another thread can see a batch
     * that is only partly added; the result is always true.
     */
    public boolean addAll(List<ContentItem> items) {
        for (ContentItem item : items){
            add(item);
        }
        return true;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            items.clear();
        }
    }
}
