/*
 * Write-only description of one shared file: text fields, keys and urls for the file and its
 * thumbnail, a type and a long time, each set by its own setter and none readable through this
 * class.
 */
package com.android.business.entity;

public class ShareFileDescInfo {
    private String desc;
    private String fileKey;
    /**
     * Uses ShareFileInfo's enum, so both classes share the image and video constants.
     */
    private ShareFileInfo.ShareFileType fileType;
    private String fileUrl;
    private String sender;
    private String thumbKey;
    private String thumbUrl;
    private long time;
    private String title;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileType(ShareFileInfo.ShareFileType fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setThumbKey(String thumbKey) {
        this.thumbKey = thumbKey;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
