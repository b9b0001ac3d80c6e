package com.mm.android.lc.mediaplay.videoview.player;

import com.mm.android.lc.mediaplay.videoview.playwindow.LCPlayWindow;

/**
 * What plays in one window of a play window: the window's index, the page it is on, the play
 * window itself and the manager that holds this player. Each kind of video (live, capture, record,
 * local file) extends it.
 */
public abstract class PlayInfo {
    private int windowIndex;
    private int pageIndex;
    private LCPlayWindow playWindow;
    private PlayerManager playerManager;

    public int getWindowIndex() {
        return windowIndex;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public LCPlayWindow getPlayWindow() {
        return playWindow;
    }

    public void setPlayWindow(LCPlayWindow playWindow) {
        this.playWindow = playWindow;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setPlayerManager(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /** true while the window's video is showing (not paused, stopped or failed). */
    public abstract boolean isPlaying();
}
