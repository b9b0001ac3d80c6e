package com.mm.android.lc.mediaplay.videoview.handler;

import com.mm.android.lc.mediaplay.videoview.player.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Turns the sound of a playing recording on or off (the toolbar's sound button) and tells its
 * callback the new state.
 */
public class CaptureHandler {
    public interface SoundCallback {
        void onSoundChanged(BaseRecordPlayer player, boolean on);
    }

    private SoundCallback callback;

    public void setCallback(SoundCallback callback) {
        this.callback = callback;
    }

    public void capture(PlayInfo playInfo) {
        if (!(playInfo instanceof BaseRecordPlayer) || !playInfo.isPlaying()) {
            return;
        }
        BaseRecordPlayer player = (BaseRecordPlayer) playInfo;
        int index = player.getWindowIndex();
        boolean on = !player.isSoundOpen();
        // playAudio and stopAudio answer 1 on success.
        int result = on ? player.getPlayWindow().playAudio(index) : player.getPlayWindow().stopAudio(index);
        if (result == 1) {
            player.setSoundOpen(on);
        }
        if (callback != null) {
            callback.onSoundChanged(player, player.isSoundOpen());
        }
    }
}
