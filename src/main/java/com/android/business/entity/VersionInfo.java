/*
 * Holds version details as strings: update content, URL, uuid, description and version. Only url
 * and uuid have both a getter and a setter; each other field has just one of the two.
 */
package com.android.business.entity;

public class VersionInfo {
    private String updateContent;
    private String url;
    private String uuid;
    private String description;
    private String version;

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
