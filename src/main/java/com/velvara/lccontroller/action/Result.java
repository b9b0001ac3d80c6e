/*
 * Holds a single result object beside DataBundle's key-value storage, with getters that cast it to
 * the wanted type. Creator takes an instance from a static pool built with a size of 50 and builds
 * a new one when the pool gives back null.
 */
package com.velvara.lccontroller.action;

import com.velvara.lccontroller.DefaultCachePool;
import com.velvara.lccontroller.ICachePool;

public class Result extends DataBundle {

    private static final int MAX_POOL_SIZE = 50;

    private static final ICachePool<Result> mCachePool = new DefaultCachePool<>(Result.class, MAX_POOL_SIZE);

    private Object mResult;

    public void setResult(Object object) {
        mResult = object;
    }

    public String getStringResult() {
        return (String) mResult;
    }

    /**
     * Unboxes directly: a null result throws NullPointerException and another type throws
     * ClassCastException.
     */
    public int getIntResult() {
        return (Integer) mResult;
    }

    public boolean getBooleanResult() {
        return (Boolean) mResult;
    }

    public long getLongResult() {
        return (Long) mResult;
    }

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the value.
     */
    public <T> T getResult(Class<T> returnClass) {
        return (T) mResult;
    }

    public Object getResult() {
        return mResult;
    }

    public static class Creator {

        public static Result createResult() {
            Result result = mCachePool.obtain();
            if (result == null) {
                result = new Result();
            }
            return result;
        }
    }
}
