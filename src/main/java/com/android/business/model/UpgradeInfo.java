package com.android.business.model;

/**
 * 设备升级实体
 */
public class UpgradeInfo extends BaseModel {

    private long updateTime; // 软件更新时间
    private ChannelInfo2.CsStatus platform; // 设备类型
    /**
     * upgradePackage is null until set, so callers of getUpgradePackage must handle null.
     */
    private UpgradePackage upgradePackage;
    private long size; // 文件大小
    /**
     * forced defaults to false.
     */
    private boolean forced;
    /**
     * startTime and endTime default to 0, and nothing here checks that start comes before end.
     */
    private long startTime;
    private long endTime;

    public void setUpgradePackage(UpgradePackage upgradePackage) {
        this.upgradePackage = upgradePackage;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setPlatform(ChannelInfo2.CsStatus platform) {
        this.platform = platform;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public ChannelInfo2.CsStatus getPlatform() {
        return platform;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getSize() {
        return size;
    }

    public UpgradePackage getUpgradePackage() {
        return upgradePackage;
    }

    /** The plan's begin time, which the storage screens read as getEndTime. */
    public void setBeginTime(long beginTime) {
        this.endTime = beginTime;
    }
    /**
     * The plan's state is kept as the platform (see getPlatform).
     */
    public void setStatus(ChannelInfo2.CsStatus status) {
        this.platform = status;
    }

    /** The plan's strategy id, by which the storage screens tell plans apart (getUpdateTime). */
    public void setStrategyId(long strategyId) {
        this.updateTime = strategyId;
    }

    /** The plan itself, which the storage screens read as getUpgradePackage. */
    public void setStrategyInfo(UpgradePackage strategyInfo) {
        this.upgradePackage = strategyInfo;
    }

    /** Seconds the plan has left, which the storage screens read as getStartTime. */
    public void setTimeLeft(long timeLeft) {
        this.startTime = timeLeft;
    }

    /** Whether the channel may still take the free trial, which the storage screens read as isForced. */
    public void setHasDefault(boolean hasDefault) {
        this.forced = hasDefault;
    }
}
