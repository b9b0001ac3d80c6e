package com.mm.android.lc.mediaplay.videoview.control.player;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;

/**
 * Hands the live window that became the selected one to the screen, which shows its state in its
 * controls.
 */
public class WindowStateController {
    public interface WindowStateCallback {
        void onWindowState(CapturePlayWindow window);
    }

    private WindowStateCallback callback;

    public void setCallback(WindowStateCallback callback) {
        this.callback = callback;
    }

    public void refresh(PlayerManager playerManager, int windowIndex) {
        PlayInfo playInfo = playerManager.getPlayer(windowIndex);
        if (playInfo instanceof CapturePlayWindow && callback != null) {
            callback.onWindowState((CapturePlayWindow) playInfo);
        }
    }
}
