package com.mm.android.mobilecommon.entity.version;

/**
 * The app version data the cloud service returns as its summary.
 */
public class AppVersionEntity extends com.mm.android.mobilecommon.entity.Stats.Summary {
}
