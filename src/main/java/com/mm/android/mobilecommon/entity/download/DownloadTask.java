package com.mm.android.mobilecommon.entity.download;

/**
 * Download record whose identity in equals is url plus recordId; the other fields do not affect
 * equality.
 */
public class DownloadTask implements Cloneable {

    private String taskName;// 任务的名字
    private String url;// 任务的url
    private long recordId; // id
    private String filePath; // 文件路径
    private String savePath;// 下载文件保存的路径
    private String downloadUrl;// 下载后的url
    private long createTime; // 创建文件的时间
    private long updateTime; // 最后一次更新文件的时间
    private float progress;// 进度
    private int retryCount; // 重试的次数
    private String mimeType; // mime类型
    /**
     * volatile makes each write to state visible to other threads, but read-then-write updates on
     * it are not atomic.
     */
    private volatile int state; // 状态
    public String recordType; // 录像类型
    private float fileSize;
    private String checksum;
    private String fileName;
    private String description;
    private String owner;
    private int priority = -1;

    /**
     * Sole constructor. path is stored as savePath; retryCount and owner are not set here, so they
     * start at 0 and null. createTime holds the total size and updateTime the downloaded size
     * (whole bytes); fileSize holds the record's length.
     */
    public DownloadTask(String taskName, String url, String filePath, long recordId, String path,
                        String downloadUrl, float createTime, float updateTime, float progress, String mimeType, int state, String recordType, float fileSize,
                        String checksum, String fileName, String description, int priority) {
        this.taskName = taskName;
        this.url = url;
        this.filePath = filePath;
        this.recordId = recordId;
        this.savePath = path;
        this.downloadUrl = downloadUrl;
        this.createTime = (long) createTime;
        this.updateTime = (long) updateTime;
        this.progress = progress;
        this.mimeType = mimeType;
        this.state = state;
        this.recordType = recordType;
        this.fileSize = fileSize;
        this.checksum = checksum;
        this.fileName = fileName;
        this.description = description;
        this.priority = priority;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOwner(String ower) {
        this.owner = ower;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Writes the same field as setState; getState and getStatusCode both read it.
     */
    public void setStatusCode(int status) {
        this.state = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public Object clone() {
        DownloadTask task = new DownloadTask(taskName, url, filePath, recordId, savePath, downloadUrl, createTime, updateTime, progress, mimeType, state, recordType, fileSize, checksum, fileName, description, priority);
        try {
            // Because the class implements Cloneable, super.clone returns a shallow field copy
            // that replaces the instance built above and also keeps owner and retryCount. The
            // constructed copy is returned only if this throws.
            task = (DownloadTask) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return task;
    }

    public float getFileSize() {
        return fileSize;
    }

    public String getChecksum() {
        return checksum;
    }

    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (this == other)
            ret = true;
        else if (other == null)
            ret = false;
        else if (getClass() != other.getClass())
            ret = false;
        else {
            DownloadTask tmp = (DownloadTask) other;
            if (url == null) {
                if (tmp.url != null) {
                    return false;
                }
            } else if (!url.equals(tmp.url)) {
                return false;
            }
            if (recordId != tmp.recordId) {
                ret = false;
            } else ret = true;
        }
        return ret;
    }

    public long getRecordId() {
        return recordId;
    }

    public float getProgress() {
        return progress;
    }

    public String getTitle() {
        return mimeType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((url == null) ? 0 : url.hashCode());

        // The cast keeps only the low 32 bits of recordId; for example, 4294967301 (2^32 + 5)
        // contributes 5.
        result = prime * result + (int) recordId;

        return result;
    }

    public int getStatusCode() {
        return state;
    }

    public String getHashValue() {
        return checksum;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getOwner() {
        return owner;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns recordId, the same value as getRecordId.
     */
    public long getTaskId() {
        return recordId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns progress, the same value as getProgress.
     */
    public float getRate() {
        return progress;
    }

    @Override
    public String toString() {
        // Only filePath and recordId appear in the text.
        return "DownloadTask [mFilePath=" + filePath + ", mRecordId=" + recordId + "]";
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getDescriptionText() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    /** The downloaded size, kept in updateTime. */
    public long getDownloadedSize() {
        return updateTime;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.updateTime = downloadedSize;
    }

    /** The error code is kept in priority (11: wrong encryption key). */
    public int getErrorCode() {
        return priority;
    }

    /** The record's key is kept in description. */
    public void setEncryptKey(String encryptKey) {
        this.description = encryptKey;
    }

    /** Key of the download in the SDK that runs it. */
    public String sdkKey;

    public int getDownloadState() {
        return state;
    }

    public void setDownloadState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        this.state = status;
    }

    public float getPercent() {
        return progress;
    }

    public long getTotalSize() {
        return createTime;
    }
}
