package com.lorreno.controller;

/**
 * A pool of reusable instances; acquire hands one out.
 */
public interface CachePool<T> {

    T acquire();
}
