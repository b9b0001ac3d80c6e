package com.mm.android.lc.mediaplay.videoview.controller.capture;

import com.mm.android.lc.mediaplay.videoview.base.StopController;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;

/**
 * Stops the live video of a capture window, and PTZ with it.
 */
public class CaptureStopController extends StopController {
    @Override
    public void stop(PlayInfo playInfo) {
        if (!(playInfo instanceof CapturePlayWindow)) {
            return;
        }
        CapturePlayWindow window = (CapturePlayWindow) playInfo;
        if (window.isPtzOn()) {
            window.getPlayWindow().disablePTZ(window.getWindowIndex());
        }
        window.getPlayWindow().stopAsync(window.getWindowIndex());
        window.reset();
    }
}
