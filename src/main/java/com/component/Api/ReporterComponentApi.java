/*
 * Java front end for a native reporting library. The static block loads the library, the
 * constructor configures it with a server, port, protocol and interval, and the other methods
 * forward stream and P2P events to static native functions. Since every native method is static
 * and the class has no fields, no per-instance state is kept on the Java side.
 */
package com.component.Api;

public class ReporterComponentApi {

    public enum ProtocolType
    {
        PROT_HTTP,
        PROT_HTTPS,
    }

    public enum ConnectionStatus
    {
        STATUS_LAN,
        STATUS_P2P,
        STATUS_RELAY,
    }

    static
    {
        // Loaded in the static initializer so the native symbols resolve before any jni method is
        // called.
        System.loadLibrary("ReporterComponent");
    }

    public ReporterComponentApi(String server, char port, ProtocolType type, int interval)
    {
        // The enum is passed as its ordinal, so PROT_HTTP arrives as 0 and PROT_HTTPS as 1;
        // reordering the enum constants changes what the native side receives.
        jniInit(server, port, type.ordinal(), interval);
    }

    public boolean getStreamMode(String streamId, int subSet, int slot, Integer streamMode)
    {
        return jniGetStreamMode(streamId, subSet, slot, streamMode);
    }

    public boolean reportPullStream(String cameraId, String streamId, int subSet, int slot, Integer busyType)
    {
        return jniReportPullStream(cameraId, streamId, subSet, slot, busyType);
    }

    public boolean reportStopPullStream(String cameraId, String streamId, int subSet, int slot) {
        return jniReportStopPullStream(cameraId, streamId, subSet, slot);
    }

    public boolean reportP2PTraversalInfo(String cameraId, String localIp, char localPort, String serverIp, char serverPort, ConnectionStatus status)
    {
        // Same ordinal mapping: STATUS_LAN 0, STATUS_P2P 1, STATUS_RELAY 2. Ports are Java char,
        // an unsigned 16-bit type covering 0 to 65535.
        return jniReportP2PTraversalInfo(cameraId, localIp, localPort, serverIp, serverPort, status.ordinal());
    }

    private static native long jniInit(String server, char port, int type, int interval);
    private static native boolean jniGetStreamMode(String streamId, int subSet, int slot, Integer streamMode);
    private static native boolean jniReportPullStream(String cameraId, String streamId, int subSet, int slot, Integer busyType);
    private static native boolean jniReportStopPullStream(String cameraId, String streamId, int subSet, int slot);
    private static native boolean jniReportP2PTraversalInfo(String cameraId, String localIp, char localPort, String serverIp, char serverPort, int status);
}
