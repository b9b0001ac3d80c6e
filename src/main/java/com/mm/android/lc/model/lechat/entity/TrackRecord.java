/*
 * Call record holding a number, call time, duration and call status, plus two transient fields
 * that live only in memory. getStatus, getTime and getDuration return the same fields as
 * getCallStatus, getCallTime and getDurTime under other names.
 */
package com.mm.android.lc.model.lechat.entity;

public class TrackRecord extends WebResultBean implements Comparable<TrackRecord>{
    private static final long serialVersionUID = 1L;
    private long id;
    private String number;
    private String callTime;
    private String durTime;
    private int callStatus;

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort leaves a list of
     * records in its current order.
     */
    public int compareTo(TrackRecord record) {
        return 0;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getDurTime() {
        return durTime;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public void setDurTime(String durTime) {
        this.durTime = durTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** How many calls with this number the record stands for (see TrackRecordManager); kept in memory only. */
    private transient int callCount;
    /** The box of the call; no record names one. */
    private transient String boxName;

    public int getStatus() {
        return callStatus;
    }

    public String getTime() {
        return callTime;
    }

    public String getDuration() {
        return durTime;
    }

    /**
     * Zero until setCallCount is called on this object.
     */
    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public String getBoxName() {
        return boxName;
    }

    /**
     * Values held in callStatus and returned by both getStatus and getCallStatus.
     */
    public class CallStatus {
        public static final int NULL = -1;
        public static final int DEFAULT = 0;
        public static final int DEAL_WITH_BY_OTHER = 1;
        public static final int MISSED_BY_TIMEOUT = 2;
        public static final int INTALKING = 3;
        public static final int REJECT = 4;

        public static final int CANCELED = 5;
        public static final int MISSED_BY_USER = 6;
        public static final int DISCONNECTED = 7;
        public static final int OUTTALKING = 8;
        public static final int REFUSE = 9;
    }
}
