package com.android.business.entity;

/**
 * Where a file may be uploaded.
 */
public class UploadInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
