/*
 * Detail record for one device: name, MAC, firmware, IP, server id, product model, on/off switch
 * state and online state, using DeviceInfo's enums. Two readers work differently from their names.
 * getFirmware falls back to serverId while firmware is null. getSerialNumber returns the ipAddress
 * field. Geolocation is a separate static holder for coordinates and an address.
 */
package com.android.business.model;

public class DeviceDetail2 extends BaseModel {

    public static enum SwitchState {
        on, off
    }

    /**
     * latitude and longitude default to 0.0 until set, and only latitude can be read back here.
     */
    public static class Geolocation {
        private double latitude, longitude;
        private String address;

        public double getLatitude() {
            return latitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

    }

    private String name;
    private String macAddress;
    private String firmware;
    private String ipAddress;
    private String serverId;
    private DeviceInfo.ProductModel productModel;
    /**
     * switchState and onlineState start null, unlike DeviceInfo, where onlineState defaults to
     * Offline.
     */
    private SwitchState switchState;
    private DeviceInfo.OnlineState onlineState;

    public SwitchState getSwitchState() {
        return switchState;
    }

    public void setOnlineState(DeviceInfo.OnlineState onlineState) {
        this.onlineState = onlineState;
    }

    public void setProductModel(DeviceInfo.ProductModel productModel) {
        this.productModel = productModel;
    }

    public void setSwitchState(SwitchState switchState) {
        this.switchState = switchState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    /** The fitting's own id, which the fitting list stores through setServerId. */
    public String getFirmware() {
        // Example: with firmware never set and serverId "A1", this returns "A1". Once setFirmware
        // stores a non-null value, serverId no longer shows through here.
        return firmware != null ? firmware : serverId;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public DeviceInfo.ProductModel getProductModel() {
        return productModel;
    }

    public DeviceInfo.OnlineState getOnlineState() {
        return onlineState;
    }

    public String getServerId() {
        return serverId;
    }


    /**
     * Set-only here; nothing in this class reads it.
     */
    private String model;

    /** The device id (kept as ipAddress) is the device's serial number. */
    public String getSerialNumber() {
        // setIpAddress is this class's only writer of the field, so getSerialNumber and
        // getIpAddress always return the same value.
        return ipAddress;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
