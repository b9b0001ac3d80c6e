/*
 * Pooled mutable int used as an action's count; obtain reuses a pooled instance or makes a new
 * one.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

public class Counter {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Shared by all counters, created with a size argument of 50.
     */
    private static final CachePool<Counter> pool=new DefaultCachePool<>(Counter.class,50);

    public static class CounterFactory{
        public static Counter obtain(){
            Counter instance=pool.acquire();
            if(instance==null){
                instance=new Counter();
            }
            return instance;
        }
    }
}
