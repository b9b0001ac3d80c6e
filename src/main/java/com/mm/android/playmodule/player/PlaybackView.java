/*
 * Contract for a playback component that gets start and stop from PlaybackLifecycle. It starts or
 * restarts playback in a given window of an LCVideoView from device data and a password, opens a
 * player session, and reports events to a PlayerListener.
 */
package com.mm.android.playmodule.player;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerControl;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.playmodule.contract.PlayerListener;

public interface PlaybackView extends PlaybackLifecycle {

    void startPlayback(LCVideoView videoView, int currentWindow, DeviceInfo2 deviceInfo, DeviceState deviceState, String password);

    void startPlayerSession(LCVideoView videoView, PlayerControl playerControl, boolean forceRestart, boolean checkError);

    void setPlayerListener(PlayerListener listener);

    void restartPlayback(LCVideoView videoView, int currentWindow, DeviceInfo2 deviceInfo, DeviceState deviceState, String password);
}
