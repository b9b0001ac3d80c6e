package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;

/**
 * SDK-wide switches: start-up, the log level of the SDK's log, and whether received streams are
 * also saved (a developer test switch, off by default).
 */
public class LCSDK_Utils {

    private static final String tag = "LCSDK";
    private static volatile boolean saveStream;
    private static volatile boolean initialised;

    /** Called once at application start; later calls do nothing. */
    public static synchronized void initSDK() {
        if (!initialised) {
            initialised = true;
            Logger.d(tag, "LCSDK_Utils initSDK");
        }
    }

    /** Sets the level of the SDK's log, as an android.util.Log level. */
    public static void setLogLevel(int level) {
        Logger.setLogLevel(level);
    }

    public static boolean getSaveStreamFlag() {
        return saveStream;
    }

    public static void setSaveStreamFlag(boolean flag) {
        saveStream = flag;
    }
}
