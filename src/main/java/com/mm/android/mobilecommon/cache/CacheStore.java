package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;

/**
 * A store of cached items that can be replaced, cleared and watched.
 */
public interface CacheStore<T> {
    void saveAll(List<T> items);

    void clearCache();

    Observable<List<T>> observeAll();
}
