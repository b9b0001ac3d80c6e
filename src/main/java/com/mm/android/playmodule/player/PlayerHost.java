/*
 * Lets player code reach its host activity, cover view and display mode, and show or hide
 * controls.
 */
package com.mm.android.playmodule.player;

import android.support.v4.app.FragmentActivity;

import com.lorreno.videoview.CoverViewAdapter;

public interface PlayerHost {
    FragmentActivity getHostActivity();
    CoverViewAdapter getPlayerView();
    void setDisplayMode(int mode);
    boolean isPlaying();
    void hideControls();
    void showControls();
}
