// Stand-in for the device network SDK (native, not served by any registry; device LAN search, device init and net access).
// Plain stand-in: init succeeds, a search starts but finds no device, and every device call fails
// with NET_NETWORK_ERROR (no device is reachable through it).
package com.company.NetSDK;

public final class INetSDK {

    /** The error code of a call that could not reach the device. */
    private static final int NET_NETWORK_ERROR = 0x80000000 | 2;

    private static long nextSearchHandle = 1;
    private static int lastError;

    private INetSDK() {
    }

    public static boolean Init(CB_fDisConnect cbDisConnect) {
        return true;
    }

    public static boolean LogOpen(LOG_SET_PRINT_INFO logInfo) {
        return true;
    }

    /** Starts a LAN search; returns its handle (never 0). No device is ever reported. */
    public static synchronized long StartSearchDevices(CB_fSearchDevicesCB callback) {
        return nextSearchHandle++;
    }

    public static boolean StopSearchDevices(long searchHandle) {
        return searchHandle != 0;
    }

    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime,
                                         String localIp) {
        lastError = NET_NETWORK_ERROR;
        return false;
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime,
                                             String localIp, String deviceIp) {
        lastError = NET_NETWORK_ERROR;
        return false;
    }

    public static boolean ModifyDevice(DEVICE_NET_INFO_EX device, int waitTime) {
        lastError = NET_NETWORK_ERROR;
        return false;
    }

    public static boolean SetNetAccess(NET_IN_NETACCESS in, NET_OUT_NETACCESS out, int waitTime, String localIp) {
        lastError = NET_NETWORK_ERROR;
        return false;
    }

    public static int GetLastError() {
        return lastError;
    }
}
