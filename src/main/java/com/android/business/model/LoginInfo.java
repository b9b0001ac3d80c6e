package com.android.business.model;

public class LoginInfo {
    private String account;
    private String uploadToken;
    private String uploadUrl;

    public String getAccount() {
        return account;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
