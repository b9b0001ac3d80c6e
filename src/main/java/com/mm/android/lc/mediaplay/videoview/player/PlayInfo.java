package com.mm.android.lc.mediaplay.videoview.player;

import com.mm.android.lc.mediaplay.videoview.playwindow.LCPlayWindow;

/**
 * What plays in one window of a play window: the window's index, the page it is on, the play
 * window itself, the manager that holds this player, and its play state (STATE_*) and sound.
 * Each kind of video (live, capture, record, local file) extends it.
 */
public abstract class PlayInfo {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    /** Paused, or played to the end. */
    public static final int STATE_PAUSED = 4;

    private int windowIndex;
    private int pageIndex;
    private LCPlayWindow playWindow;
    private PlayerManager playerManager;
    private int playState = STATE_IDLE;
    private boolean soundOpen;
    /** Whether the screen last found a network the player may use. */
    private boolean networkAvailable;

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

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /** true while the window's video is showing (not paused, stopped or failed). */
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    /** true once the stream is open: playing or paused. */
    public boolean isPrepared() {
        return playState == STATE_PLAYING || playState == STATE_PAUSED;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
