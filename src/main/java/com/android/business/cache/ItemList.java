/*
 * List of MessageScope entries whose bulk add and clear lock on the list itself; other ArrayList
 * methods, such as add or get, are inherited and do not take that lock.
 */
package com.android.business.cache;

import com.android.business.model.MessageScope;

import java.util.ArrayList;
import java.util.Collection;

public class ItemList extends ArrayList<MessageScope> {
    private MessageScope.Target filter = MessageScope.Target.all;
    private int pageSize = 20;

    @Override
    public boolean addAll(Collection<? extends MessageScope> collection) {
        synchronized (this) {
            return super.addAll(collection);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            super.clear();
        }
    }
}
