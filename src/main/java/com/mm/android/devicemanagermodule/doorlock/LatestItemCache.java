/*
 * Keeps TransferTask items in an insertion-ordered map keyed by file size. putAll stores each task
 * under the lock, snapshot copies the values out in map order, and clear empties map and list
 * together.
 */
package com.mm.android.devicemanagermodule.doorlock;

import com.android.business.entity.TransferTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LatestItemCache extends LinkedHashMap<Long, TransferTask> {
    private volatile Object lock = new Object();
    private volatile List<TransferTask> cachedList = new ArrayList<>();

    private boolean putItem(TransferTask item) {
        synchronized (lock) {
            // Equal sizes collide: tasks sized 100, 200 and 100 leave two entries, and the third
            // task sits in the first slot.
            this.put(item.getFileSize(), item);
            return true;
        }
    }

    // Refills the shared list and returns a new copy of it on every call.
    public List<TransferTask> snapshot() {
        synchronized (lock) {
            cachedList.clear();
            for (TransferTask item : this.values()) {
                cachedList.add(item);
            }
            return new ArrayList<>(cachedList);
        }
    }

    public boolean putAll(List<TransferTask> itemList) {
        for (TransferTask item : itemList) {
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
