/*
 * Tracks one download job: its kind, the target file path and size, its progress and its retry
 * count, all held in plain fields with no checks.
 */
package com.android.business.model;

/**
 * 下载任务实体类
 */
public class DownloadTask extends BaseModel {

    /**
     * Three task kinds exist here; taskType stays null until setTaskType is called.
     */
    public enum TaskType {
        FileDownload,
        Upgrade,
        Idle
    }

    private long fileSize = 0L;
    private String filePath;
    /**
     * progress and retryCount start at 0, and setProgress stores any int, since the class gives no
     * range.
     */
    private int progress = 0;
    private int retryCount = 0;
    private TaskType taskType;

    public long getFileSize() {
        return fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
