/*
 * Record segment with start and end times, a distance, start and end names and a list of Double
 * values. Channel id, device id, month, name, total and zbDeviceId are only stored. Only distance,
 * endTime and values can be read back here.
 */
package com.android.business.model;

import java.util.ArrayList;
import java.util.List;

public class RecordSegment extends BaseModel {

    private String startTime;
    private String endTime;
    private double distance;
    private String startName, endName;
    /**
     * Starts as an empty list. setValues replaces the reference, so later changes to the caller's
     * list show through getValues.
     */
    private List<Double> values = new ArrayList<Double>();

    public double getDistance() {
        return distance;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }


    private String channelId;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    private String month;

    public void setMonth(String month) {
        this.month = month;
    }
    private String name;

    public void setName(String name) {
        this.name = name;
    }
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }
    /**
     * A long, unlike the String deviceId above, so the two ids are kept apart.
     */
    private long zbDeviceId;

    public void setZbDeviceId(long zbDeviceId) {
        this.zbDeviceId = zbDeviceId;
    }
}
