/*
 * Holds one sensor reading (id, label, icon address, unit, a double value, a long timestamp and an
 * int status). It also holds a second group of text fields: description, name, picture, price,
 * strategy id, type and valid time. Values are stored as given, and price and validTime stay text.
 */
package com.mm.android.mobilecommon.entity;

public class SensorInfo extends BaseEntity {
    private String sensorId;
    private String label;
    private String iconUrl;
    private String unit;
    private long timestamp;
    private double value;
    private int status;

    public long getTimestamp() {
        return timestamp;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * status is kept as a raw int, with no mapping to states here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getValue() {
        return value;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private String description;
    private String name;
    private String picUrl;
    private String price;
    private String strategyId;
    private String type;
    private String validTime;

    public String getDescription() {
        return description;
    }

    /**
     * The setter name differs from the field: setDescribe fills what getDescription returns.
     */
    public void setDescribe(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the validTime text from setValidTime, not a parsed day count.
     */
    public String getValidDays() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
