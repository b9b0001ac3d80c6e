/*
 * Holds one media entry: author, category, cover, duration, extra text, source, status, summary,
 * tags, title, creation time and file path. createEmpty gives an instance with every field at its
 * default.
 */
package com.android.business.model;

public class MediaItem {
    private String author;
    private String category;
    private String coverPath;
    private long duration;
    private String extra;
    private String source;
    /**
     * A bare int with no range or named states in this class; unset, it reads as 0.
     */
    private int status;
    private String summary;
    /**
     * Tags are stored as one string; nothing here splits or checks a separator.
     */
    private String tags;
    private String title;
    private long createTime;
    private String filePath;

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * Only stored here; this class has no getter for createTime or filePath, so the values pass on
     * only through code that reaches the fields another way.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An item with no content, used when the server has nothing to show.
     */
    public static MediaItem createEmpty() {
        // The new item's strings are all null and its duration, status and createTime are 0, so
        // callers must allow null title, author and cover.
        return new MediaItem();
    }
}
