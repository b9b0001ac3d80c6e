package com.lorreno.videoview;

/**
 * What a cell window plays: a device channel (live or recorded) or a file on the phone.
 */
public abstract class BaseCamera extends BundleHolder {
}
