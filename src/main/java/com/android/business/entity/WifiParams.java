/*
 * Holds the ssid, password and MAC address for a Wi-Fi setup, each written through its setter.
 */
package com.android.business.entity;

/**
 * The Wi-Fi network a device is configured onto.
 */
public class WifiParams {
    private String ssid;
    private String password;
    private String macAddress;

    @Override
    public String toString() {
        // Joins ssid and mac only, so the password never appears in the text. A null field prints
        // as null: ssid "Home" with no mac gives "ssid=Home, mac=null".
        return "ssid=" + ssid + ", mac=" + macAddress;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
