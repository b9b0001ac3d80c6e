/*
 * Adds nothing to PlaybackPresenter; its constructor hands the view and listener straight up.
 */
package com.mm.android.mediaplaymodule.cover;

import com.lorreno.videoview.LCVideoView;

public class LocalFilePlaybackPresenter extends PlaybackPresenter {
    public LocalFilePlaybackPresenter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }
}
