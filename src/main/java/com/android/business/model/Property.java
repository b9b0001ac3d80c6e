/*
 * Name, value and type entry with begin time, end time and period strings; DeviceConfig keeps a
 * list of these and copies each one in deepCopy. copy and clone both return a BaseModel clone: the
 * strings are shared, which is harmless since strings cannot change, and the copy gets its own
 * extras table.
 */
package com.android.business.model;

public class Property extends BaseModel {

    private String name;
    private String value;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Public here and delegates to copy, so it never throws even though the signature allows it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Returns null only if super.clone throws, which cannot happen because the class is Cloneable
     * through BaseModel. The copy keeps the same uuid.
     */
    public Property copy() {
        Property property = null;
        try {
            property = (Property) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return property;
    }

    private String beginTime;

    public String getBeginTime() {
        return beginTime;
    }
    private String endTime;

    public String getEndTime() {
        return endTime;
    }
    private String period;

    public String getPeriod() {
        return period;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
