package com.mm.android.lc.mediaplay.videoview.player;

/**
 * Makes the player for a window when a window is first given something to play; each play screen
 * makes its own kind.
 */
public interface PlayWindowListener {
    PlayInfo createPlayWindow(int windowIndex);
}
