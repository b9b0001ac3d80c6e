/*
 * Holds the result of sharing a stream publicly: the public address, the recording page link, a
 * token and the token's expiry, each reached through its getter and setter.
 */
package com.android.business.entity;

/**
 * 共享的url信息
 */
public class PublicLiveInfo extends DataInfo {
    /**
     * Starts at 0 explicitly, which is also the int default, so an object that never had
     * setPublicExpire called reports 0.
     */
    private int publicExpire = 0;            //token过期时间
    private String page;                     //云录像页面的url
    private String url;                      //公有云地址url
    private String token;                    //口令

    public String getPage() {
        return page;
    }

    public int getPublicExpire() {
        return publicExpire;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPublicExpire(int publicExpire) {
        this.publicExpire = publicExpire;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
