/*
 * Describes one record download: source device and record id, file and save paths, URL, sizes,
 * progress, state, thumbnail data, key and error code. Several accessors under other names share
 * fields: setState, setStatusCode, setDownloadState and setStatus all write state, and
 * setDescription and setEncryptKey both write password. Equality and hashing use only deviceSn and
 * recordId, so tasks can be found in collections by those two whatever their progress. clone gives
 * a shallow field copy.
 */
package com.mm.android.mobilecommon.entity.download;

/**
 * Download record whose identity in equals is deviceSn plus recordId; the other fields do not affect
 * equality.
 */
public class DownloadTask implements Cloneable {

    private String taskName;// 任务的名字
    private String deviceSn;// 设备序列号
    private long recordId; // id
    private String filePath; // 文件路径
    private String savePath;// 下载文件保存的路径
    private String downloadUrl;// 下载后的url
    private long totalSize; // 总大小
    private long downloadedSize; // 已下载大小
    private float progress;// 进度
    private int retryCount; // 重试的次数
    private String createdAt; // 创建时间
    /**
     * volatile makes a setState on one thread visible to getState on another, but gives no atomic
     * read-modify-write.
     */
    private volatile int state; // 状态
    /**
     * recordType and sdkKey are public and can be written without any setter.
     */
    public String recordType; // 录像类型
    private float recordLength;
    private String thumbUrl;
    private String thumbPath;
    private String password;
    private String owner;
    private int errorCode = -1;

    /**
     * Sole constructor. path is stored as savePath; retryCount and owner are not set here, so they
     * start at 0 and null. totalSize and downloadedSize count whole bytes; recordLength holds the
     * record's length.
     */
    public DownloadTask(String taskName, String deviceSn, String filePath, long recordId, String path,
                        String downloadUrl, float totalSize, float downloadedSize, float progress, String createdAt, int state, String recordType, float recordLength,
                        String thumbUrl, String thumbPath, String password, int errorCode) {
        this.taskName = taskName;
        this.deviceSn = deviceSn;
        this.filePath = filePath;
        this.recordId = recordId;
        this.savePath = path;
        this.downloadUrl = downloadUrl;
        // The float-to-long cast truncates toward zero (1023.9f becomes 1023), and a float above
        // 16777216 may already have lost whole bytes before the cast.
        this.totalSize = (long) totalSize;
        this.downloadedSize = (long) downloadedSize;
        this.progress = progress;
        this.createdAt = createdAt;
        this.state = state;
        this.recordType = recordType;
        this.recordLength = recordLength;
        this.thumbUrl = thumbUrl;
        this.thumbPath = thumbPath;
        this.password = password;
        this.errorCode = errorCode;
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

    /**
     * Writes downloadedSize, the same field as setDownloadedSize; getUpdateTime reads it back.
     */
    public void setUpdateTime(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setOwner(String ower) {
        this.owner = ower;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setStatusCode(int status) {
        this.state = status;
    }

    /**
     * Writes password, the field setEncryptKey and getDescriptionText also use.
     */
    public void setDescription(String password) {
        this.password = password;
    }

    public int getState() {
        return state;
    }

    /**
     * Writes errorCode, read back by both getPriority and getErrorCode.
     */
    public void setPriority(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public Object clone() {
        DownloadTask task = new DownloadTask(taskName, deviceSn, filePath, recordId, savePath, downloadUrl, totalSize, downloadedSize, progress, createdAt, state, recordType, recordLength, thumbUrl, thumbPath, password, errorCode);
        try {
            // super.clone copies every field shallowly, sdkKey and the fields the constructor
            // skips included; the task built above is returned only if this call throws.
            task = (DownloadTask) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * getFileSize returns recordLength, getChecksum thumbUrl and getFileName thumbPath.
     */
    public float getFileSize() {
        return recordLength;
    }

    public String getChecksum() {
        return thumbUrl;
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
            // Two null deviceSn values count as equal; then recordId decides, so ("A", 5) equals
            // ("A", 5) even with different paths, while ("A", 5) against ("B", 5) is false.
            if (deviceSn == null) {
                if (tmp.deviceSn != null) {
                    return false;
                }
            } else if (!deviceSn.equals(tmp.deviceSn)) {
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

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((deviceSn == null) ? 0 : deviceSn.hashCode());

        // The cast keeps the low 32 bits of recordId. With deviceSn null and recordId 5: 31*1+0 =
        // 31, then 31*31+5 = 966.
        result = prime * result + (int) recordId;

        return result;
    }

    public int getStatusCode() {
        return state;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFileName() {
        return thumbPath;
    }

    /**
     * Returns createdAt.
     */
    public String getMimeType() {
        return createdAt;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Returns deviceSn, not downloadUrl.
     */
    public String getUrl() {
        return deviceSn;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTaskId() {
        return recordId;
    }

    /**
     * Returns totalSize; getUpdateTime below returns downloadedSize.
     */
    public long getCreateTime() {
        return totalSize;
    }

    public long getUpdateTime() {
        return downloadedSize;
    }

    public float getRate() {
        return progress;
    }

    @Override
    public String toString() {
        // Shows only filePath and recordId, not the deviceSn that equals also uses.
        return "DownloadTask [mFilePath=" + filePath + ", mRecordId=" + recordId + "]";
    }

    /**
     * No code in this class writes retryCount, so it stays 0.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public String getDescriptionText() {
        return password;
    }

    public int getPriority() {
        return errorCode;
    }

    /** The downloaded size, kept in downloadedSize. */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /** The error code is kept in errorCode (11: wrong encryption key). */
    public int getErrorCode() {
        return errorCode;
    }

    /** The record's key is kept in password. */
    public void setEncryptKey(String encryptKey) {
        this.password = encryptKey;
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
        return totalSize;
    }
}
