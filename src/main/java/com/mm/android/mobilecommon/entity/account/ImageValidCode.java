package com.mm.android.mobilecommon.entity.account;

import java.io.Serializable;

/**
 * A picture check code: the picture (Base64), the id to answer with, and when it expires.
 */
public class ImageValidCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image;
    private String codeId;
    private long expiredTime;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
