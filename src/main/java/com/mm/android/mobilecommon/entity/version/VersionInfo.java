package com.mm.android.mobilecommon.entity.version;

import java.io.Serializable;

/**
 * A published app version: the latest version (getVersion/getLatestVersion), the lowest
 * version still allowed (getForceVersion; older apps must update), what changed
 * (getDescription) and where the package is (getDownloadUrl/getUrl). Versions are texts such
 * as "v1.2.10". UpdateInfo, AppVersionInfo and AppVersionEntity are this data under the names
 * the update screens, the app and the cloud service use.
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lastVersion;
    private String baseVersion;
    private String updateInfo;
    private String apkUrl;

    public String getVersion() {
        return lastVersion;
    }

    public String getLatestVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getForceVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getDescription() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getDownloadUrl() {
        return apkUrl;
    }

    public String getUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
