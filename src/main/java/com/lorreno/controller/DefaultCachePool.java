package com.lorreno.controller;

/**
 * The controller's pool, the same bounded pool as the lccontroller one: acquire takes a pooled
 * instance or makes a new one of the pooled class.
 */
public class DefaultCachePool<T> extends com.velvara.lccontroller.DefaultCachePool<T> implements CachePool<T> {

    public DefaultCachePool(Class<T> type, int maxSize) {
        super(type, maxSize);
    }

    @Override
    public T acquire() {
        return obtain();
    }
}
