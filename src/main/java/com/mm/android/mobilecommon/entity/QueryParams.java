/*
 * Collects the parameters of a list query (device, channel, time range, paging, filters and ids)
 * in one mutable object. Several setters are aliases that write the same field. setDeviceSn sets
 * deviceId, setCount and setQueryCount set pageSize, and setLastRecordId sets lastId. setQueryType
 * and setTypeName set orderType, and setChannelIndex stores channelId as text. When two aliases
 * are both used, the later call wins.
 */
package com.mm.android.mobilecommon.entity;

public class QueryParams {
    private String deviceId;
    private String channelId;
    private int type;
    private long startTime;
    private long endTime;
    private String keyword;
    /**
     * Defaults used when the caller sets nothing: lastId -1, orderType "all", page index 1 and 30
     * records per page.
     */
    private long lastId = -1;
    private int recordType;
    private String searchKey;
    private String orderType = "all";
    private int pageIndex = 1;
    private int pageSize = 30;

    public int getPageType() {
        return pageType;
    }

    /**
     * pageType starts at 2 and is read through getPageType.
     */
    private int pageType = 2;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getLastId() {
        return lastId;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Message, token, alarm and range filters, stored as given without checks; startIndex and
     * endIndex come back through getStart and getLimit.
     */
    private long messageId;
    private String token;
    private String alarmType;
    private int queryMode;
    private int startIndex;
    private int endIndex;
    private String recordId;

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setQueryMode(int queryMode) {
        this.queryMode = queryMode;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getRecordId() {
        return recordId;
    }

    /** The channel number; channelId holds it as text. */
    public int getChannelIndex() {
        // Parses channelId: "3" gives 3, while null, "ch3" or " 3" (there is no trim) throw
        // NumberFormatException, which the catch turns into 0.
        try {
            return Integer.parseInt(channelId);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void setChannelIndex(Integer channelIndex) {
        // String.valueOf keeps the number as text, so 5 becomes "5"; a null Integer becomes
        // "null", which getChannelIndex reads as 0.
        this.channelId = String.valueOf(channelIndex);
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceId = deviceSn;
    }

    public void setCount(int count) {
        // Same field as setPageSize and setQueryCount, so setCount(10) after setPageSize(50)
        // leaves getCount and getPageSize at 10.
        this.pageSize = count;
    }

    public void setQueryCount(int count) {
        this.pageSize = count;
    }

    public void setLastRecordId(long lastRecordId) {
        this.lastId = lastRecordId;
    }

    public void setQueryType(String queryType) {
        // Replaces orderType's default "all"; setTypeName and setOrderType write the same field.
        this.orderType = queryType;
    }

    public void setTypeName(String typeName) {
        this.orderType = typeName;
    }

    private String alarmId;
    private String region;

    public String getAlarmId() {
        return alarmId;
    }

    public String getRegion() {
        return region;
    }

    /** First index of the page (setStartIndex). */
    public int getStart() {
        return startIndex;
    }

    /** Last index of the page (setEndIndex). */
    public int getLimit() {
        return endIndex;
    }

    /** How many records to fetch; setCount and setQueryCount set it. */
    public int getCount() {
        return pageSize;
    }
}
