/*
 * Declares the start and stop calls that playback components implement.
 */
package com.mm.android.playmodule.player;

public interface PlaybackLifecycle {
    void start();
    void stop();
}
