package com.android.business.entity;

import com.android.business.model.ChannelInfo2;
import java.io.Serializable;

/**
 * A cloud storage strategy of a channel: its package, state and times (start and end in ms, time left in seconds).
 */
public class CloudStorageInfo implements Serializable {
    private long strategyId;
    private ChannelInfo2.CloudStorageState state;
    private CloudComboInfo comboInfo;
    private long startTime;
    private long endTime;
    private long leftTime;
    private boolean trial;

    public long getStrategyId() {
        return strategyId;
    }

    public ChannelInfo2.CloudStorageState getState() {
        return state;
    }

    public void setState(ChannelInfo2.CloudStorageState state) {
        this.state = state;
    }

    public CloudComboInfo getComboInfo() {
        return comboInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public boolean hasTrial() {
        return trial;
    }
}
