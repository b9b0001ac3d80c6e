package com.mm.android.lc.mediaplay.videoview.controller;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playwindow.RecordPlayWindow;

/**
 * Turns the sound of a playing record window on or off.
 */
public class SoundController {
    public interface SoundListener {
        void onSoundChanged(RecordPlayWindow window, boolean on);
    }

    private SoundListener listener;

    public void setListener(SoundListener listener) {
        this.listener = listener;
    }

    public void switchSound(PlayInfo playInfo) {
        if (!(playInfo instanceof RecordPlayWindow) || !((RecordPlayWindow) playInfo).isPlaying()) {
            return;
        }
        RecordPlayWindow window = (RecordPlayWindow) playInfo;
        int index = window.getWindowIndex();
        // playAudio and stopAudio answer 1 on success.
        boolean on = !window.isSoundOpen();
        int result = on ? window.getPlayWindow().playAudio(index) : window.getPlayWindow().stopAudio(index);
        if (result == 1) {
            window.setSoundOpen(on);
        }
        if (listener != null) {
            listener.onSoundChanged(window, window.isSoundOpen());
        }
    }
}
