/*
 * Carries two sets of values. The first describes a device: id, name, model, location, DiskUsage
 * info and channel list. The second describes a report: data list, level, update time, number
 * totals, id, name and strategy type. Everything is stored as given, with no checks, and
 * getReportTime and getUpdateTime both return updateTime.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class DeviceDetail extends BaseEntity {
    private long id;
    private String name;
    private String model;
    private String location;
    /**
     * The same DiskUsage type also holds the report totals in numberStat, so which of its fields
     * are filled depends on where it is used.
     */
    private DiskUsage deviceInfo;
    /**
     * Channels are IdListInfo entries, each with a name and a list of Long ids.
     */
    private List<IdListInfo> channels;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDeviceInfo(DiskUsage deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setChannels(List<IdListInfo> channels) {
        this.channels = channels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public DiskUsage getDeviceInfo() {
        return deviceInfo;
    }

    public List<IdListInfo> getChannels() {
        return channels;
    }

    /**
     * Report rows as IdListInfo; each row's getValues splits its comma-separated number text into
     * Long values, for example "3,0,12" into 3, 0 and 12.
     */
    private List<IdListInfo> dataList;
    private String level;
    private String updateTime;
    private DiskUsage numberStat;
    private String reportId;
    private String reportName;
    private String strategyType;

    public List<IdListInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<IdListInfo> dataList) {
        this.dataList = dataList;
    }

    public String getLevel() {
        return level;
    }

    /** The report's update time: the week and year pages read it under this name. */
    public String getReportTime() {
        return updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /** The report's number totals (day, week, month, year and the period before each). */
    public DiskUsage getNumberStat() {
        return numberStat;
    }

    public void setNumberStat(DiskUsage numberStat) {
        this.numberStat = numberStat;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }
}
