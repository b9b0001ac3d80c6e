package com.lorreno.controller.action;

/**
 * Builds an action from a code (the action id, or the request type a TaskRunner switches on) and
 * positional arguments, through an ActionBuilder.
 */
public class RequestBuilder {

    private final ActionBuilder builder = new ActionBuilder();

    public RequestBuilder setActionId(int actionId) {
        builder.withCode(actionId);
        return this;
    }

    public RequestBuilder setType(int type) {
        builder.withCode(type);
        return this;
    }

    public RequestBuilder setArgs(Object[] args) {
        builder.withArgs(args);
        return this;
    }

    public Action build() {
        return builder.build();
    }
}
