package com.mm.android.mobilecommon.entity.message;

/**
 * Device state messages; the constant names are the type texts the server sends.
 */
public enum DeviceMessageType {
    offline
}
