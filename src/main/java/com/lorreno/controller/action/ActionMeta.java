package com.lorreno.controller.action;

/**
 * Identifying data of an action: a numeric code and the action string.
 */
public interface ActionMeta {
    int getCode();
    void setCode(int code);
    String getAction();
    /** The error a handler recorded on the action; 0 for none. */
    int getErrorCode();
    void setErrorCode(int errorCode);
    /** True when a handler recorded a non-zero error code. */
    boolean hasError();
}
