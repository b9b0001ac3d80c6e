/*
 * Describes one stored file: where it came from (device name and address), its name and paths, a
 * remark, its size, a timestamp and a uuid. It is a plain mutable holder with no checks.
 */
package com.android.business.model;

public class FileRecord {
    private String deviceUrl;
    private String fileName;
    private String filePath;
    /**
     * This field is separate from filePath; getPath and getFilePath can return different values,
     * and setFilePath changes only filePath.
     */
    private String path;
    private String remark;
    /**
     * Size and timestamp are longs that default to 0; the class applies no unit or sign check.
     */
    private long size;
    private long timeStamp;
    private String uuid;
    private String deviceName;

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPath() {
        return path;
    }

    public String getRemark() {
        return remark;
    }

    public long getSize() {
        return size;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
