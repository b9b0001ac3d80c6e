package com.mm.android.mediaplaymodule.player;

/**
 * What a playback screen hands its player as adapter; the playback screens supply none (null).
 */
public interface PlayerAdapter {
}
