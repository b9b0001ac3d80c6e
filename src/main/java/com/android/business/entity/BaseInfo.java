package com.android.business.entity;

/**
 * Common type of the items in the device list (channels, access points, fittings).
 */
public interface BaseInfo {
}
