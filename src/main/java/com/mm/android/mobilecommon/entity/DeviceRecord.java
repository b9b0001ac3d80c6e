package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A record of a device.
 */
public class DeviceRecord implements Serializable {
    private static final long serialVersionUID = 1L;
}
