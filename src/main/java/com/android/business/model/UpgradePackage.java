/*
 * Describes a package used both for a device upgrade and for a storage plan. The upgrade side
 * holds the URL, install state, sizes, package id, checksum text, version numbers and file name.
 * The plan side holds a name, validity period, activation, fee, storage and time limits, and
 * intervals. Many plan fields can only be set; the read side offers the name, storage days,
 * validity period and activation.
 */
package com.android.business.model;

/**
 * 设备升级包信息实体
 */
public class UpgradePackage extends BaseModel {

    private String url;
    private boolean installed;
    /**
     * sizeMb counts megabytes, while fileSize is a separate int with no unit given, and setting
     * one does not change the other.
     */
    private int sizeMb; //单位MB
    private int fileSize;
    private long packageId;
    /**
     * md5 can be set, but this class never reads or checks it.
     */
    private String md5;
    private int versionCode;
    private String fileName;
    /**
     * minVersion is only stored, and this class never compares it with versionCode.
     */
    private int minVersion;   //升级包支持的最小版本号

    public boolean isInstalled() {
        return installed;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setSizeMb(int sizeMb) {
        this.sizeMb = sizeMb;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    private String name;

    public String getName() {
        return name;
    }
    /**
     * Days recordings are kept: the strategy's record storage time limit.
     */
    public int getStorageDays() {
        // Example: after setRecordStorageTimeLimit(7) this returns 7, and before any call it
        // returns 0.
        return recordStorageTimeLimit;
    }
    private String validityPeriod;

    public String getValidityPeriod() {
        return validityPeriod;
    }

    /** The plan's period in days (its time limit), which the screens read with Integer.valueOf. */
    public void setValidityPeriod(String validityPeriod) {
        // Stored as text without parsing, so Integer.valueOf on it throws NumberFormatException
        // only later, when text that is empty or not a number is read.
        this.validityPeriod = validityPeriod;
    }
    private boolean activated;

    public boolean isActivated() {
        return activated;
    }

    /** Whether the plan runs for its time limit from a begin it has (a trial not yet taken has none). */
    public void setActivated(boolean activated) {
        this.activated = activated;
    }
    private int alarmStorageTimeLimit;

    public void setAlarmStorageTimeLimit(int alarmStorageTimeLimit) {
        this.alarmStorageTimeLimit = alarmStorageTimeLimit;
    }
    /**
     * fee is kept as text here, unlike StrategyInfo, which holds its fee as a double.
     */
    private String fee;

    public void setFee(String fee) {
        this.fee = fee;
    }
    private boolean hasTimeLimit;

    public void setHasTimeLimit(boolean hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    public void setName(String name) {
        this.name = name;
    }
    private int recordStorageTimeLimit;

    public void setRecordStorageTimeLimit(int recordStorageTimeLimit) {
        this.recordStorageTimeLimit = recordStorageTimeLimit;
    }
    private int snapInterval;

    public void setSnapInterval(int snapInterval) {
        this.snapInterval = snapInterval;
    }
    private long strategyId;

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }
    private String streamInterval;

    public void setStreamInterval(String streamInterval) {
        this.streamInterval = streamInterval;
    }
    /**
     * timeLimit and hasTimeLimit are separate fields, each written only by its own setter.
     */
    private int timeLimit;

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }
}
