/*
 * Holds an advert message's picture URL, time, title and target URL. It has setters only, so
 * values can be written in but not read back through this class.
 */
package com.android.business.entity;

public class AdvertMessageInfo {
    private String picUrl;
    private long time;
    private String title;
    private String url;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
