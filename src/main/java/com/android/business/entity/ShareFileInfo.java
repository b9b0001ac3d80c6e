/*
 * Holds one shared file; only fileId and uuid can be read back, and the other fields are set
 * through setters that have no getters here.
 */
package com.android.business.entity;

public class ShareFileInfo {

    /**
     * Lower-case constants; name() gives image or video, and valueOf needs that exact case.
     */
    public enum ShareFileType {
        image, video
    }

    private long fileId;
    /**
     * No setter in this class, so a new instance returns null from getUuid.
     */
    private String uuid;
    private String desc;
    private ShareFileType fileType;
    private String sender;
    private String thumbKey;
    private String thumbUrl;
    private long time;
    private String title;

    public long getFileId() {
        return fileId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileType(ShareFileType fileType) {
        this.fileType = fileType;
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
