/*
 * Write-only holder of a url list and a version text; setUrls keeps the list it is given, not a
 * copy.
 */
package com.android.business.entity;

import java.util.List;

public class SplashInfo {

    public enum ClientType {
        andriodBox, andriodPhone
    }

    private List<String> urls;
    private String version;

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
