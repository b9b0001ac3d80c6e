package com.lorreno.task;

/**
 * Called back by LorreNoTaskManager once it is initialised.
 */
public interface LorreNoTaskHandler {

    void onCallback();
}
