package com.mm.android.lc.mediaplay.videoview.control.player;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;

/**
 * Takes the player out of a window: its video, sound and PTZ stop, its camera leaves the window and
 * the player manager forgets it.
 */
public class PlayerReleaseController {
    public interface ReleaseCallback {
        void onReleased(PlayInfo playInfo);
    }

    private ReleaseCallback callback;

    public void setCallback(ReleaseCallback callback) {
        this.callback = callback;
    }

    public void release(PlayerManager playerManager, int windowIndex) {
        PlayInfo playInfo = playerManager.getPlayer(windowIndex);
        if (playInfo == null) {
            return;
        }
        releasePlayer(playerManager, playInfo);
        if (callback != null) {
            callback.onReleased(playInfo);
        }
    }

    /** Releases every player, telling no one: the screen is going away. */
    public void releaseAll(PlayerManager playerManager) {
        for (PlayInfo playInfo : playerManager.getPlayers()) {
            releasePlayer(playerManager, playInfo);
        }
    }

    private void releasePlayer(PlayerManager playerManager, PlayInfo playInfo) {
        int index = playInfo.getWindowIndex();
        if (playInfo.isSoundOpen()) {
            playInfo.getPlayWindow().stopAudio(index);
        }
        playInfo.getPlayWindow().disablePTZ(index);
        playInfo.getPlayWindow().stopAsync(index);
        playInfo.getPlayWindow().removeCamera(index);
        playInfo.setPlayState(PlayInfo.STATE_IDLE);
        playerManager.removePlayer(index);
    }
}
