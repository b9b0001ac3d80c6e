package com.mm.android.lc.mediaplay.videoview.helper;

import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Added to the player manager, tells its listener of a window whose stream the player stopped
 * (cut off or ended), so the screen can act on it.
 */
public class PlayStateHelper extends Controller {
    public interface OnPlayStateChangeListener {
        void onPlayStateChanged(PlayInfo play);
    }

    private OnPlayStateChangeListener listener;

    public void setStateListener(OnPlayStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlayStopped(PlayInfo playInfo) {
        if (listener != null) {
            listener.onPlayStateChanged(playInfo);
        }
    }
}
