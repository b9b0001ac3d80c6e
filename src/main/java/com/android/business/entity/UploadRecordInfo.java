/*
 * One entry in an account's upload history: cover and page links, title, uploader name, record id
 * and upload time. Each is set and read through paired accessors with no checks.
 */
package com.android.business.entity;

/**
 * 账户的上传记录信息
 */
public class UploadRecordInfo extends  DataInfo {

    private String coverUrl;      //云录像封面图url
    private String pageUrl;       //云录像页面url
    private String title;         //云录像标题
    private String username;      //上传者的username
    private long id;              //上传记录id
    /**
     * uploadTime is a raw long stored as given. id and uploadTime are independent, so ordering by
     * one does not imply ordering by the other.
     */
    private long uploadTime;      //录像的上传时间

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getId() {
        return id;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUsername() {
        return username;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
