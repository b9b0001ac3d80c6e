package com.mm.android.lc.mediaplay.videoview.control.player;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;

/**
 * Turns PTZ of a playing live window on or off: while on, slides and pinches on the window steer
 * the camera instead of moving the picture.
 */
public class PtzController {
    public interface PtzListener {
        void onPtzChanged(CapturePlayWindow window, boolean on);
    }

    private PtzListener listener;

    public void setListener(PtzListener listener) {
        this.listener = listener;
    }

    public void togglePtz(PlayInfo playInfo) {
        if (!(playInfo instanceof CapturePlayWindow) || !((CapturePlayWindow) playInfo).isPlaying()) {
            return;
        }
        CapturePlayWindow window = (CapturePlayWindow) playInfo;
        boolean on = !window.isPtzOn();
        if (on) {
            window.getPlayWindow().enablePTZ(window.getWindowIndex());
        } else {
            window.getPlayWindow().disablePTZ(window.getWindowIndex());
        }
        window.setPtzOn(on);
        if (listener != null) {
            listener.onPtzChanged(window, on);
        }
    }
}
