/*
 * Makes each provider an ARouter IProvider, which ProviderManager resolves and caches.
 */
package com.android.business.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface BaseProvider extends IProvider {

}
