package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * An item of a device list.
 */
public class DeviceItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
