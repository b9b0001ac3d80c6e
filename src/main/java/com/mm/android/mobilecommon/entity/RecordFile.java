/*
 * Describes one recording, kept on the device or in the cloud. It holds begin and end times as
 * longs and as display text, duration, size, addresses, storage and query types, plus cloud and
 * paging fields. Many accessors are aliases over shared fields, so the order of calls matters. The
 * four device-serial methods use deviceId, setRecordPath writes both filePath and url, and the
 * three thumbnail setters write thumbnailUrl. setQueryType equals setType, setFileLength and both
 * setFileSize forms write fileSize, and setRecordId also overwrites size. Setters that take
 * numbers as text turn unparsable input into 0 rather than throwing.
 */
package com.mm.android.mobilecommon.entity;

public class RecordFile extends BaseEntity {
    private long beginTime;
    private long endTime;
    private String beginTimeText;
    private String endTimeText;
    private QueryType type;
    private long duration;    //录像时长
    /**
     * Shared with setRecordId, which stores the parsed record id here; a later setSize or
     * setRecordId replaces the other's value, e.g. setSize(2048) then setRecordId("77") leaves
     * getSize at 77.
     */
    private long size;    //文件大小
    private String url;
    private String thumbnailUrl;
    private String remark;
    private StorageType storageType;
    private int index;
    private String storeDir;
    /**
     * name and alias are public, so they can also be read and written without the accessors.
     */
    public String name;
    public String alias;
    private int channel;
    private String cloudPath;
    private String localPath;
    private String filePath;
    private String sourceId;

    public long getSize() {
        return size;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(QueryType type) {
        this.type = type;
    }

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    public StorageType getStorageType() {
        return storageType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setBeginTimeText(String beginTimeText) {
        this.beginTimeText = beginTimeText;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeText = endTimeText;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBeginTimeText() {
        return beginTimeText;
    }

    public void setStoreDir(String storeDir) {
        this.storeDir = storeDir;
    }

    public String getEndTimeText() {
        return endTimeText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public QueryType getType() {
        return type;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public int getIndex() {
        return index;
    }

    public String getRemark() {
        return remark;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getSourceId() {
        return sourceId;
    }

    public enum StorageType {
        DeviceLocal,    //设备存储
        PrivateCloud,    //私有云
        PublicCloud        //公有云
    }

    /**
     * getValue returns the text given to each constant: words for the first device group, numeric
     * codes as text for the cloud group, lowercase words for the later device group. CloudNiceDay,
     * All, Manual and Event share the same empty value, and SaasDeviceAll differs from DeviceAll
     * only by case, so a value does not name a single constant.
     */
    public enum QueryType {
        DeviceAll("All"),
        DeviceManual("Manual"),
        DeviceEvent("Event"),
        DeviceHeaderDetect("HeaderDetect"),

        CloudManual("1"),
        CloudVideoMsg("2"),
        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudTimeRecord("2000"),
        CloudNiceDay(""),

        SaasDeviceAll("all"),
        DeviceDetect("videomotion"),
        DeviceNormal("normal"),
        DeviceHuman("human"),


        All(""),
        Manual(""),
        Event("");

        QueryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        private String value;
    }

    private String deviceId;
    private String channelId;
    private String encryptMode;
    private String fileName;
    private String streamType;
    /**
     * Cloud-side channel and path, kept apart from channelId and filePath; setCloudRecordPath does
     * not change what getRecordPath returns.
     */
    private String cloudChannelId;
    private String cloudRecordPath;
    private int pageType;
    private String typeCode;
    private String coverUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** The device's serial, the same value as the device id the record lists fill. */
    public String getDeviceSn() {
        return deviceId;
    }

    public String getDeviceSnCode() {
        return deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceId = deviceSn;
    }

    /**
     * Same as setDeviceSn: both serial setters replace the device id that getDeviceId returns.
     */
    public void setDeviceSnCode(String deviceSn) {
        this.deviceId = deviceSn;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The record's path in the cloud: its file path, and the URL it downloads from. */
    public String getRecordPath() {
        return filePath;
    }

    public void setRecordPath(String recordPath) {
        // One path feeds both fields, so getRecordPath and getUrl agree afterwards, until
        // setFilePath or setUrl changes one of them.
        this.filePath = recordPath;
        this.url = recordPath;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setCloudChannelId(String cloudChannelId) {
        this.cloudChannelId = cloudChannelId;
    }

    public void setCloudRecordPath(String cloudRecordPath) {
        this.cloudRecordPath = cloudRecordPath;
    }

    /** The record's type number, as the record list gives it. */
    private int recordType;

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Stores the picture address that getCoverUrl returns.
     */
    public void setPicUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * fileSize is separate from size; setFileSize, its text form and setFileLength all write it,
     * and getSize does not read it.
     */
    private long fileSize;
    private String recordId;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** The size as the server sends it; text that is not a number gives 0. */
    public void setFileSize(String fileSize) {
        try {
            // Trims before parsing: " 1024 " gives 1024, while "1.5", "" or null throw inside the
            // try and give 0.
            this.fileSize = Long.parseLong(fileSize.trim());
        } catch (RuntimeException e) {
            this.fileSize = 0;
        }
    }

    public void setFileLength(long fileLength) {
        this.fileSize = fileLength;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * The record lists and the download tasks read the record's id as a number through getSize;
     * text that is not a number gives 0 there.
     */
    public void setRecordId(String recordId) {
        // recordId keeps the text even when the parse fails, so "a7" stays as the id while size
        // becomes 0; null gives a null id and size 0.
        this.recordId = recordId;
        try {
            this.size = Long.parseLong(recordId.trim());
        } catch (RuntimeException e) {
            this.size = 0;
        }
    }

    public void setRecordId(long recordId) {
        // Goes through the text form, so recordId becomes the decimal text and size the same
        // number; 42 gives "42" and 42.
        setRecordId(String.valueOf(recordId));
    }

    /** The channel number; channelId holds it as text (0 when it is not a number). */
    public int getChannelIndex() {
        try {
            // Unlike the size setters, there is no trim here, so " 3" gives 0, just as null or
            // "ch3" do; "3" gives 3.
            return Integer.parseInt(channelId);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getThumbUrl() {
        return thumbnailUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbnailUrl = thumbUrl;
    }

    /**
     * setThumbUrl and setThumbnail write the same field that getThumbnailUrl and getThumbUrl
     * return.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnailUrl = thumbnail;
    }

    public void setQueryType(QueryType queryType) {
        // Same field as setType; getType returns whichever of the two ran last.
        this.type = queryType;
    }

    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
