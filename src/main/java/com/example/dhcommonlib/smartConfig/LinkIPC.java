package com.example.dhcommonlib.smartConfig;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Smart config of a camera: hands the Wi-Fi name and password to a device that is not yet on the
 * network. The broadcast encoding belongs to the camera firmware and is not available here, so
 * this is a plain stand-in: it keeps the configuration and the result handlers, sends nothing and
 * never reports a result. The pairing screens then find the device through their online search.
 */
public class LinkIPC {
    private final long timeoutMillis;
    private final Map<String, Handler> resultHandlers = new HashMap<String, Handler>();
    private String ssid;
    private String encryption;
    private String deviceSn;
    private boolean configuring;
    private int sendCount;

    public LinkIPC(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public synchronized void setWifiConfig(String ssid, String password, String encryption, String deviceSn) {
        this.ssid = ssid;
        this.encryption = encryption;
        this.deviceSn = deviceSn;
    }

    public synchronized void startConfig(String ssid, String password, String encryption, String deviceSn) {
        setWifiConfig(ssid, password, encryption, deviceSn);
        configuring = true;
    }

    /**
     * One round of the broadcast; counted only.
     */
    public synchronized void sendData() {
        configuring = true;
        sendCount++;
    }

    public synchronized void stopConfig() {
        configuring = false;
    }

    public synchronized void stop() {
        stopConfig();
    }

    /**
     * The handler that a success for the device with this serial would be posted to; null removes
     * it.
     */
    public synchronized void setResultHandler(String deviceSn, Handler handler) {
        if (handler == null) {
            resultHandlers.remove(deviceSn);
        } else {
            resultHandlers.put(deviceSn, handler);
        }
    }

    public void setHandler(String deviceSn, Handler handler) {
        setResultHandler(deviceSn, handler);
    }

    /**
     * What was configured, for the pairing record.
     */
    public synchronized String getConfigInfo() {
        if (ssid == null) {
            return "";
        }
        return "ssid=" + ssid + ",encryption=" + encryption + ",sn=" + deviceSn + ",sent=" + sendCount
                + ",configuring=" + configuring + ",timeout=" + timeoutMillis;
    }
}
