/*
 * Describes one cloud storage plan on offer: whether it limits storage time, the limits for alarm
 * and normal recordings, price, stream, name, id and snapshot interval. Each value sits behind a
 * getter and setter, with no checks or derived fields.
 */
package com.android.business.entity;

/**
 * 云存储策略实体信息
 */
public class StrategiesElement extends DataInfo  {

    /**
     * The boolean getter is named isHasTimeLimit, following the field name.
     */
    private boolean hasTimeLimit;     //是否有存储时长限制
    /**
     * The limits are independent ints, and hasTimeLimit is not derived from them. A limit of 0 is
     * stored like any other value.
     */
    private int alarmStorageTimeLimit;  //报警录像存储时长
    /**
     * fee is a string, so no numeric rounding or currency arithmetic happens here.
     */
    private String fee;                 //费用价格
    private String streamInterval;      //云存储的码流
    private String name;                //云存储的名称
    private long strategyId;             //云存储的id
    private int recordStorageTimeLimit; //录像存储时长
    /**
     * snapInterval and the string streamInterval are stored as given, with no unit attached here.
     */
    private int snapInterval;           //事件图片间隔
    private int timeLimit;              //存储时长

    public int getAlarmStorageTimeLimit() {
        return alarmStorageTimeLimit;
    }

    public String getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }

    public int getRecordStorageTimeLimit() {
        return recordStorageTimeLimit;
    }

    public int getSnapInterval() {
        return snapInterval;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public String getStreamInterval() {
        return streamInterval;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public boolean isHasTimeLimit() {
        return hasTimeLimit;
    }

    public void setAlarmStorageTimeLimit(int alarmStorageTimeLimit) {
        this.alarmStorageTimeLimit = alarmStorageTimeLimit;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHasTimeLimit(boolean hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecordStorageTimeLimit(int recordStorageTimeLimit) {
        this.recordStorageTimeLimit = recordStorageTimeLimit;
    }

    public void setSnapInterval(int snapInterval) {
        this.snapInterval = snapInterval;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public void setStreamInterval(String streamInterval) {
        this.streamInterval = streamInterval;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }
}
