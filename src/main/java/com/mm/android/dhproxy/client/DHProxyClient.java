/*
 * Wraps a native proxy library behind a long handle kept in mHandle. init or initWithName must run
 * first: they store whatever handle the native side returns and report false when it is 0 or -1.
 * Every other public method checks the handle and, when it is 0 or -1, returns -1 (getDeviceInfo
 * returns "failed") without reaching native code. Otherwise it logs the handle under the
 * "proxy_log" tag and forwards it to the matching native method. exit resets the handle to -1, so
 * the client needs another successful init before it can make further calls.
 */
package com.mm.android.dhproxy.client;

import android.util.Log;

public class DHProxyClient {
    /**
     * -1 marks "no handle"; every check also treats a native return of 0 as invalid.
     */
    private long mHandle = -1;

    private native long Init(String ip, int port, String p2pServIp);

    public boolean init(String ip, int port, String p2pServIp) {
        // The field is overwritten even when init fails, so a failed call after an earlier success
        // replaces the good handle with 0 or -1.
        this.mHandle = Init(ip, port, p2pServIp);
        if (this.mHandle == 0 || this.mHandle == -1) {
            return false;
        }
        Log.d("proxy_log", "init:" + this.mHandle);
        return true;
    }

    private native long InitWithName(String ip, int port, String p2pServIp, String name);

    public boolean initWithName(String ip, int port, String p2pServIp, String name) {
        // Behaves the same as init, with an extra name passed to the native side.
        this.mHandle = InitWithName(ip, port, p2pServIp, name);
        if (this.mHandle == 0 || this.mHandle == -1) {
            return false;
        }
        Log.d("proxy_log", "initWithName:" + this.mHandle);
        return true;
    }

    private native int AddPort(String ip, long handle, int localPort, int remotePort);

    public int addPort(String ip, int localPort, int remotePort) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "addPort:" + this.mHandle);
        // The native result is returned unchanged; -1 on this path comes only from the handle
        // check above.
        return AddPort(ip, this.mHandle, localPort, remotePort);
    }

    private native int AddPortSync(String ip, long handle, int localPort, int remotePort, int waitMillSec);

    public int addPortSync(String ip, int localPort, int remotePort, int waitMillSec) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "addPortSync:" + this.mHandle);
        // waitMillSec is forwarded unchanged to the native call.
        return AddPortSync(ip, this.mHandle, localPort, remotePort, waitMillSec);
    }

    private native int DelPort(int remotePort, long handle);

    public int delPort(int remotePort) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "delPort:" + this.mHandle);
        return DelPort(remotePort, this.mHandle);
    }

    private native int PortStatus(int remotePort, long handle);

    public int portStatus(int remotePort) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "portStatus:" + this.mHandle);
        return PortStatus(remotePort, this.mHandle);
    }

    private native int Status(long handle);

    public int status() {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "status:" + this.mHandle);
        return Status(this.mHandle);
    }

    private native int Query(String sn, long handle);

    public int query(String sn) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "query:" + this.mHandle);
        return Query(sn, this.mHandle);
    }

    private native int QueryRate(int remotePort, DHProxyRateParam param, long handle);

    public int queryRate(int remotePort, DHProxyRateParam param) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "queryRate:" + this.mHandle);
        // The caller's param object is handed to native code together with the port and handle.
        return QueryRate(remotePort, param, this.mHandle);
    }

    private native int QueryRemoteInfo(int remotePort, DHProxyRemotePortInfo info, long handle);

    public int queryRemoteInfo(int remotePort, DHProxyRemotePortInfo info) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "queryRemoteInfo:" + this.mHandle);
        return QueryRemoteInfo(remotePort, info, this.mHandle);
    }

    private native int P2PSetOption(int optionType, int value, long handle);

    public int p2pSetOption(int optionType, int value) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "p2pSetOption:" + this.mHandle);
        return P2PSetOption(optionType, value, this.mHandle);
    }

    private native int P2PGetOption(int optionType, long handle);

    public int p2pGetOption(int optionType) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "p2pGetOption:" + this.mHandle);
        return P2PGetOption(optionType, this.mHandle);
    }

    private native int SetLogLevel(int logLevel, long handle);

    public int setLogLevel(int logLevel) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "setLogLevel:" + this.mHandle);
        return SetLogLevel(logLevel, this.mHandle);
    }

    private native String GetDeviceInfo(String devicesn, long handle);

    public String getDeviceInfo(String pwd) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            // Unlike the int-returning methods, a missing handle is reported as the text "failed",
            // so callers must compare strings.
            return "failed";
        }
        Log.d("proxy_log", "getDeviceInfo:" + this.mHandle);
        return GetDeviceInfo(pwd, this.mHandle);
    }

    private native int RegP2PTraversalInfoHandler(DHProxyEventNotifier dhProxyEventNotifier, long handle);

    public int regP2PTraversalInfoHandler(DHProxyEventNotifier notifier) {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "regP2PTraversalInfoHandler:" + this.mHandle);
        // The notifier object is passed to native code along with the handle.
        return RegP2PTraversalInfoHandler(notifier, this.mHandle);
    }

    private native int Exit(long handle);

    /**
     * mHandle is reset after exit, so the handle check blocks later calls.
     */
    public int exit() {
        if (this.mHandle == 0 || this.mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log", "exit:" + this.mHandle);
        int ret = Exit(this.mHandle);
        // The reset is unconditional, so the handle is dropped even when Exit returns an error
        // code.
        this.mHandle = -1;
        return ret;
    }

    static {
        // Loads the library when the class is initialised, so every private native method resolves
        // before an instance uses it.
        System.loadLibrary("ToUProxy");
    }
}
