/*
 * Serializable bean of four strings, each with a plain getter and setter and no checks, so any
 * field stays null until it is set.
 */
package com.mm.android.mobilecommon.entity.advertisement;

import java.io.Serializable;

/**
 * An advertisement: picture, title and the page it opens.
 */
public class Advertisement implements Serializable {
    /**
     * A fixed id stops Java serialization from deriving one from the class shape, so adding a
     * method does not break reading saved objects.
     */
    private static final long serialVersionUID = 1L;

    private String advertisementId;
    private String picUrl;
    private String title;
    private String url;

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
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
}
