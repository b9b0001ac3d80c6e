package com.lorreno.task;

/**
 * Process-wide holder of the task framework's config. init keeps the config and calls back the
 * handler that the config's task supplies, if any; the properties are then read through
 * getProperty.
 */
public final class LorreNoTaskManager {

    private static LorreNoTaskConfig config;

    private LorreNoTaskManager() {
    }

    public static synchronized void init(LorreNoTaskConfig taskConfig) {
        config = taskConfig;
        LorreNoTask task = taskConfig == null ? null : taskConfig.getTask();
        LorreNoTaskHandler handler = task == null ? null : task.getTaskHandler();
        if (handler != null) {
            handler.onCallback();
        }
    }

    /** The property set under key in the config given to init; null before init or when unset. */
    public static synchronized String getProperty(String key) {
        return config == null ? null : config.getProperty(key);
    }
}
