/*
 * Carries the fields of a system notice on top of MessageCategory: the link to open and three
 * picture addresses, each kept in its own field with a plain getter and setter and no derived
 * values.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * A system notice: text, an optional picture and a link to open.
 */
public class SystemMessage extends MessageCategory {
    private String url;
    private String imgUrl;
    private String coverUrl;
    private String thumbUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
