package com.android.business.module;

import com.android.business.j.DeviceFacade;

/**
 * The peripheral (alarm accessory) calls of the business layer; they are served by
 * {@link DeviceFacade}, whose instance this returns.
 */
public class PeripheralModule {

    private PeripheralModule() {
    }

    public static DeviceFacade getInstance() {
        return DeviceFacade.getInstance();
    }
}
