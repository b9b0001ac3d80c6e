/*
 * Describes a channel's cloud storage plan: its state, begin and end times, time left, the
 * strategy id and the full strategy entity. strategyId is stored both here and inside
 * StrategiesElement, and the setters do not keep the two equal.
 */
package com.android.business.entity;

public class StorageStrategyInfo extends DataInfo {

    private ChannelInfo.CloudStorageState status;   //云存储的状态
    private long beginTime;               //存储开始时间
    private long endTime;                 //存储结束时间
    /**
     * timeLeft is stored as given rather than derived from beginTime and endTime, so it can
     * disagree with them.
     */
    private long timeLeft;                //存储剩余时间
    private long strategyId;              //云存储策略的id
    /**
     * Null until setStrategiesElement is called. The getter returns this same object, so changes
     * made through it show here.
     */
    private StrategiesElement mStrategiesElement;   //云存储策略的实体

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public ChannelInfo.CloudStorageState getStatus() {
        return status;
    }

    public StrategiesElement getStrategiesElement() {
        return mStrategiesElement;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(ChannelInfo.CloudStorageState status) {
        this.status = status;
    }

    public void setStrategiesElement(StrategiesElement mStrategiesElement) {
        this.mStrategiesElement = mStrategiesElement;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }
}
