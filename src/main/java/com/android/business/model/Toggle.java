/*
 * Holds a named on/off flag; enabled is false until setEnabled(true).
 */
package com.android.business.model;

public class Toggle {
    private boolean enabled;
    private String name;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }
}
