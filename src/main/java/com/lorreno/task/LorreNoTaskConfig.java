package com.lorreno.task;

import java.util.HashMap;
import java.util.Map;

/**
 * What LorreNoTaskManager.init needs: the application's task and the application-server
 * properties ("applicationserver.property.HOST" and the like). A key set twice keeps the last value.
 */
public class LorreNoTaskConfig {

    private LorreNoTask task;
    private final Map<String, String> properties = new HashMap<>();

    public void setTask(LorreNoTask task) {
        this.task = task;
    }

    public LorreNoTask getTask() {
        return task;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** The value set under key, or null. */
    public String getProperty(String key) {
        return properties.get(key);
    }
}
