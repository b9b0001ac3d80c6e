/*
 * Calls a play screen makes on its presenter: set up the player, bind a channel, start or retry
 * playback on a window, ask for the video password and check the network. Results come back
 * through the passed NetworkStateCallback or DialogClickListener.
 */
package com.mm.android.mediaplaymodule.contract;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerControl;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;

/**
 * What a play screen asks its presenter to do with its LCVideoView.
 */
public interface PlayActionListener {
    void initPlayer();

    void bindChannel(ChannelInfo2 channelInfo, LCVideoView player);

    /**
     * playWithPassword and retryPlayWindow take the same player, window id, device and channel,
     * and differ only in their last string: a stream name here, a play source there.
     */
    void playWithPassword(LCVideoView player, int windowID, DeviceInfo deviceInfo, ChannelInfo2 channelInfo,
                          String streamName);

    void initVideoView(LCVideoView player, PlayerControl playerControl, boolean fillMode, boolean play);

    void startPlay(LCVideoView player, boolean stopUpdateCover, boolean skipOrientationLock);

    void showInputDialog(VideoEncryptInputDialog.DialogClickListener dialogClickListener, int windowID,
                         boolean normal);

    void checkNetwork(NetworkStateCallback callback);

    void retryPlayWindow(LCVideoView player, int windowID, DeviceInfo deviceInfo, ChannelInfo2 channelInfo,
                         String playSource);
}
