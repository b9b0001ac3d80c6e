package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Marks the service interfaces of the API module.
 */
public interface BaseApi extends IProvider {

    /**
     * Frees what the provider holds; ARouter itself calls only init(Context).
     */
    void release();
}
