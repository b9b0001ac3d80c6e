/*
 * Carries an app release: its latest version text, a download link and a platform item. Only the
 * version and the platform can be read back here; the link can only be set.
 */
package com.android.business.model;

/**
 * 软件版本实体
 */
public class AppVersion extends BaseModel {

    public enum DeviceType {
        andriodPhone, andriodBox, iosPhone, pcClient
    }

    private String version; // 最新版本号
    private String downloadUrl; // 下载链接
    private MediaItem platform; // 软件版本信息属于哪种设备类型

    public MediaItem getPlatform() {
        return platform;
    }

    public void setPlatform(MediaItem platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
