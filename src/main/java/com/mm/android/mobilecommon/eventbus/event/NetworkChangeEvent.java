package com.mm.android.mobilecommon.eventbus.event;

/**
 * The network changed: connected tells whether there is a connection, networkType its kind
 * ("WIFI" for Wi-Fi) and previousNetworkType (also readable as description) the kind before it.
 * The static flags keep, per screen and for the whole run, whether the mobile-data warning is
 * still due (true until that screen has warned once).
 */
public class NetworkChangeEvent extends BaseEvent {
    public static boolean showLiveMobileTip = true;
    public static boolean allowMobileNetwork = true;
    public static boolean isNeedShowAlert = true;
    public static boolean needAlert = true;
    public static boolean needMobileNetworkTip = true;
    public static boolean showDownloadMobileTip = true;
    public static boolean showMobileNetworkAlert = true;
    public static boolean showMobileWarning = true;
    public static boolean showPlayMobileTip = true;
    /** Set when the network changed since the discovery screen last reloaded. */
    public static boolean networkChanged = false;
    /** Set while the app is exiting. */
    public static boolean exiting = false;

    public final String networkType;
    public final String previousNetworkType;
    public final String description;
    public final boolean connected;

    public NetworkChangeEvent(String networkType, String previousNetworkType, boolean connected) {
        super(networkType);
        this.networkType = networkType;
        this.previousNetworkType = previousNetworkType;
        this.description = previousNetworkType;
        this.connected = connected;
    }
}
