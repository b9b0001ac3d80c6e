package com.mm.android.lc.mediaplay.videoview.control.player;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;

/**
 * Turns the sound of a playing live window on or off.
 */
public class SoundController {
    public interface SoundCallback {
        void onSoundChanged(CapturePlayWindow window, boolean on);
    }

    private SoundCallback callback;

    public void setCallback(SoundCallback callback) {
        this.callback = callback;
    }

    public void toggleSound(PlayerManager playerManager, int windowIndex) {
        PlayInfo playInfo = playerManager.getPlayer(windowIndex);
        if (!(playInfo instanceof CapturePlayWindow) || !playInfo.isPlaying()) {
            return;
        }
        CapturePlayWindow window = (CapturePlayWindow) playInfo;
        // playAudio and stopAudio answer 1 on success.
        boolean on = !window.isSoundOpen();
        int result = on ? window.getPlayWindow().playAudio(windowIndex) : window.getPlayWindow().stopAudio(windowIndex);
        if (result == 1) {
            window.setSoundOpen(on);
        }
        if (callback != null) {
            callback.onSoundChanged(window, window.isSoundOpen());
        }
    }
}
