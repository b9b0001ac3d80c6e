/*
 * Pooled concrete action that keeps its parameters in a ParamBundle and its single value and
 * counter in pooled helper objects. ActionBuilder fills it through the package-private setters,
 * and handlers read it through the Action accessors. The value and counter holders are created the
 * first time they are needed. Parameter reads fall back to null, empty, zero or false when no
 * bundle was set.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

import java.io.Serializable;
import java.util.HashSet;

class ActionRequest extends BaseAction {

    private HashSet<String> categories;
    private int code;
    private String action;
    private ParamBundle params;
    private SingleValue value;
    private Counter  counter;
    private String name;
    private long requestId;
    private int errorCode;
    private Object result;



    /**
     * Creates the holder lazily, so getValue and setValue allocate one but getIntValue and
     * getBooleanValue do not.
     */
    private SingleValue ensureValue(){
        if(value==null){
            value=SingleValue.SingleValueFactory.obtain();
        }
        return value;
    }

    private Counter ensureCounter(){
        if(counter==null){
            counter=Counter.CounterFactory.obtain();
        }
        return counter;
    }

    @Override
    public Object getParam(int pos) {
        return params==null?null:params.getValue(pos);
    }

    @Override
    public String getAction() {
        return action;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    void setCounter(Counter counter) {
        this.counter = counter;
    }

    void setParams(ParamBundle params) {
        this.params = params;
    }

    @Override
    public void setValue(Object v) {
        ensureValue().setValue(v);
    }

    @Override
    public int getCode() {
        return code;
    }

    public void setName(String name) {
        this.name=name;
    }

    void setCategories(HashSet<String> categories) {
        this.categories = categories;
    }

    @Override
    public Object getValue() {
        return ensureValue().getValue();
    }

    @Override
    public String getString(int pos) {
        // Returns an empty string only when there is no bundle; with a bundle, a position outside
        // 0 to 9 yields null.
        return (params==null?"":params.getString(pos));
    }

    public void addCategory(final String cat){
        if(categories==null){
            categories=new HashSet<>();
        }
        // Interned so equal category strings share one instance; the set is created on the first
        // add.
        categories.add(cat.intern());
    }

    @Override
    public int getIntValue() {
        return value==null?0: value.getInt();
    }

    @Override
    public int getIntParam(int pos) {
        return params==null?0: params.getInt(pos);
    }

    public void setAction(String action) {
        this.action=action;
    }

    @Override
    public boolean getBooleanValue() {
        return value==null?false: value.getBoolean();
    }

    @Override
    public boolean getBooleanParam(int pos) {
        return params==null?false: params.getBoolean(pos);
    }

    /**
     * Reading the count creates a counter, so hasCounter returns true afterwards even if setCount
     * was never called.
     */
    @Override
    public int getCount() {
        return ensureCounter().getCount();
    }

    @Override
    public long getLongParam(int pos) {
        return params==null?0:params.getLong(pos);
    }

    @Override
    public Serializable getSerializableParam(int pos) {
        return params==null?null:params.getSerializable(pos);
    }

    @Override
    public boolean hasCounter() {
        return counter!=null;
    }

    @Override
    public void setCode(int code) {
        this.code=code;
    }

    @Override
    public void setCount(int count) {
        ensureCounter().setCount(count);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public boolean hasError() {
        // Any non-zero code counts as an error, negative codes included.
        return errorCode != 0;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * One pool shared by all requests, created with a size argument of 50.
     */
    private static final CachePool<ActionRequest> pool=new DefaultCachePool<>(ActionRequest.class,50);
   public static class ActionRequestFactory{
       public static ActionRequest obtain(){
           ActionRequest r=pool.acquire();
           // When the pool yields null, a fresh instance is made instead.
           if(r==null){
               r=new ActionRequest();
           }
           return r;
       }
   }
}
