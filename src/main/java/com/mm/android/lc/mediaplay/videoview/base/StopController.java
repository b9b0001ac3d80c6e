package com.mm.android.lc.mediaplay.videoview.base;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Stops what plays in a player's window.
 */
public abstract class StopController {
    public abstract void stop(PlayInfo playInfo);
}
