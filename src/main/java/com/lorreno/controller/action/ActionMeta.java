package com.lorreno.controller.action;

/**
 * Identifying data of an action: a numeric code and the action string.
 */
public interface ActionMeta {
    int getCode();
    String getAction();
}
