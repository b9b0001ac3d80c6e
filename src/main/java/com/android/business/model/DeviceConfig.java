/*
 * Configuration record with a name, description, priority, timeout, enabled flag, string tags and
 * a Property list. A second set of cruise accessors reads and writes the same fields: mode is
 * priority, stay time is timeout, collection names are the tags and cruises are the properties.
 * cruiseName and cruisePath are the only fields of their own. clone delegates to deepCopy, which
 * copies the tags list and each Property, so a copy's lists can be edited without touching the
 * original's.
 */
package com.android.business.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfig extends BaseModel {

    private int priority;
    private String name, description;
    private int timeout;
    private boolean enabled;

    /**
     * tags starts as an empty list while properties starts null, and the setters replace the list
     * reference rather than copying it.
     */
    private List<String> tags = new ArrayList<>();
    private List<Property> properties;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public int getPriority() {
        return priority;
    }
    
    /**
     * Public here and returns the deep copy, not the shallow BaseModel clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    public String getDescription() {
        return description;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Property> getProperties() {
        return properties;
    }
    
    /**
     * super.clone copies every field and gives the copy its own extras table. Both lists are then
     * replaced with new ones, so tags and properties must both be non-null before calling. On
     * CloneNotSupportedException the stack trace is printed and null is returned.
     */
    public DeviceConfig deepCopy() {
        DeviceConfig deviceConfig = null;
        try {
            deviceConfig = (DeviceConfig) super.clone();
            List<String> temptags = new ArrayList<>();
            for (String string : tags) {
                temptags.add(string);
            }
            deviceConfig.setTags(temptags);

            List<Property> tempProperty = new ArrayList<>();
            // Each Property is copied through Property.copy, so its string fields are shared but
            // its extras table is not.
            for (Property property : properties) {
                tempProperty.add(property.copy());
            }
            deviceConfig.setProperties(tempProperty);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        
        return deviceConfig;
    }
    

    /** The names of the collection points (kept as the tags). */
    public List<String> getCollectionNames() {
        return tags;
    }
    private String cruiseName;

    public String getCruiseName() {
        return cruiseName;
    }
    private String cruisePath;

    public String getCruisePath() {
        return cruisePath;
    }

    /** The cruise periods (kept as the properties). */
    public List<Property> getCruises() {
        return properties;
    }

    /** The cruise mode (kept as the priority, which the cruise screen reads). */
    public int getMode() {
        return priority;
    }

    /** The stay at each collection point (kept as the timeout). */
    public int getStayTime() {
        return timeout;
    }

    public void setCruiseName(String cruiseName) {
        this.cruiseName = cruiseName;
    }

    public void setCruisePath(String cruisePath) {
        this.cruisePath = cruisePath;
    }

    /**
     * These setters write the fields behind the generic accessors: setCruises replaces properties,
     * setMode writes priority and setStayTime writes timeout. A value set here therefore shows up
     * in getProperties, getPriority and getTimeout, and the other way round.
     */
    public void setCruises(List<Property> cruises) {
        this.properties = cruises;
    }

    public void setMode(int mode) {
        this.priority = mode;
    }

    public void setStayTime(int stayTime) {
        this.timeout = stayTime;
    }
}
