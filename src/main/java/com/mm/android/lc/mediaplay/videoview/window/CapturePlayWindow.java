package com.mm.android.lc.mediaplay.videoview.window;

import com.android.business.model.ChannelInfo2;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * The live video of one channel in one window. The password of an encrypted video is kept here
 * once given; without one the device's serial code is the key.
 */
public class CapturePlayWindow extends PlayInfo {
    private ChannelInfo2 channelInfo;
    private String password;
    private boolean ptzOn;

    public ChannelInfo2 getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo2 channelInfo) {
        this.channelInfo = channelInfo;
    }

    /** true when the window has a channel to play. */
    public boolean isValid() {
        return channelInfo != null;
    }

    public boolean isOnline() {
        return channelInfo != null && channelInfo.isOnline();
    }

    public boolean isEncrypted() {
        return channelInfo != null && "1".equals(channelInfo.getEncrypt());
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPtzOn() {
        return ptzOn;
    }

    public void setPtzOn(boolean ptzOn) {
        this.ptzOn = ptzOn;
    }

    /** Forgets the play state before the window is started again. */
    public void reset() {
        setPlayState(STATE_IDLE);
        ptzOn = false;
    }
}
