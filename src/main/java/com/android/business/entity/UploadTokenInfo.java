/*
 * Holds an upload token and target URL, each written through its own setter.
 */
package com.android.business.entity;

public class UploadTokenInfo {
    private String token;
    private String url;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
