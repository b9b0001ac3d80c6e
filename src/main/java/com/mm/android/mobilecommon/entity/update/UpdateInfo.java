package com.mm.android.mobilecommon.entity.update;

/**
 * The app version data of VersionInfo, as the update dialog shows it.
 */
public class UpdateInfo extends com.mm.android.mobilecommon.entity.version.VersionInfo {
}
