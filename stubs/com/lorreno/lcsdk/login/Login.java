// Stand-in for the LC SDK's native P2P login library (it connects the phone to devices through the
// P2P servers; not served by any registry). It keeps the devices the app wants reachable and their
// states, and reaches none of them over a network: devices stay offline and get no P2P tunnel. A
// device-SDK handle is handed out for any device serial the app asks one for, as a device that
// answers would, so that the talk path can reach the talk engine stand-in.
package com.lorreno.lcsdk.login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the devices the app wants reachable over P2P and their connection states. No device gets a
 * P2P tunnel: each stays DEVICE_STATE_OFFLINE, port queries answer "none" (-1), and getErrNo gives
 * ERR_NO_TRANSPORT for a known device. A device-SDK handle (never 0) is handed out per serial.
 * State changes are reported through LoginListener.
 */
public class Login {

    public static final int DEVICE_STATE_OFFLINE = 0;
    public static final int DEVICE_STATE_UNKNOWN = -1;
    /** getErrNo of a device that is known but cannot be reached. */
    public static final int ERR_NO_TRANSPORT = 1;
    /** getErrNo of a device that was never added. */
    public static final int ERR_UNKNOWN_DEVICE = 2;

    private static final Login INSTANCE = new Login();

    private final Map<String, Integer> devices = new LinkedHashMap<>();
    private final Map<String, Long> handles = new LinkedHashMap<>();
    private int maxDeviceNum = Integer.MAX_VALUE;

    private Login() {
    }

    public static Login getInstance() {
        return INSTANCE;
    }

    /** Starts the login service with its servers (settings handed in by the app). */
    public synchronized void init(String domainControlServer, int port, String ibcServer, int ibcPort, String appId,
                                  String appSecret, boolean isRelay) {
    }

    public synchronized void initWithoutSrv(String ibcServer, String appId, boolean isRelay) {
    }

    public synchronized void uninit() {
        devices.clear();
    }

    public synchronized void setClientId(String id) {
    }

    public synchronized void setMaxDeviceNum(int maxDevNum) {
        maxDeviceNum = maxDevNum;
    }

    /**
     * Adds the devices of a JSON array of {"Sn": serial, ...} objects, up to the maximum device
     * number. False when the text is no such array or names no device.
     */
    public boolean addDevices(String devicesJson) {
        String[] serials = parseSerials(devicesJson);
        if (serials == null || serials.length == 0) {
            return false;
        }
        for (String sn : serials) {
            boolean added;
            synchronized (this) {
                added = !devices.containsKey(sn) && devices.size() < maxDeviceNum;
                if (added) {
                    devices.put(sn, DEVICE_STATE_OFFLINE);
                }
            }
            if (added) {
                LoginListener.getInstance().notifyState(sn, DEVICE_STATE_OFFLINE);
            }
        }
        return true;
    }

    /** Removes the devices of a JSON array like addDevices takes. */
    public boolean delDevices(String devicesJson) {
        String[] serials = parseSerials(devicesJson);
        if (serials == null) {
            return false;
        }
        synchronized (this) {
            for (String sn : serials) {
                devices.remove(sn);
            }
        }
        return true;
    }

    public synchronized void delAllDevices() {
        devices.clear();
    }

    /** Drops every connection (there are none to drop). */
    public boolean disConnectAll() {
        return true;
    }

    /** Connects every device again: without a P2P transport none can be reached. */
    public synchronized boolean reConnectAll() {
        return devices.isEmpty();
    }

    public synchronized int getDevState(String devSn) {
        Integer state = devices.get(devSn);
        return state == null ? DEVICE_STATE_UNKNOWN : state;
    }

    public synchronized int getErrNo(String devSn) {
        return devices.containsKey(devSn) ? ERR_NO_TRANSPORT : ERR_UNKNOWN_DEVICE;
    }

    /** A line per device: serial and state, for the given log type (all types give the same). */
    public synchronized String getDevLogInfo(String logType) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : devices.entrySet()) {
            sb.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    /**
     * The device-SDK handle of the device named by the JSON object's "Sn" (one handle per serial,
     * never 0); 0 when the text names no device.
     */
    public synchronized long getNetSDKHandler(String deviceInfoJson, int timeOut) {
        String sn;
        try {
            sn = new JSONObject(deviceInfoJson).optString("Sn", "");
        } catch (JSONException e) {
            return 0;
        }
        if (sn.isEmpty()) {
            return 0;
        }
        Long handle = handles.get(sn);
        if (handle == null) {
            handle = (long) handles.size() + 1;
            handles.put(sn, handle);
        }
        return handle;
    }

    /** The local port of a P2P tunnel to the device's channel: -1, none. */
    public int getP2PPort(String sn, int channel) {
        return -1;
    }

    public int getP2PPort(String sn, int channel, int bitstream) {
        return -1;
    }

    private static String[] parseSerials(String devicesJson) {
        if (devicesJson == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(devicesJson);
            String[] serials = new String[array.length()];
            int n = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                String sn = o == null ? null : o.optString("Sn", null);
                if (sn != null && !sn.isEmpty()) {
                    serials[n++] = sn;
                }
            }
            String[] result = new String[n];
            System.arraycopy(serials, 0, result, 0, n);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
