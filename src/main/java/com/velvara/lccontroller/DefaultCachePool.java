package com.velvara.lccontroller;

import java.util.ArrayDeque;

/**
 * A bounded pool: obtain takes the most recently recycled instance, or makes a new one of the
 * pooled class through its no-argument constructor (null if that fails); recycle keeps an instance
 * while fewer than maxSize are pooled and drops it otherwise. Thread-safe.
 */
public class DefaultCachePool<T> implements ICachePool<T> {

    private final Class<T> type;
    private final int maxSize;
    private final ArrayDeque<T> pool = new ArrayDeque<>();

    public DefaultCachePool(Class<T> type, int maxSize) {
        this.type = type;
        this.maxSize = maxSize;
    }

    @Override
    public T obtain() {
        synchronized (pool) {
            T t = pool.pollFirst();
            if (t != null) {
                return t;
            }
        }
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void recycle(T t) {
        if (t == null) {
            return;
        }
        synchronized (pool) {
            if (pool.size() < maxSize && !pool.contains(t)) {
                pool.addFirst(t);
            }
        }
    }
}
