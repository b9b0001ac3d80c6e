/*
 * A CoverViewAdapter that adds nothing: its constructor passes the video view and cover action
 * listener straight on.
 */
package com.mm.android.mediaplaymodule.player;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mediaplaymodule.cover.CoverViewAdapter;
import com.mm.android.mediaplaymodule.cover.CoverViewHolder;

public class PlaybackPresenterImpl extends CoverViewAdapter {
    public PlaybackPresenterImpl(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }
}
