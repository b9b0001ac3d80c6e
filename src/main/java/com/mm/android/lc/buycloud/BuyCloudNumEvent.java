package com.mm.android.lc.buycloud;

import com.mm.android.eventengine.event.IEvent;

/**
 * Posted by the package detail screen when the number of packages to buy changes.
 */
public class BuyCloudNumEvent implements IEvent {
    private final int msg;

    public BuyCloudNumEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
