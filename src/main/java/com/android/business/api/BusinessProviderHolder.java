/*
 * Lazily creates one CloudBusinessImpl and hands that same object to every caller as the
 * BusinessProvider.
 */
package com.android.business.api;

/**
 * BusinessProvider管理器
 */
public class BusinessProviderHolder {
    /**
     * volatile lets the unlocked null test see a fully built instance.
     */
    private static volatile BusinessProvider instance = null;

    public static BusinessProvider getInstance () {
        if (null == instance) {
            synchronized (BusinessProvider.class) {
                if (instance == null) {
                    instance = new CloudBusinessImpl();
                }
            }
        }
        return instance;
    }
}
