package com.mm.android.mediaplaymodule.cover;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mediaplaymodule.R;

/**
 * Supplies the cover of each window of a play screen's LCVideoView (one CoverViewHolder per window
 * id) and changes a window's cover on the screen's request. Requests for a window without a cover
 * yet are ignored.
 */
public class PlaybackPresenter implements CoverViewAdapter {
    protected final LCVideoView videoView;
    protected final CoverViewHolder.CoverActionListener actionListener;
    protected final SparseArray<CoverViewHolder> coverHolders = new SparseArray<>();

    public PlaybackPresenter(LCVideoView videoView, CoverViewHolder.CoverActionListener actionListener) {
        this.videoView = videoView;
        this.actionListener = actionListener;
    }

    @Override
    public View getCoverView(int winId, View convertView, ViewGroup parent) {
        View coverView = convertView;
        if (coverView == null) {
            coverView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_play_cover_view_layout, parent, false);
            CoverViewHolder holder = new CoverViewHolder(coverView, winId);
            holder.setActionListener(actionListener);
            coverView.setTag(holder);
            coverHolders.put(winId, holder);
        }
        return coverView;
    }

    protected CoverViewHolder getHolder(int winId) {
        return coverHolders.get(winId);
    }
}
