/*
 * Exposes the login service as a lazily created singleton that logs each call and forwards it to
 * the Login instance captured at construction. Calls taking device lists or init settings first
 * pass their string arguments through Utils.checkNull and skip the delegation when it rejects
 * them, returning false where a result is expected. The relay flag from init is kept locally for
 * isRelay, and listeners are registered by wrapping them in an adapter added to the LoginListener
 * singleton.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_Login {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed wrapper
     * to other threads.
     */
    private static volatile LCSDK_Login sInstance = null;
    private boolean mIsRelay;
    private final String tag = "LCSDK";
    private Login mLogin = null;

    private LCSDK_Login() {
        Logger.d(tag, "new LCSDK_Login");
        mLogin = Login.getInstance();
    }

    /**
     * Dropping the reference makes the next getInstance build a new wrapper, which fetches
     * Login.getInstance again and starts with the relay flag false.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    public static LCSDK_Login getInstance() {
        if (sInstance == null) {
            // The lock is the Login class monitor rather than this class, so it is shared with any
            // other code synchronizing on Login.class.
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_Login();
                }
            }
        }
        return sInstance;
    }

    public boolean addDevices(String devices) {
        boolean result = false;
        // When Utils.checkNull rejects the argument, nothing is delegated and false is returned.
        if (Utils.checkNull(devices)) {
            Logger.d(tag, "LCSDK_Login addDevices error! param is null");
        } else {
            Logger.d(tag, "LCSDK_Login addDevices" + devices);
            result = mLogin.addDevices(devices);
        }
        return result;
    }

    public void delAllDevices() {
        Logger.d(tag, "LCSDK_Login delAllDevices");
        mLogin.delAllDevices();
    }

    @SuppressWarnings("unused")
    public boolean delDevices(String devices) {
        boolean result = false;
        // Same rule as addDevices: a rejected argument yields false without reaching the login
        // service.
        if (Utils.checkNull(devices)) {
            Logger.d(tag, "LCSDK_Login delDevices error! param is null");
        } else {
            Logger.d(tag, "LCSDK_Login delDevices" + devices);
            result = mLogin.delDevices(devices);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public boolean disConnectAll() {
        Logger.d(tag, "LCSDK_Login disConnectAll");
        return mLogin.disConnectAll();
    }

    @SuppressWarnings("unused")
    public String getDevLogInfo(String logType) {
        Logger.d(tag, "Easy4ipSDK_Login getDevLogInfo");
        return mLogin.getDevLogInfo(logType);
    }

    @SuppressWarnings("unused")
    public int getDevState(String devSn) {
        Logger.d(tag, "Easy4ipSDK_Login getDevState");
        return mLogin.getDevState(devSn);
    }

    @SuppressWarnings("unused")
    public int getErrNo(String devSn) {
        Logger.d(tag, "Easy4ipSDK_Login getErrNo");
        return mLogin.getErrNo(devSn);
    }

    @SuppressWarnings("unused")
    public long getNetSDKHandler(String devSn, int timeOut) {
        Logger.d(tag, "Easy4ipSDK_Login getNetSDKHandler");
        return mLogin.getNetSDKHandler(devSn, timeOut);
    }

    @SuppressWarnings("unused")
    public int getP2PPort(String sn, int nChannel) {
        Logger.d(tag, "Easy4ipSDK_Login getP2PPort");
        return mLogin.getP2PPort(sn, nChannel);
    }

    /**
     * Overload that also passes a bitstream index through; neither overload validates its
     * arguments.
     */
    @SuppressWarnings("unused")
    public int getP2PPort(String sn, int nChannel, int nbitstream) {
        Logger.d(tag, "Easy4ipSDK_Login getP2PPort");
        return mLogin.getP2PPort(sn, nChannel, nbitstream);
    }

    @SuppressWarnings("unused")
    public void init(String DomainControlServer, int port, String IBCServer, int nPort, String appId, String appSecret, boolean relay) {
        Logger.d(tag, "LCSDK_Login init" + DomainControlServer + port + IBCServer + nPort + appId + relay);
        // Stored before validation, so isRelay reports the value from the last init call even when
        // checkNull rejected its parameters and init was skipped.
        mIsRelay = relay;
        // The ports are not checked; only the server names, app id and secret go through
        // checkNull.
        if (Utils.checkNull(DomainControlServer, IBCServer, appId, appSecret)) {
            Logger.d(tag, "init error! param is null");
        } else {
            mLogin.init(DomainControlServer, port, IBCServer, nPort, appId, appSecret, relay);
        }
    }

    /**
     * Only IBCServer and appId are checked, and relay is not stored, so isRelay is unaffected by
     * this path.
     */
    public void initWithoutSrv(String IBCServer, String appId, boolean relay) {
        Logger.d(tag, "LCSDK_Login initWithoutServer" + IBCServer + appId + relay);
        if (Utils.checkNull(IBCServer, appId)) {
            Logger.d(tag, "initWithoutServer error! param is null");
        } else {
            mLogin.initWithoutSrv(IBCServer, appId, relay);
        }
    }

    @SuppressWarnings("unused")
    public boolean isRelay() {
        return mIsRelay;
    }

    @SuppressWarnings("unused")
    public boolean reConnectAll() {
        Logger.d(tag, "LCSDK_Login reConnectAll");
        return mLogin.reConnectAll();
    }

    @SuppressWarnings("unused")
    public void setClientId(String s) {
        Logger.d(tag, "LCSDK_Login setClientId" + s);
        mLogin.setClientId(s);
    }

    public void setListener(LCSDK_LoginListener listener) {
        // Each call wraps the listener in a new adapter before registering it with the shared
        // LoginListener; nothing here removes earlier registrations.
        LoginAdaptListener obj = new LoginAdaptListener(listener);
        LoginListener.getInstance().addObserver(obj);
    }

    @SuppressWarnings("unused")
    public void setMaxDeviceNum(int maxDevNum) {
        Logger.d(tag, "LCSDK_Login setMaxDeviceNum" + maxDevNum);
        mLogin.setMaxDeviceNum(maxDevNum);
    }

    @SuppressWarnings("unused")
    public void uninit() {
        mLogin.uninit();
    }

}
