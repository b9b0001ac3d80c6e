package com.android.business.entity;

import java.io.Serializable;

/**
 * A cloud storage package: name, storage days, channel count, validity and whether it is paid or time limited.
 */
public class CloudComboInfo implements Serializable {
    private String name;
    private int days;
    private int channelCount;
    private String validityPeriod;
    private boolean paid;
    private boolean timeLimited;

    public String getName() {
        return name;
    }

    public int getDays() {
        return days;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }
}
