package com.lorreno.controller.request;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;

import java.util.HashMap;

/**
 * Builds a request: an action string plus named parameters. The built action carries the
 * parameters as one HashMap, its parameter 0.
 */
public class RequestBuilder {

    private String action;
    private final HashMap<String, Object> params = new HashMap<>();

    public RequestBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public RequestBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder putParam(String key, Object value) {
        return put(key, value);
    }

    public RequestBuilder addParam(String key, Object value) {
        return put(key, value);
    }

    public Action build() {
        return new ActionBuilder().withAction(action).withArgs(new HashMap<>(params)).build();
    }
}
