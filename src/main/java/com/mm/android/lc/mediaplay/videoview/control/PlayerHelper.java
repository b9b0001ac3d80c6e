package com.mm.android.lc.mediaplay.videoview.control;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Plays the video of a window: starts it when idle, pauses it while it plays, resumes it when
 * paused.
 */
public interface PlayerHelper {
    void play(PlayInfo playInfo);
}
