/*
 * Caches cloud records keyed by their duration in insertion order, so the newest key marks where
 * the next page of nodes begins. getNodes refills one shared list under a private lock and returns
 * that list itself, which the next getNodes or clear then changes.
 */
package com.android.business.live;

import com.android.business.i.BusinessException;
import com.android.business.model.CloudRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class NodeCache extends LinkedHashMap<Long, NodeEntry> {
    private volatile Object lock = new Object();

    private volatile ArrayList<CloudRecord> nodes = new ArrayList<CloudRecord>();

    /**
     * Throws error code 10004 when no record is stored under that duration.
     */
    public CloudRecord getNode(long duration) throws BusinessException {
        if (containsKey(duration)) {
            return get(duration).node;
        } else {
            throw new BusinessException(10004);
        }
    }

    public ArrayList<CloudRecord> getNodes() {
        synchronized (lock) {
            nodes.clear();
            for (NodeEntry item : values()) {
                nodes.add(item.node);
            }
        }
        return nodes;
    }

    public boolean add(CloudRecord item) {
        NodeEntry entry = new NodeEntry();
        entry.node = item;
        synchronized (lock) {
            put(item.getDuration(), entry);
            return true;
        }
    }

    public boolean addAll(List<CloudRecord> items) {
        for (CloudRecord item : items) {
            add(item);
        }
        return true;
    }

    // Returns the node stored under the most recently inserted key.
    public CloudRecord getLastNode() throws BusinessException {
        // Relies on insertion order. On an empty cache the index is -1 and the array access
        // throws, so callers check isEmpty first.
        Set keys = super.keySet();
        return getNode((long) keys.toArray()[keys.size() - 1]);
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            nodes.clear();
        }
    }
}
