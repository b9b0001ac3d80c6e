/*
 * Holds the result of an app version check: the APK download URL, a base version, the latest
 * version and its update text. There are setters only, so the values go in but are not read back
 * through this class.
 */
package com.android.business.entity;

public class AppVersionInfo {
    private String apkUrl;
    private String baseVersion;
    private String lastVersion;
    private String updateInfo;

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
