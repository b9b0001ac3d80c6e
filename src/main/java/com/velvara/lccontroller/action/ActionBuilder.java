/*
 * Fluent builder that gathers action fields, then takes a pooled Action, tags it with one or two
 * categories and copies over only the fields that were set. After each create call the builder
 * clears itself, so one instance can build a series of actions without values carrying from one to
 * the next.
 */
package com.velvara.lccontroller.action;

import android.text.TextUtils;

public class ActionBuilder {

    private long mId = 0;
    private int mActionId = 0;
    private ActionParam mActionParam;
    private Result mResult;
    private int mErrorCode;
    private String mName;
    private String mActionName;

    public ActionBuilder() {

    }

    public ActionBuilder setName(String name) {
        mName = name;
        return this;
    }

    public ActionBuilder setResult(Result result) {
        mResult = result;
        return this;
    }

    public ActionBuilder setParam(ActionParam param) {
        mActionParam = param;
        return this;
    }

    public ActionBuilder setId(long id) {
        mId = id;
        return this;
    }

    public ActionBuilder setActionId(int actionId) {
        mActionId = actionId;
        return this;
    }

    public ActionBuilder setActionName(String actionName){
        mActionName = actionName;
        return this;
    }

    public ActionBuilder setErrorCode(int errorCode) {
        mErrorCode = errorCode;
        return this;
    }

    /**
     * Tags the action with the view category only.
     */
    public IAction createViewAction() {

        IAction action = Action.Creator.createAction();
        action.addCategory(IAction.CATEGORY_VIEW_ACTION);

        init(action);
        reset();

        return action;
    }

    /**
     * Tags the action with both the view and the event category, so hasCategory is true for
     * either.
     */
    public IAction createEventAction() {

        IAction action = Action.Creator.createAction();
        action.addCategory(IAction.CATEGORY_VIEW_ACTION);
        action.addCategory(IAction.CATEGORY_EVENT_ACTION);

        init(action);
        reset();

        return action;
    }

    /**
     * Skips zero, null and empty values, leaving the wiped defaults from Action.Creator in place;
     * so an error code of 0 leaves hasError false, while any other code makes it true.
     */
    private void init(IAction action) {

        if (mId != 0) {
            action.setId(mId);
        }
        if (mActionId != 0) {
            action.setActionId(mActionId);
        }

        if (mActionParam != null) {
            action.setParam(mActionParam);
        }

        if (mResult != null) {
            action.setResult(mResult);
        }

        if (mErrorCode != 0) {
            action.setErrorCode(mErrorCode);
        }

        if (!TextUtils.isEmpty(mName)) {
            action.setName(mName);
        }

        if (!TextUtils.isEmpty(mActionName)) {
            action.setActionName(mActionName);
        }
    }

    /**
     * Names go back to empty strings rather than null; init treats both as unset through
     * TextUtils.isEmpty.
     */
    private void reset() {
        mId = 0;
        mActionId = 0;
        mActionParam = null;
        mResult = null;
        mErrorCode = 0;
        mName = "";
        mActionName = "";
    }
}
