package com.mm.android.lc.mediaplay.videoview.player;

import com.android.business.entity.ChannelInfo;
import com.android.business.model.ChannelInfo2;

/**
 * A recording kept in the public cloud, played as HLS from its record item, with the channel it
 * was recorded on. An encrypted recording needs its key (the device's password) before it plays.
 */
public class PublicCloudRecordPlayer extends BaseRecordPlayer {
    private ChannelInfo record;
    private ChannelInfo2 channel;
    private boolean keyRequired;
    private boolean userPaused;

    public ChannelInfo getRecord() {
        return record;
    }

    public void setRecord(ChannelInfo record) {
        this.record = record;
    }

    public ChannelInfo2 getChannel() {
        return channel;
    }

    public void setChannel(ChannelInfo2 channel) {
        this.channel = channel;
    }

    /** true while the recording is encrypted and no key is known for it. */
    public boolean isKeyRequired() {
        return keyRequired;
    }

    public void setKeyRequired(boolean keyRequired) {
        this.keyRequired = keyRequired;
    }

    /** true when the user paused it (not the screen going away). */
    public boolean isUserPaused() {
        return userPaused;
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }
}
