package com.android.business.model;

public class LoginInfo {
    private String uploadToken;
    private String uploadUrl;

    /** The address a share uploads its file to (the upload url the cloud gave out). */
    public String getAccount() {
        return uploadUrl;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
