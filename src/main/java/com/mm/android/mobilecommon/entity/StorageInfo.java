/*
 * Describes a storage service: name, StorageMode with the raw mode text, an OpenState and a raw
 * status code, numeric start time and duration, text begin and end times, seconds left and a day
 * limit. The static toOpenState and toStorageMode turn server values into enums. The setters do
 * not call them, so status and state, or modeValue and mode, match only when the caller sets both.
 * Many pairs of accessors reach the same field under two names.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class StorageInfo extends BaseEntity {

    private String storageName;  // 存储名称

    private StorageMode mode; // 存储方式
    private String modeValue;

    private OpenState state;

    /**
     * The long startTime and duration are separate from the text beginTime and endTime further
     * down.
     */
    private long startTime;   // 开通时间
    private long duration;

    private int status;

    private String storagePath;


    /**
     * 1 maps to Useing, 2 to Stop and 0 to Fail; -1 or any other number, e.g. 7, maps to NoneOpen,
     * so the result is never null.
     */
    public static OpenState toOpenState(int status) {

        OpenState state = null;
        switch (status) {
            case 1:
                state = OpenState.Useing;
                break;

            case 2:
                state = OpenState.Stop;
                break;
            case -1:
                state = OpenState.NoneOpen;
                break;
            case 0:
                state = OpenState.Fail;
                break;
            default:
                state = OpenState.NoneOpen;
                break;

        }

        return state;
    }


    public static StorageMode toStorageMode(String value) {
        // TextUtils.equals accepts null: "wonderful" gives wonderful, while "storage", null,
        // "Wonderful" or any other text gives Storage.
        if (TextUtils.equals(value, StorageMode.Storage.getValue())) {
            return StorageMode.Storage;
        } else if (TextUtils.equals(value, StorageMode.wonderful.getValue())) {
            return StorageMode.wonderful;
        } else {
            return StorageMode.Storage;
        }
    }

    public long getStartTime() {
        return startTime;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setState(OpenState state) {
        this.state = state;
    }

    public void setMode(StorageMode mode) {
        this.mode = mode;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String name) {
        this.storageName = name;
    }

    public StorageMode getMode() {
        return mode;
    }

    public void setModeValue(String modeValue) {
        this.modeValue = modeValue;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getModeValue() {
        return modeValue;
    }


    public String getStoragePath() {
        return storagePath;
    }

    public OpenState getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public enum StorageMode {
        // 存储模式
        Storage("storage"), wonderful("wonderful");

        private String value;

        StorageMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum OpenState {
        NoneOpen, Fail, Useing, Stop,
    }

    private String beginTime;
    private String endTime;
    private long timeLeft;
    private int timeLimit;

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * getBeginDate and getBeginTime, like setBeginDate and setBeginTime, share beginTime; the End
     * pairs share endTime the same way.
     */
    public String getBeginDate() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBeginDate(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndDate() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndDate(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns timeLeft as stored; the class does not count it down or derive it from endTime.
     */
    public long getLeftSeconds() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    /**
     * Returns timeLimit, the int set by setTimeLimit.
     */
    public int getValidDays() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Same field as getStorageName and setStorageName; likewise, getOpenState and getState share
     * state, and getStorageMode and getMode share mode.
     */
    public String getName() {
        return storageName;
    }

    public void setName(String name) {
        this.storageName = name;
    }

    public OpenState getOpenState() {
        return state;
    }

    public void setOpenState(OpenState state) {
        this.state = state;
    }

    public StorageMode getStorageMode() {
        return mode;
    }

    public void setStorageMode(StorageMode mode) {
        this.mode = mode;
    }
}
