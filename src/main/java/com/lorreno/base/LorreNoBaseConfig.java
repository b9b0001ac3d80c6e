/*
 * Plain holder for the values LorreNoBaseManager.init receives; init reads only the callback, and
 * a null config or callback makes it do nothing.
 */
package com.lorreno.base;

import android.content.Context;

/**
 * What LorreNoBaseManager.init needs: the application's callback and its context.
 */
public class LorreNoBaseConfig {

    private LorreNoBaseCallback callback;
    private Context context;

    public void setCallback(LorreNoBaseCallback callback) {
        this.callback = callback;
    }

    public LorreNoBaseCallback getCallback() {
        return callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
