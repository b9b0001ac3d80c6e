/*
 * Pooled, mutable action that carries two ids, two names, parameters, a result, an error state and
 * a lazily created set of category strings. Instances come from a static pool built with a size of
 * 50 through Creator, which wipes every field before handing one out, and go back to that pool
 * through Recycler. ActionBuilder fills them in, and ActionRecycler is the path for callers that
 * only hold an IAction.
 */
package com.velvara.lccontroller.action;

import com.velvara.lccontroller.DefaultCachePool;
import com.velvara.lccontroller.ICachePool;

import java.util.HashSet;
import java.util.Set;

public class Action implements IAction {

    /**
     * Size passed to the shared pool below.
     */
    private static final int MAX_POOL_SIZE = 50;

    /**
     * Static, so one pool is shared by every Action in the process; Creator and Recycler are the
     * only code here that touch it.
     */
    private static final ICachePool<Action> mCachePool = new DefaultCachePool<>(Action.class, MAX_POOL_SIZE);

    /**
     * A long set from outside, separate from the int mActionId; ActionBuilder treats 0 in either
     * as unset.
     */
    private long mId;
    private int mActionId;

    private ActionParam mActionParam;

    private boolean mHasError;
    private int mErrorCode;

    /**
     * Stays null until the first addCategory call, so getCategories gives null for an action with
     * no categories.
     */
    private HashSet<String> mCategories;

    private String mName;
    private String mActionName;
    private Result mResult;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public ActionParam getParam() {
        return mActionParam;
    }

    @Override
    public void setParam(ActionParam actionParam) {
        mActionParam = actionParam;
    }

    @Override
    public boolean hasError() {
        return mHasError;
    }

    /**
     * Any call, even with code 0, marks the action as failed; only Creator clears the flag again,
     * when it hands the instance out anew.
     */
    @Override
    public void setErrorCode(int errorCode) {
        mHasError = true;
        mErrorCode = errorCode;
    }

    @Override
    public void setResult(Result result) {
        mResult = result;
    }

    @Override
    public Result getResult() {
        return mResult;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void addCategory(String category) {

        if (mCategories == null) {
            mCategories = new HashSet<String>();
        }

        // Stores the interned form of the string; a null category throws NullPointerException
        // here.
        mCategories.add(category.intern());
    }

    @Override
    public boolean hasCategory(String category) {
        // Checks for null first, so an action with no categories answers false instead of
        // throwing.
        return mCategories != null && mCategories.contains(category);
    }

    @Override
    public Set<String> getCategories() {
        // Returns the live set or null, not a copy, so changes to it change the action.
        return mCategories;
    }

    @Override
    public void setActionId(int actionId) {
        mActionId = actionId;
    }

    @Override
    public int getActionId() {
        return mActionId;
    }

    @Override
    public String getActionName() {
        return mActionName;
    }

    @Override
    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public static class Creator {

        /**
         * Takes an instance from the shared pool rather than constructing one, cleared of what an
         * earlier use left in it.
         */
        public static IAction createAction() {
            Action action = mCachePool.obtain();
            action.mId = 0;
            action.mActionId = 0;
            action.mActionParam = null;
            action.mHasError = false;
            action.mErrorCode = 0;
            action.mCategories = null;
            action.mName = null;
            action.mActionName = null;
            action.mResult = null;
            return action;
        }
    }

    public static class Recycler {

        /**
         * Takes the concrete class, so an IAction must be cast first, as ActionRecycler does;
         * after this the instance can be handed out again by Creator with every field wiped, so
         * the caller should stop using it.
         */
        public static void recycle(Action action) {
            mCachePool.recycle(action);
        }
    }
}
