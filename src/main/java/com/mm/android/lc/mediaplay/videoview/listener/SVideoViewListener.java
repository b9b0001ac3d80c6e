package com.mm.android.lc.mediaplay.videoview.listener;

import com.mm.android.lc.mediaplay.videoview.SVideoView;

/**
 * Told which control of a single video view was tapped, by a code (3: sound).
 */
public interface SVideoViewListener {
    void onViewClick(SVideoView view, int code);
}
