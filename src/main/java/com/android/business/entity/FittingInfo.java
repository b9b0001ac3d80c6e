/*
 * Holds one fitting attached to a device and a channel: name, model and id, an on/off state, plus
 * an online state and a device type taken from DeviceInfo. It also keeps string fields for fitting
 * type, serial code and status. A nested Consumption class carries a mouth label with daily and
 * total double values. Every member only stores or returns a value.
 */
package com.android.business.entity;

public class FittingInfo extends DataInfo {
    private String name;
    private String model;
    /**
     * Uses this class's own on/off enum. The status string further down is a separate field, so
     * setState never changes it.
     */
    private State state;
    private String id;
    /**
     * An int stored and returned exactly as given, with no range check.
     */
    private int forceUpgrage;
    private String deviceId;
    private String channelId;
    private DeviceInfo.DeviceState lineState;
    private DeviceInfo.DeviceType type;

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getForceUpgrage() {
        return forceUpgrage;
    }

    public String getId() {
        return id;
    }

    public DeviceInfo.DeviceState getLineState() {
        return lineState;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    public DeviceInfo.DeviceType getType() {
        return type;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setForceUpgrage(int forceUpgrage) {
        this.forceUpgrage = forceUpgrage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLineState(DeviceInfo.DeviceState lineState) {
        this.lineState = lineState;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setType(DeviceInfo.DeviceType type) {
        this.type = type;
    }

    public static enum State {
        on, off
    }

    /**
     * Static, so it can be created without a FittingInfo. It does not extend DataInfo, so it has
     * no uuid and no attribute table.
     */
    public static class Consumption {
        private String mouth;
        private double daily;
        private double total;

        public double getDaily() {
            return daily;
        }

        public String getMouth() {
            return mouth;
        }

        public double getTotal() {
            return total;
        }

        public void setDaily(double daily) {
            this.daily = daily;
        }

        public void setMouth(String mouth) {
            this.mouth = mouth;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }

    /**
     * Null until assigned. This string has no link to the type field above, and neither updates
     * the other.
     */
    private String fittingType;

    public String getFittingType() {
        return fittingType;
    }
    private String snCode;

    public String getSnCode() {
        return snCode;
    }
    private String status;

    public String getStatus() {
        return status;
    }
}
