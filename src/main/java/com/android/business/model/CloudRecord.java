/*
 * Holds one cloud recording's metadata (times, names, thumbnail, address, owner and share channel)
 * as plain mutable fields with no checks. Every field starts at its Java default (null or 0) until
 * its setter runs.
 */
package com.android.business.model;

public class CloudRecord {
    private long createTime;
    private long duration;
    private String fileName;
    private String name;
    private ShareEntry owner;
    private String thumbnail;
    private String url;
    private ShareEntry.ShareChannel shareChannel;

    public long getCreateTime() {
        return createTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public ShareEntry getOwner() {
        return owner;
    }

    /**
     * Returns the ShareChannel stored by setShareChannel; this class has no separate state field,
     * so setShareChannel and getState read and write the same value.
     */
    public ShareEntry.ShareChannel getState() {
        return shareChannel;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setOwner(ShareEntry owner) {
        this.owner = owner;
    }

    public void setShareChannel(ShareEntry.ShareChannel shareChannel) {
        this.shareChannel = shareChannel;
    }

    /**
     * Stored as given, and the class adds no unit or range check; an unset value reads back as 0.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
