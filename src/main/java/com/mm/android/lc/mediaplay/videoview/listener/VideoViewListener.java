package com.mm.android.lc.mediaplay.videoview.listener;

import com.mm.uc.IWindowListener;

/**
 * Told by a MutilVideoView about its windows: selection, player state, covers, drags onto the
 * delete bar, PTZ slides and zooms, page changes and touches. index is the window index.
 */
public interface VideoViewListener {
    void onWindowSelected(int index);

    void onWindowPlaying(int index);

    void onWindowStopped(int index);

    void onWindowRecording(int index);

    void onWindowError(int index);

    void onWindowClosed(int index);

    /** The window was dropped on the delete bar. */
    void onWindowDelete(int index);

    /** The thumbnail of the last snapshot (type 101) or recording (type 100) was tapped. */
    void onThumbnailClicked(int type);

    void onWindowMoved(int index, IWindowListener.Direction direction);

    void onWindowZoomed(int index, IWindowListener.ZoomType zoomType);

    void onWindowSwapped(int startIndex, int startPage, int endPage);

    void onWindowTalkChanged(int index, int startSelectedIndex, int oldSelectedIndex);

    void onWindowChanged(int index, int startPage, int endPage);

    /** true when the listener handled the touch. */
    boolean onWindowTouch(int index, int motionType);
}
