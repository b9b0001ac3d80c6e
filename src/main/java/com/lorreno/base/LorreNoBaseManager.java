package com.lorreno.base;

/**
 * Starts the base framework: init runs the handler that the config's callback supplies, if any.
 */
public final class LorreNoBaseManager {

    private LorreNoBaseManager() {
    }

    public static void init(LorreNoBaseConfig baseConfig) {
        LorreNoBaseCallback callback = baseConfig == null ? null : baseConfig.getCallback();
        LorreNoBaseHandler handler = callback == null ? null : callback.getBaseHandler();
        if (handler != null) {
            handler.execute();
        }
    }
}
