package com.mm.android.lc.mediaplay.videoview.player;

import com.android.business.entity.ChannelInfo;

/**
 * A recording kept on the device (its SD card), played over RTSP from its record item.
 */
public class DeviceRecordPlayer extends BaseRecordPlayer {
    private ChannelInfo recordInfo;
    private boolean audio = true;

    public ChannelInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(ChannelInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    /** false once the stream turned out to carry no sound. */
    public boolean hasAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }
}
