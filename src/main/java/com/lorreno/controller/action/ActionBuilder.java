/*
 * Fluent builder that collects fields and turns them into a pooled ActionRequest. build takes a
 * request from the factory, tags it with a fixed category and copies over only the fields that
 * were set. It then clears the builder, so one instance can build many actions.
 */
package com.lorreno.controller.action;

import android.text.TextUtils;

import java.util.HashSet;

public class ActionBuilder {
    private long requestId=0;
    private int code=0;
    private ParamBundle params;
    private HashSet<String> categories;
    private SingleValue value;
    private String action;
    private Counter counter;
    private String name;

    /**
     * Zero ids and codes, null objects and empty strings count as unset and leave the request's
     * own fields unchanged.
     */
    private void copyTo(final ActionRequest request){
        if(requestId!=0){
            request.setRequestId(requestId);
        }
        if(code!=0){
            request.setCode(code);
        }
        if(params!=null){
            request.setParams(params);
        }
        if(categories!=null){
            request.setCategories(categories);
        }
        if(value!=null){
            request.setValue(value);
        }
        if(counter!=null){
            request.setCounter(counter);
        }
        if(!TextUtils.isEmpty(name)){
            request.setName(name);
        }
        if(!TextUtils.isEmpty(action)){
            request.setAction(action);
        }
    }

    private ParamBundle ensureParams(){
        if(params==null){
            params= ParamBundle.ParamBundleFactory.obtain();
        }
        return params;
    }

    private void reset(){
        requestId=0;
        code=0;
        params=null;
        categories=null;
        value=null;
        counter=null;
        name="";
        action="";
    }

    public  Action build(){
        final ActionRequest request = ActionRequest.ActionRequestFactory.obtain();
        request.addCategory("dahua.action.category.VIEW_ACTION");
        copyTo(request);
        // The params bundle now belongs to the request. Dropping the reference keeps a later
        // withArgs from writing into it.
        reset();
        return request;
    }

    public ActionBuilder withCode(int code) {
        this.code=code;
        return this;
    }

    public ActionBuilder withAction(String action){
        this.action=action;
        return  this;
    }

    /**
     * Fills slots from position 0. A second call overwrites only as many slots as it passes, so
     * withArgs(1, 2) then withArgs(3) leaves params 3 and 2.
     */
    public ActionBuilder withArgs(final Object ... args){
        ensureParams().setValues(args);
        return this;
    }


}
