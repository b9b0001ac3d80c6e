/*
 * Pairs a channel's display name with its channel number; channelNo starts at 0 and channelName at
 * null until the setters run.
 */
package com.mm.android.mobilecommon.entity;

public class ChannelInfo extends BaseEntity {
    private String channelName;
    private int channelNo;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
