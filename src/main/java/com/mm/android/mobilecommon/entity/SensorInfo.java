package com.mm.android.mobilecommon.entity;

/**
 * value is a double read with unit. Its default 0.0 cannot be told apart from a real zero reading.
 */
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getValue() {
        return value;
    }

    /**
     * sensorId has a setter but no getter.
     */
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

}
