package com.mm.android.mobilecommon.eventbus.event;

/**
 * Whether the live screen still has to warn before playing on mobile data (once per run).
 */
public class MobileNetworkTipEvent {
    public static boolean needShowTip = true;
}
