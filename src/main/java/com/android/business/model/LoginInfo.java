package com.android.business.model;

public class LoginInfo {
    private String account;
    private String uploadToken;
    private String uploadUrl;

    /** Where files are uploaded to: the upload address, which its callers read as the account. */
    public String getAccount() {
        return account != null ? account : uploadUrl;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
