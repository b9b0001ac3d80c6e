package com.mm.android.lc.mediaplay.videoview.listener;

/**
 * Told how the player of a window is doing; every hook does nothing unless overridden.
 * onPlayerEvent codes: 4 the recording played to its end, 5 the play time moved.
 */
public abstract class VideoCallbackAdapter<T> {
    public static final int EVENT_PLAY_FINISHED = 4;
    public static final int EVENT_PLAY_TIME = 5;

    public void onPlayPreparing(T playInfo, int errorCode, int windowIndex, Object object) {
    }

    public void onPlaySuccess(T playInfo, int errorCode, int windowIndex, Object object) {
    }

    public void onPlayFailed(T playInfo, int windowIndex, int channelNumber, int errorCode, int streamType,
                             Object object) {
    }

    public void onPlayerEvent(T playInfo, int errorCode, int channelNumber, int win, Object object) {
    }
}
