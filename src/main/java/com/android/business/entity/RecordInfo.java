/*
 * Describes one recording clip: channel, start and end time, file name, cloud link, serial
 * numbers, id and thumbnail, plus where the clip is stored and what started it. type names the
 * storage that holds the clip, and eventType says whether recording was manual or event driven.
 * Both are null until set. The class only stores values through accessors.
 */
package com.android.business.entity;

/**
 * 录像信息
 */
public class RecordInfo extends DataInfo {

    public enum RecordType {
        DeviceLocal, // SD卡
        PrivateCloud, // 私有云
        PublicCloud // 公有云
    };
    /**
     * All sits with Manual and Event as a third value that covers both.
     */
    public enum RecordEventType {
        All, // 全部
        Manual, // 手动录像
        Event // 事件录像
    }

    private String chnlUuid;     //通道信息
    /**
     * startTime and endTime are stored as given. Nothing here checks that endTime is not before
     * startTime or converts units.
     */
    private long startTime;      //开始时间
    private long endTime;        //结束时间
    private String fileName;     //文件名称
    private String cloudUrl;     //云录像地址
    /**
     * Serial for public cloud recordings. The class does not tie it to type, so it can be set
     * whatever type holds.
     */
    private String ihgSN;        //公有云录像sn

    private long id;             //录像id
    private RecordType type;

    private String backgroudThumbUrl;//图片链接地址

    private RecordEventType eventType;

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public String getChnlUuid() {
        return chnlUuid;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    public String getIhgSN() {
        return ihgSN;
    }

    public long getStartTime() {
        return startTime;
    }

    public RecordType getType() {
        return type;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setChnlUuid(String chnlUuid) {
        this.chnlUuid = chnlUuid;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIhgSN(String ihgSN) {
        this.ihgSN = ihgSN;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    private String deviceSN;

    public String getDeviceSN() {
        return deviceSN;
    }
}
