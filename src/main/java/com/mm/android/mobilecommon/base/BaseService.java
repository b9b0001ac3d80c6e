package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Marks the service interfaces that the provider factory hands out.
 */
public interface BaseService extends IProvider {

    /**
     * Frees what the provider holds; ARouter itself calls only init(Context).
     */
    void release();
}
