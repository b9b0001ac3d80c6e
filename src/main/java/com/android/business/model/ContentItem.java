/*
 * Describes one information item: its title, images, summary, a list of sections, tags, channel,
 * timing, and top and hot flags. The same object also carries a live broadcast. setPlayTimes,
 * setLikeTimes and setClicked parse the live's text values into startTime, endTime and hot, and
 * getPlayTimes turns startTime back into text. Because of this, the article setters and the live
 * setters overwrite each other wherever they share a field.
 */
package com.android.business.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯内容实体类
 */
public class ContentItem extends BaseModel {

    private long id;
    private String title;  // 标题
    private String subtitle;  // 副标题
    private String imageUrl;  // 缩略图
    private String summary;  // 摘要内容
    /**
     * Starts as an empty list, so getItems cannot return null before setItems is called. setItems
     * stores the caller's list as is, null included, and getItems hands back that same list, so
     * changes made through it show here.
     */
    private List<ContentSection> items = new ArrayList<>();  // 具体内容项
    private int readCount;  // 阅读数
    private long publishTime;  // 发布时间
    private ContentChannel channel;  // 频道
    /**
     * Starts as an empty list in the same way as items. setTags stores the caller's list itself,
     * and getTags returns it.
     */
    private List<Header> tags = new ArrayList<>();  // 标签
    private long updateTime;  // 更新时间
    private boolean top;  // 是否置顶
    /**
     * setClicked also writes this flag, so whichever of setHot and setClicked runs last decides
     * what isHot returns.
     */
    private boolean hot;  // 是否热门
    /**
     * For a live this field holds the play count, so setStartTime and setPlayTimes overwrite each
     * other.
     */
    private long startTime;  // 开始时间
    /**
     * For a live this field holds the like count from setLikeTimes, so setEndTime and setLikeTimes
     * overwrite each other.
     */
    private long endTime; // 结束时间
    private String url;  // 内容地址


    public long getId() {
        return id;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setChannel(ContentChannel channel) {
        this.channel = channel;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItems(List<ContentSection> items) {
        this.items = items;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getTitle() {
        return title;
    }

    public void setTags(List<Header> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSummary() {
        return summary;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public boolean isTop() {
        return top;
    }

    public List<ContentSection> getItems() {
        return items;
    }

    public List<Header> getTags() {
        return tags;
    }

    public boolean isHot() {
        return hot;
    }

    public enum ItemType {
        Activity, Web
    }

    public enum TimeStatus {
        Soon, Being, History
    }

    /**
     * ContentChannel types both the channel field and the type field. setChannel and setType each
     * write only their own field.
     */
    public enum ContentChannel {
        LiveOn, LcNews, Contribute, Trial,
        OffLine
    }

    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }
    private String name;

    public String getName() {
        return name;
    }
    /** A live's play count: the live's screens read it as getStartTime. */
    public String getPlayTimes() {
        // Example: after setPlayTimes("42") startTime is 42 and this returns "42"; with nothing
        // set it returns "0".
        return String.valueOf(startTime);
    }
    private String sections;

    public String getSections() {
        return sections;
    }
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
    private String tabs;

    public String getTabs() {
        return tabs;
    }
    private String address;

    public void setAddress(String address) {
        this.address = address;
    }
    private String beginTime;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** A live's like count: the live's screens read it as getEndTime. */
    public void setLikeTimes(String likeTimes) {
        // Long.parseLong throws NumberFormatException on null, empty or non-numeric text, and
        // endTime then keeps its old value.
        this.endTime = Long.parseLong(likeTimes);
    }
    /**
     * lives is a list separate from items; it starts null and setLives does not touch items.
     */
    private List<ContentSection> lives;

    public void setLives(List<ContentSection> lives) {
        this.lives = lives;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayTimes(String playTimes) {
        // Example: "1200" becomes a startTime of 1200. Text that is not a number throws
        // NumberFormatException and leaves startTime unchanged.
        this.startTime = Long.parseLong(playTimes);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    private ContentChannel type;

    public void setType(ContentChannel type) {
        this.type = type;
    }

    /** Whether this account liked the live ("1"): the live's screens read it as isHot. */
    public void setClicked(String clicked) {
        // Only the exact text "1" gives true, and "0", null or any other text gives false. Calling
        // equals on the literal keeps a null argument from throwing.
        this.hot = "1".equals(clicked);
    }
}
