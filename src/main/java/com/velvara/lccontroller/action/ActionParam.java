/*
 * Action parameters that join DataBundle's key-value storage with up to ten positional arguments
 * addressed by the ARG_ constants. Creator takes instances from a static pool built with a size of
 * 50 and fills the positional slots, and Recycler returns them to it. The typed getters cast the
 * stored object directly.
 */
package com.velvara.lccontroller.action;

import com.velvara.lccontroller.DefaultCachePool;
import com.velvara.lccontroller.ICachePool;

public class ActionParam extends DataBundle {

    public static final int ARG_0 = 0;
    public static final int ARG_1 = 1;
    public static final int ARG_2 = 2;
    public static final int ARG_3 = 3;
    public static final int ARG_4 = 4;
    public static final int ARG_5 = 5;
    public static final int ARG_6 = 6;
    public static final int ARG_7 = 7;
    public static final int ARG_8 = 8;
    public static final int ARG_9 = 9;

    private static final int MAX_ARG_COUNT = 10;
    private static final int MAX_POOL_SIZE = 50;

    private static final ICachePool<ActionParam> mCachePool = new DefaultCachePool<>(ActionParam.class, MAX_POOL_SIZE);

    private Object[] mArgs;

    /**
     * Allocates ten slots on first use and copies at most the first ten arguments, dropping the
     * rest; slots at or past args.length are not cleared, e.g. three args fill slots 0 to 2 and
     * leave 3 to 9 as they were.
     */
    private void setArgs(Object... args) {
        if (mArgs == null) {
            mArgs = new Object[MAX_ARG_COUNT];
        }
        for (int index = 0; index < args.length && index < MAX_ARG_COUNT; index++) {
            mArgs[index] = args[index];
        }
    }

    /**
     * An out-of-range index, or an instance with no arguments set yet, gives null instead of an
     * exception.
     */
    public Object getArg(int index) {
        if (mArgs != null && index >= 0 && index < MAX_ARG_COUNT) {
            return mArgs[index];
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getArg(int index, Class<T> returnClass) {
        if (mArgs != null && index >= 0 && index < MAX_ARG_COUNT) {
            return (T) mArgs[index];
        }
        return null;
    }

    public String getStringArg(int index) {
        if (mArgs != null && index >= 0 && index < MAX_ARG_COUNT) {
            return (String) mArgs[index];
        }
        return null;
    }

    /**
     * Gives 0 for an out-of-range index or no arguments; an in-range slot holding null throws
     * NullPointerException on unboxing, and a non-Integer value throws ClassCastException.
     */
    public int getIntArg(int index) {
        if (mArgs != null && index >= 0 && index < MAX_ARG_COUNT) {
            return (Integer) mArgs[index];
        }
        return 0;
    }

    public boolean getBooleanArg(int index) {
        if (mArgs != null && index >= 0 && index < MAX_ARG_COUNT) {
            return (Boolean) mArgs[index];
        }
        return false;
    }

    public long getLongArg(int index) {
        if (mArgs != null && index >= 0 && index < MAX_ARG_COUNT) {
            return (Long) mArgs[index];
        }
        return 0;
    }

    public static class Creator {

        public static ActionParam createActionParamWithArgs(Object... args) {
            ActionParam actionParam = mCachePool.obtain();
            // Builds a new instance when the pool gives back null.
            if (actionParam == null) {
                actionParam = new ActionParam();
            }
            actionParam.setArgs(args);
            return actionParam;
        }

        /**
         * Passes the pool's return value through as is, with no null check and no arguments set.
         */
        public static ActionParam createActionParam() {
            return mCachePool.obtain();
        }
    }

    public static class Recycler {

        public static void recycle(ActionParam param) {
            mCachePool.recycle(param);
        }
    }

}
