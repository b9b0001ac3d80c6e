/*
 * Supplies one cover overlay view per player window and turns the window and playback events of
 * LCVideoView into changes on that overlay. The constructor registers the manager as a window
 * listener, and getCoverView creates or reuses a CoverView for a winID and records it in
 * coverViews, which every handler then reads by the same winID. Handlers quietly skip windows that
 * have no registered cover. Many callbacks are empty hooks that subclasses override; the ones
 * filled in here handle loading, errors, key mismatch, recording, start, finish and stop of
 * playback.
 */
package com.mm.android.playmodule.cover;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.AbstractDispatcher;
import com.lorreno.videoview.EventType2;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.WindowAction;
import com.lorreno.videoview.ZoomAction;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CoverManager extends AbstractDispatcher implements PlayerControl {
    private final String tag = getClass().getSimpleName();
    /**
     * Registry of cover views keyed by window id; filled only by getCoverView and read by every
     * handler.
     */
    protected SparseArray<CoverView> coverViews;

    /**
     * Callback and listener are handed to every CoverView when it is created, so they must be set
     * before the covers are bound.
     */
    private CoverView.CoverCallback callback;
    private CoverView.CoverListener listener;
    protected LCVideoView videoView;

    /**
     * Registers this manager with the video view before the registry exists, so any event
     * delivered during registration would meet a null coverViews.
     */
    public CoverManager(LCVideoView videoView) {
        this.videoView = videoView;
        videoView.addWindowListener(this);

        coverViews = new SparseArray<>();
    }

    public CoverManager(LCVideoView videoView, CoverView.CoverCallback coverCallback) {
        this(videoView);
        callback = coverCallback;
    }

    public CoverManager(LCVideoView videoView, CoverView.CoverCallback coverCallback, CoverView.CoverListener coverListener) {
        this(videoView);
        callback = coverCallback;
        listener = coverListener;
    }

    /**
     * Decides whether the overlay controls sit at the top or the bottom. With a 1080x1920 display
     * the threshold is 1080 / 2 - 50 = 490: lastY 400 gives showControlTop true and
     * updateLayoutPosition(false), while lastY 600 gives updateLayoutPosition(true).
     */
    private void updateCoverLayout(int winID, int lastY) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            DisplayMetrics displayMetrics = videoView.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // compares against half of the shorter screen side, less a 50px margin
            int windowHeight = Math.min(height, width);
            boolean showControlTop = lastY < windowHeight / 2 - 50;

            coverView.updateLayoutPosition(!showControlTop);
        }
    }

    public void showLockBtn(int winID) {
        Logger2.debug(tag, "showLockBtn: winID == " + winID);
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.showLockButton();
        }
    }

    public void hideLockBtn(int winID) {
        // Logs under the show label although this hides the lock button.
        Logger2.debug(tag, "showLockBtn: winID == " + winID);
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.hideLockButton();
        }
    }

    public void hideCoverView(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.hideCover();
        }
    }

    /**
     * Shows the play button unless the window is still LOADING, so an ongoing load keeps its
     * indicator.
     */
    public void refreshCover(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null && videoView.getPlayState(winID) != PlayState.LOADING) {
            coverView.showPlayButton();
        }
    }

    @Override
    public View getCoverView(int winID, View convertView, ViewGroup parent) {
        // A recycled convertView keeps its CoverView only while that cover is registered for this
        // winID; otherwise its old entry is dropped and a new CoverView is bound for this winID.
        View coverInstance = convertView;
        // The convertView tag must be a CoverView or null, because it is cast directly.
        // SparseArray.indexOfValue compares by reference, so only this exact cover object is
        // found.
        CoverView recycled = coverInstance == null ? null : (CoverView) coverInstance.getTag();
        int oldIndex = recycled == null ? -1 : coverViews.indexOfValue(recycled);
        // Example: a view whose cover is registered under window 2 is reused for window 3; the
        // entry for 2 is removed and a new CoverView is bound to the same view under 3.
        if (oldIndex >= 0 && coverViews.keyAt(oldIndex) != winID) {
            coverViews.removeAt(oldIndex);
            oldIndex = -1;
        }
        if (coverInstance == null) {
            // Inflated with attachToRoot false; the caller adds the view to its container.
            coverInstance = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_module_media_play_cover_view_layout, parent, false);
        }
        // A cover that was never registered, or was just unlinked from another window, gets a new
        // CoverView; put replaces any earlier entry for this winID.
        if (oldIndex < 0) {
            CoverView coverView = new CoverView(coverInstance, winID);
            coverInstance.setTag(coverView);
            coverView.setVideoView(videoView);
            coverView.setCoverCallback(callback);
            coverView.setCoverListener(listener);
            coverViews.put(winID, coverView);
        }
        return coverInstance;
    }

    @Override
    public void onWindowReset(int winID) {

    }

    @Override
    public void onHorizontalSlide(int winID, float x) {

    }

    @Override
    public void onWindowSelected(int winID, float x, float y) {

    }

    @Override
    public void onWindowLayoutChanged(int winID, int layoutWidth, int layoutHeight) {
        // The new layout height is passed as the vertical position that updateCoverLayout compares
        // with half the shorter screen side.
        updateCoverLayout(winID, layoutHeight);
    }

    @Override
    public void onWindowActionStart(int winID, int requestedOrientation, int type, WindowAction action) {

    }

    @Override
    public void onPlayTime(int winID, long current) {

    }

    @Override
    public void onSeek(int winID, long time, long seekValue) {

    }

    @Override
    public void onZoom(int winID, ZoomAction action) {

    }

    @Override
    public void onGestureBegin(int winID, GestureDirection gestureDirection) {

    }

    /**
     * errorMsg is only logged. Only covers whose getState() returns 0 are switched to the retry
     * prompt; covers in any other state keep their display.
     */
    public void onNetworkOff(int winID, String errorMsg) {
        Logger2.debug(tag, "onNetworkOff: winID == " + winID
                + "\n lastNetworkType == " + errorMsg);
        if (videoView == null || coverViews == null) {
            return;
        }

        // In a maximized layout only the given window is touched; otherwise every registered cover
        // is checked, whatever winID was passed.
        if (videoView.isMaximized()) {
            CoverView singleCoverView = coverViews.get(winID);
            if (singleCoverView != null && singleCoverView.getState() == 0) {
                singleCoverView.resetStatusViews();
                singleCoverView.showRetry();
            }
        } else {
            int size = coverViews.size();
            for (int index = 0; index < size; ++index) {
                CoverView coverView = coverViews.valueAt(index);
                if (coverView != null && coverView.getState() == 0) {
                    coverView.resetStatusViews();
                    coverView.showRetry();
                }
            }
        }
    }

    @Override
    public void onPlayError(int winID, String error, int errorCode) {
        // Resets the status views before showing the error, then hides the control bar and
        // disables play actions so nothing can be pressed on a failed window.
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            Logger2.debug(tag, "onPlayError: winID == " + winID);
            coverView.resetStatusViews();
            coverView.showError(error, errorCode);
            coverView.hideControlBar();
            coverView.disablePlayActions();
        }
    }

    public void loadCover(int winID, String url, SimpleImageLoadingListener loadingListener, EncryptedImageDecoder decoder) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.loadCoverImage(url, loadingListener, decoder);
        }
    }

    @Override
    public void onFreezeModeChanged(int winID, boolean freezeMode) {

    }

    @Override
    public void onEvent(EventType2 eventType, int winID, int arg1, Object arg2) {

    }

    @Override
    public boolean interceptTouch(int winID, int disableTouchWindow) {
        return false;
    }

    @Override
    public void onLoading(int winID) {
        Logger2.debug(tag, "onLoading: winID == " + winID);
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.resetStatusViews();
            coverView.showLoading();
        }
    }

    @Override
    public void onVerticalSlide(int winID, float y) {

    }

    @Override
    public void onDoubleTap(int winID, float x, float y) {

    }

    @Override
    public void onBufferProgress(int winID, int bufferProgress) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // The progress value goes to the cover as it arrives, with no range check here.
            coverView.setBufferProgress(bufferProgress);
        }
    }

    @Override
    public void onWindowActionEnd(int winID, int requestOrientation, int type, WindowAction action) {

    }

    @Override
    public void onGesture(int winID, GestureDirection gestureDirection) {

    }

    public void setTipText(int winID, String text) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.setTipText(text);
        }
    }

    @Override
    public void onKeyMismatch(int winID, boolean supportStream) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            Logger2.debug(tag, "onKeyMismatch: winID == " + winID);
            coverView.resetStatusViews();
            // A key mismatch clears any tip text and shows the lock button, then locks out the
            // controls the same way as an error.
            coverView.setTipText(null);
            coverView.showLockButton();
            coverView.hideControlBar();
            coverView.disablePlayActions();
        }
    }

    @Override
    public void onPlayPaused(int winID) {

    }

    public void setCoverVisibility(int winID, int visibility) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.setCoverVisibility(visibility);
        }
    }

    @Override
    public void onGestureEnd(int winID, GestureDirection gestureDirection) {

    }

    @Override
    public void onPlayResumed(int winID) {

    }

    @Override
    public void onWindowDragStart(int winID) {

    }

    @Override
    public void showEmptyCellView(int winID) {

    }

    @Override
    public void onControlsShown(int winID) {
        // Any state other than PLAYING, including no state at all, clears the status views when
        // the controls appear; a playing window keeps its cover as is.
        if (videoView.getPlayState(winID) == null || videoView.getPlayState(winID) != PlayState.PLAYING) {
            CoverView coverView = coverViews.get(winID);
            if (coverView != null) {
                coverView.resetStatusViews();
            }
        }
    }

    @Override
    public void onControlsHidden(int winID) {

    }

    @Override
    public void onSnapshot(int winID) {

    }

    @Override
    public void onPlayBegin(int winID) {
        Logger2.debug(tag, "onPlayBegin: winID == " + winID);
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // Order matters: old statuses and the error tip are cleared and actions enabled before
            // the cover image is hidden and the playback controls shown.
            coverView.resetStatusViews();
            coverView.hideErrorTip();
            coverView.enablePlayActions();
            coverView.hideCoverImage();
            coverView.showPlayControls();
        }
    }

    @Override
    public void onPlayFinished(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.resetStatusViews();
            coverView.setTipText(null);
            coverView.showReplay();
            coverView.hideControlBar();
            coverView.disablePlayActions();
        }
    }

    @Override
    public void onTalkStateChanged(int winID) {

    }

    @Override
    public void onRecordStateChanged(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // The record timer and its indicator are started or stopped together, following the
            // recording flag read from the video view.
            boolean recording = videoView.isRecording(winID);
            if (recording) {
                coverView.startRecordTimer();
                coverView.showRecordIndicator();
            } else {
                coverView.stopRecordTimer();
                coverView.hideRecordIndicator();
            }
        }
    }

    @Override
    public void onSoundChanged(int winID) {

    }

    @Override
    public void onStreamSwitched(int winID) {

    }

    @Override
    public void onWindowSwapped(int winID) {

    }

    @Override
    public void onPageChanged(int winID) {

    }

    @Override
    public void onPlayRetry(int winID) {

    }

    @Override
    public void onPlayStopped(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            Logger2.debug(tag, "onPlayStopped: winID == " + winID);
            // Stopping clears the statuses and tip but, unlike finishing, shows no replay prompt.
            coverView.resetStatusViews();
            coverView.setTipText(null);
            coverView.disablePlayActions();
            coverView.hideControlBar();
        }
    }

    @Override
    public void onSeekFinished(int winID) {

    }

    @Override
    public void onStreamFailed(int winID) {

    }

    @Override
    public void onPlayStateChanged(int winID) {

    }

    @Override
    public void onBuffering(int winID) {

    }

    @Override
    public void onWindowClosed(int winID) {

    }
}
