package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Marks the manager and callback interfaces that screens talk to.
 */
public interface BaseView extends IProvider {

    /**
     * Frees what the provider holds; ARouter itself calls only init(Context).
     */
    void release();
}
