/*
 * Splits into accessors the presenter calls (the host activity, the cover adapter, toasts, the
 * orientation sensor, back handling) and many per-window callbacks keyed by window id, one per
 * player or window event. Most callbacks return nothing; only onBackPressed and onWindowAction
 * return a boolean to the caller.
 */
package com.mm.android.mediaplaymodule.contract;

import android.support.v4.app.FragmentActivity;

import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.EventType2;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.WindowAction;
import com.lorreno.videoview.ZoomAction;

/**
 * A play screen as its presenter sees it: its activity, its covers, toasts and orientation
 * sensor, and the window and player callbacks it receives.
 */
public interface PlayView {
    FragmentActivity getActivity();

    FragmentActivity getHostActivity();

    boolean isFragmentActive();

    /**
     * Returns the video view library's CoverViewAdapter (com.lorreno.videoview), not the cover
     * package's class of the same name.
     */
    CoverViewAdapter getCoverViewAdapter();

    void showToastMessage(int resId);

    void markStopped();

    void enableOrientationSensor();

    void disableOrientationSensor();

    boolean onBackPressed();

    boolean onWindowAction(int winId, int action);

    /**
     * The only callback taking an EventType2 with two untyped parameters; the other callbacks each
     * name a single event.
     */
    void onPlayerEvent(EventType2 event, int wndId, int param1, Object param2);

    void onRecordResult(int winId, String recordPath, int errCode);

    void onRecordTime(int winId, long recordStartTime);

    /**
     * Begin and end of a window action carry the touch coordinates, unlike the plain per-window
     * callbacks.
     */
    void onWindowActionBegin(int winId, int x, int y, WindowAction action);

    void onWindowActionEnd(int winId, int x, int y, WindowAction action);

    void onWindowStateChanged(int winId, int state, int code);

    void onZoomAction(int winId, ZoomAction action);

    void onGestureBegin(int winId, GestureDirection direction);

    void onGesturing(int winId, GestureDirection direction);

    void onGestureEnd(int winId, GestureDirection direction);

    void onScaleChanged(int winId, float scale);

    void onRateChanged(int winId, float rate);

    /**
     * Takes both window ids of the swap rather than a single winId.
     */
    void onWindowSwapped(int fromWinId, int toWinId);

    void onPlayPaused(int winId);

    void onPlayResumed(int winId);

    void onPlayLoading(int winId);

    void onPlayFailed(int winId);

    void onStreamStarted(int winId);

    void onStreamStopped(int winId);

    void onSeekBegin(int winId);

    void onSeekEnd(int winId);

    void onBufferStart(int winId);

    void onBufferEnd(int winId);

    /**
     * Reports the playback span as two longs, a start and an end.
     */
    void onPlaybackTimeChanged(int winId, long playbackStartTime, long playbackEndTime);

    void onRecordStarted(int winId);

    void onRecordStopped(int winId);

    void onTalkStarted(int winId);

    void onTalkStopped(int winId);

    void onPlaySpeedChanged(int winId, float current, float speed);

    void onTranslate(int winId, float value1, float value2);

    void onCoverShown(int winId);

    void onCoverHidden(int winId);

    void onSoundOpened(int winId);

    void onSoundClosed(int winId);

    void onWindowSelected(int winId);

    void onWindowClick(int winId);

    void onWindowDoubleClick(int winId);

    void onWindowLongPress(int winId);

    void onWindowOpened(int winId);

    void onWindowClosed(int winId);

    /**
     * Zoom begin and end take the window as id plus a zoom flag.
     */
    void onZoomBegin(int id, boolean zoom);

    void onZoomEnd(int id, boolean zoom);

    void onFullScreenEnter(int winId);

    void onFullScreenExit(int winId);
}
