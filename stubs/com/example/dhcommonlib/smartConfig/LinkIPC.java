// Stand-in for the camera's smart-config library (native, a device-side Wi-Fi broadcast: not served by
// any registry): it keeps what it is given to configure, sends nothing and never reports a result; the
// pairing screens then find the device through their online search.
package com.example.dhcommonlib.smartConfig;

import android.os.Handler;

/**
 * Smart config of a camera: hands the Wi-Fi name and password to a device that is not yet on the
 * network.
 */
public class LinkIPC {
    private final long timeoutMillis;
    private String ssid;
    private String encryption;
    private String deviceSn;
    private int sendCount;

    public LinkIPC(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public synchronized void setWifiConfig(String ssid, String password, String encryption, String deviceSn) {
        this.ssid = ssid;
        this.encryption = encryption;
        this.deviceSn = deviceSn;
    }

    /**
     * One round of the broadcast; counted only.
     */
    public synchronized void sendData() {
        sendCount++;
    }

    public void stop() {
    }

    /**
     * The handler that a success for the device with this serial would be posted to; null removes
     * it.
     */
    public void setResultHandler(String deviceSn, Handler handler) {
    }

    /**
     * What was configured, for the pairing record.
     */
    public synchronized String getConfigInfo() {
        if (ssid == null) {
            return "";
        }
        return "ssid=" + ssid + ",encryption=" + encryption + ",sn=" + deviceSn + ",sent=" + sendCount
                + ",timeout=" + timeoutMillis;
    }
}
