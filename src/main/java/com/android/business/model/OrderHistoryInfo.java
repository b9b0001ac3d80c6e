/*
 * Holds one past order of a service strategy: the strategy id, begin and end times, name,
 * description, background picture, share and default counts, and a tier status. getCount,
 * getImageUrl and getStatus return the same values as getShareNum, getBackgroundPicUrl and getTier
 * under other names.
 */
package com.android.business.model;

/**
 * description： 订购历史记录
 */

public class OrderHistoryInfo extends BaseModel{
    private long strategyId;
    /**
     * beginTime and endTime are stored exactly as given, and the class does no unit conversion on
     * them.
     */
    private long beginTime;
    private long endTime;
    private String name;
    private String description;
    private String backgroundPicUrl;
    /**
     * shareNum and defaultNum are separate counts, and only shareNum can be read back, through two
     * getters.
     */
    private int shareNum;
    private int defaultNum;
    /**
     * tier is a ChannelInfo2.ShareStatus and stays null until setTier is called.
     */
    private ChannelInfo2.ShareStatus tier;

    public long getBeginTime() {
        return beginTime;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public void setTier(ChannelInfo2.ShareStatus tier) {
        this.tier = tier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDefaultNum(int defaultNum) {
        this.defaultNum = defaultNum;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getName() {
        return name;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public int getShareNum() {
        return shareNum;
    }

    public ChannelInfo2.ShareStatus getTier() {
        return tier;
    }

    @Override
    public String toString() {
        // Lists every field except tier, in declaration order, with the text fields wrapped in
        // single quotes.
        return "OrderHistoryInfo{" +
                "strategyId=" + strategyId +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", backgroundPicUrl='" + backgroundPicUrl + '\'' +
                ", shareNum=" + shareNum +
                ", defaultNum=" + defaultNum +
                '}';
    }

    /**
     * Same value as getShareNum, so a call to setShareNum changes what both return.
     */
    public int getCount() {
        return shareNum;
    }
    public String getImageUrl() {
        return backgroundPicUrl;
    }

    /**
     * Returns the same tier object as getTier.
     */
    public ChannelInfo2.ShareStatus getStatus() {
        return tier;
    }
}
