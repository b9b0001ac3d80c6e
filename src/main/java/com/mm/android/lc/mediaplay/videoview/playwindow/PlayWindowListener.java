package com.mm.android.lc.mediaplay.videoview.playwindow;

import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.uc.BaseWindowListener;

/**
 * Hands the window events of a VideoView's play window, and the taps on its covers, to the
 * VideoView's onWindowXxx hooks. Cover taps: play goes to onWindowPlaying, replay to
 * onWindowStopped, lock (encrypted video) to onWindowRecording, preview to onWindowError; the open
 * button of an empty cell goes to onWindowClosed.
 */
public class PlayWindowListener extends BaseWindowListener {
    private final VideoView videoView;

    public PlayWindowListener(VideoView videoView) {
        this.videoView = videoView;
    }

    public void onPlayClick(int index) {
        videoView.onWindowPlaying(index);
    }

    public void onReplayClick(int index) {
        videoView.onWindowStopped(index);
    }

    public void onLockClick(int index) {
        videoView.onWindowRecording(index);
    }

    public void onPreviewClick(int index) {
        videoView.onWindowError(index);
    }

    @Override
    public void onControlClick(int window, ControlType type) {
        if (type == ControlType.Control_Open) {
            videoView.onWindowClosed(window);
        }
    }

    @Override
    public void onWindowSelected(int window) {
        videoView.onWindowSelected(window);
    }

    @Override
    public boolean onWindowDBClick(int window, int type) {
        return videoView.onWindowTouch(window, type);
    }

    @Override
    public void onMoveWindowBegin(int window) {
        videoView.onWindowTouchDown(window);
    }

    @Override
    public void onMovingWindow(int window, float xoffset, float yoffset) {
        videoView.onWindowDragging(window, xoffset, yoffset);
    }

    @Override
    public boolean onMoveWindowEnd(int window, float xoffset, float yoffset) {
        return videoView.onWindowDragEnd(window, xoffset, yoffset);
    }

    @Override
    public void onSlippingEnd(int window, Direction direction) {
        videoView.onWindowMoved(window, direction);
    }

    @Override
    public void onPTZZoomEnd(int window, ZoomType type) {
        videoView.onWindowZoomed(window, type);
    }

    @Override
    public void onSwapCell(int index1, int index2) {
        videoView.onWindowSwapped(index1, videoView.getCurPageIndex(), videoView.getCurPageIndex());
    }

    @Override
    public void onPageChange(int oldPaged, int curPage, int maxPage) {
        videoView.onWindowChanged(curPage, maxPage, oldPaged);
    }
}
