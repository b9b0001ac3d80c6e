package com.mm.android.lc.mediaplay.videoview.controller;

import com.mm.android.lc.mediaplay.videoview.base.StopController;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playwindow.RecordPlayWindow;

/**
 * Stops a record window; it starts from the beginning when played again.
 */
public class PlayStopController extends StopController {
    @Override
    public void stop(PlayInfo playInfo) {
        if (!(playInfo instanceof RecordPlayWindow)) {
            return;
        }
        RecordPlayWindow window = (RecordPlayWindow) playInfo;
        window.getPlayWindow().stopAsync(window.getWindowIndex());
        window.setPlayState(PlayInfo.STATE_IDLE);
        window.setSoundOpen(false);
    }
}
