/*
 * Plain model for a file transfer: size, bytes done, local path, file name, start and end times, a
 * status from the nested enum, and a record id. Every setter stores its value as given.
 */
package com.android.business.entity;

import com.android.business.model.BaseModel;

public class TransferTask extends BaseModel{

    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 状态
     */
    private Status status;
    /**
     * 本地路径
     */
    private String localPath;
    /**
     * 起始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 已下载的字节数
     */
    private long downloadedBytes;
    /**
     * 文件名称
     */
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    /**
     * Nothing here keeps downloadedBytes within fileSize; callers must keep the two consistent for
     * any progress figure.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Accepts null as well as the three enum values; no order of transitions between them is
     * enforced.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * No check that endTime is not earlier than startTime.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * 状态
     * <ul>
     *     <li>{@link TransferTask.Status#Unused}</li>
     *     <li>{@link TransferTask.Status#Used}</li>
     *     <li>{@link TransferTask.Status#Expired}</li>
     * </ul>
     */
    public enum Status{
        Unused,
        Used,
        Expired
    }

    private String recordId;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
