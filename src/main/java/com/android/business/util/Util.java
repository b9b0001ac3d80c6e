/*
 * Static shortcuts that reach through the Business singleton's context, either to look up a
 * BusinessModule by its key or to fetch the EnvironmentConfig.
 */
package com.android.business.util;

import com.android.business.Business;
import com.android.business.BusinessModule;
import com.android.business.EnvironmentConfig;

public class Util {

    /**
     * 根据key获取BusinessModule实例
     * 
     * @param key BusinessModule 唯一标识
     * @return 模块实例
     */
    public static BusinessModule getBusinessModule(String key) {
        return Business.getInstance().getBusinessContext().getBusinessModule(key);
    }

    public static EnvironmentConfig getEnvironmentConfig() {
        return Business.getInstance().getBusinessContext().getEnvironmentConfig();
    }
}
