/*
 * Holds what is needed to generate a link: a title, a URL, an image URL and an expiry time. It
 * extends no class, and expireTime can be set but not read back here.
 */
package com.android.business.model;

/**
 * 生成链接请求相关信息的实体类
 */
public class LinkInfo {

    private String title;
    private String url;
    private String imageUrl;
    private long expireTime;

    public String getTitle() {
        return title;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
