package com.mm.android.mobilecommon.entity.version;

/**
 * The app version data of VersionInfo, as the app keeps it.
 */
public class AppVersionInfo extends com.mm.android.mobilecommon.entity.update.UpdateInfo {
}
