package com.mm.android.devicemanagermodule.timedcruise;

/**
 * What the timed cruise screen shows of the current cruise plan.
 */
public interface ViewState {
    boolean isCollectionPoint();

    boolean isEnabled();

    int getMode();

    int getStayTime();

    int getPlanCount();

    boolean hasPlans();
}
