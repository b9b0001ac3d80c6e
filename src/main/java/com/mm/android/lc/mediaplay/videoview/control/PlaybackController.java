package com.mm.android.lc.mediaplay.videoview.control;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Pauses or stops the video of a window when the screen goes away.
 */
public abstract class PlaybackController {
    public abstract void pause(PlayInfo playInfo);

    public abstract void stop(PlayInfo playInfo);
}
