package com.lorreno.callback;

import com.lorreno.task.LorreNoTaskHandler;

/**
 * Base of the application's task-framework callback: a LorreNoTaskHandler whose onCallback the
 * subclass supplies.
 */
public abstract class LorreNoBaseCallback implements LorreNoTaskHandler {

    @Override
    public abstract void onCallback();
}
