package com.mm.android.lc.mediaplay.videoview.window;

import android.text.TextUtils;

import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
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
    /** The stream the window opens: 0 the sub stream, 1 the main stream. */
    private int streamType;
    /** Set once the encryption of the video is known to have changed; else the channel says. */
    private Boolean encrypted;
    private boolean recording;
    private boolean talking;
    private boolean weatherLoaded;
    private PanoramaParam panoramaParam = new PanoramaParam();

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
        if (encrypted != null) {
            return encrypted;
        }
        return channelInfo != null && channelInfo.getEncrypt() == 1;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isWeatherLoaded() {
        return weatherLoaded;
    }

    public void setWeatherLoaded(boolean weatherLoaded) {
        this.weatherLoaded = weatherLoaded;
    }

    /** true when the channel came to the user through a share. */
    public boolean isFromShare() {
        return channelInfo != null && channelInfo.getShareRole() == com.android.business.model.DeviceInfo.ShareRole.Authoritied;
    }

    /** The device of the channel, or null when it is not known. */
    public DeviceInfo getDeviceInfo() {
        if (channelInfo == null) {
            return null;
        }
        try {
            return DeviceManager.getInstance().getDevice(channelInfo.getDeviceId());
        } catch (BusinessException e) {
            return null;
        }
    }

    public boolean isPanoramaSupported() {
        return channelInfo != null && channelInfo.hasCapability(com.android.business.model.DeviceInfo.Capability.Panorama);
    }

    public PanoramaParam getPanoramaParam() {
        return panoramaParam;
    }

    public void setPanoramaParam(PanoramaParam panoramaParam) {
        this.panoramaParam = panoramaParam;
    }

    /** The address of the device's panorama picture, or null when it has none. */
    public String getPanoramaUrl() {
        if (panoramaParam.getUrl() != null) {
            return panoramaParam.getUrl();
        }
        DeviceInfo deviceInfo = getDeviceInfo();
        return deviceInfo != null ? deviceInfo.getPanoramaUrl() : null;
    }

    public boolean hasPanorama() {
        return !TextUtils.isEmpty(getPanoramaUrl());
    }

    public boolean isPanoramaLoaded() {
        return panoramaParam.isLoaded();
    }

    public boolean isBuildingPanorama() {
        return panoramaParam.isBuilding();
    }

    /** The strip is opened with its animation only when it is not already open. */
    public boolean needExpand() {
        return !panoramaParam.isExpanded();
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
