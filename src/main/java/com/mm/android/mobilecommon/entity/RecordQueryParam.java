package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * What record query to send: device and channel, time span (milliseconds), paging (start,
 * limit, count), order and record type, or one record by record or alarm id.
 */
public class RecordQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int channelId;
    private long startTime;
    private long endTime;
    private int start;
    private int limit;
    private int count;
    private String orderType;
    private String type;
    private String recordId;
    private String alarmId;
    private String region;

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getType() {
        return type;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getRegion() {
        return region;
    }
}
