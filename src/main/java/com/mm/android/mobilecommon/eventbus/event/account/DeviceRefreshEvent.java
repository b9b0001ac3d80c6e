package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The device list changed; the main screen reloads it.
 */
public class DeviceRefreshEvent extends BaseEvent {
    public DeviceRefreshEvent(String code) {
        super(code);
    }
}
