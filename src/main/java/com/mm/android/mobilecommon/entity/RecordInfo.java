/*
 * Describes one record in two field groups. The first holds local values: numeric times and
 * duration, file name, paths, url and channel name. The second holds list values kept as received
 * text: device, channel, record id, region, creation time, encrypt mode, length, path, size and
 * thumbnail address. Several getters are other names for the same data: getId for getRecordId,
 * getThumbnail for getThumbUrl, getRecordType for getType.
 */
package com.mm.android.mobilecommon.entity;

public class RecordInfo extends BaseEntity {
    private int type;
    private long duration;        //录像时长
    private long beginTime;            //录像开始时间
    private long endTime;            //录像结束时间
    private String name;        //录像文件名称
    private String filePath;    //录像文件存储者路径
    private String fileName;
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * thumbPath is a separate field from thumbUrl; setThumbUrl does not change what getThumbPath
     * returns.
     */
    private String thumbPath;

    private String channelName;

    public long getDuration() {
        return duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    private String deviceId;
    private String channelId;
    private String recordId;
    private String region;
    private String createTime;
    private String encryptMode;
    /**
     * recordLength and size stay text and are not parsed into duration or any number here.
     */
    private String recordLength;
    /**
     * recordPath is separate from filePath and url; setting one leaves the others as they were.
     */
    private String recordPath;
    private String size;
    private String thumbUrl;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Same recordId value as getRecordId.
     */
    public String getId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns the creation time text from setCreateTime, not the long beginTime set by
     * setBeginTime.
     */
    public String getStartTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setRecordLength(String recordLength) {
        this.recordLength = recordLength;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getThumbnail() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getRecordType() {
        // Goes through getType, so the value is the int set by setType.
        return getType();
    }
}
