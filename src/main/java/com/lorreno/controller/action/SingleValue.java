/*
 * Pooled holder of one object, with typed readers that cast it.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

public class SingleValue extends ParamBase{
    private Object value;


    /**
     * Needs a stored Integer; a null value throws NullPointerException when unboxed, and any other
     * type throws ClassCastException.
     */
    public int getInt(){
        return (Integer)value;
    }

    public void setValue(Object value){
        this.value=value;
    }

    public boolean getBoolean(){
        return (Boolean)value;
    }

    public Object getValue(){
        return value;
    }

    /**
     * Shared by all holders, created with a size argument of 50.
     */
    private static final CachePool<SingleValue> pool=new DefaultCachePool<>(SingleValue.class,50);

    public static class SingleValueFactory{
        public static SingleValue obtain(){
            SingleValue instance=pool.acquire();
            if(instance==null){
                instance=new SingleValue();
            }
            return instance;
        }
    }
}
