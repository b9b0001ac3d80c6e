/*
 * Holds a named schedule entry with an on/off flag and a long time value. No time unit is applied
 * here.
 */
package com.android.business.model;

public class ScheduleItem {
    private String name;
    private boolean enabled;
    private long time;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
