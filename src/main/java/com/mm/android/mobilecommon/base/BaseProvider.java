package com.mm.android.mobilecommon.base;

import android.content.Context;

/**
 * Base of the module providers: keeps the context that ARouter hands to init(Context).
 */
public abstract class BaseProvider {

    protected Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void release() {
    }
}
