package com.mm.android.lc.mediaplay.videoview.handler;

import com.mm.android.lc.mediaplay.videoview.control.PlaybackController;
import com.mm.android.lc.mediaplay.videoview.player.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Pauses a playing recording, or stops it, in its window.
 */
public class DefaultPlaybackController extends PlaybackController {
    @Override
    public void pause(PlayInfo playInfo) {
        if (playInfo instanceof BaseRecordPlayer && playInfo.isPlaying()) {
            playInfo.getPlayWindow().pauseAsync(playInfo.getWindowIndex());
            ((BaseRecordPlayer) playInfo).setPlayState(BaseRecordPlayer.STATE_PAUSED);
        }
    }

    @Override
    public void stop(PlayInfo playInfo) {
        if (playInfo instanceof BaseRecordPlayer && ((BaseRecordPlayer) playInfo).isStarted()) {
            playInfo.getPlayWindow().stopAsync(playInfo.getWindowIndex());
            ((BaseRecordPlayer) playInfo).setStopped();
        }
    }
}
