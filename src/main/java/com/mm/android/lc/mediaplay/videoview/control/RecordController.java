package com.mm.android.lc.mediaplay.videoview.control;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.mm.android.lc.utils.ActivityUtils;

/**
 * Records the video a live window shows into a file of the user's video folder. Added to the
 * player manager, it ends the recording when the window's stream stops or fails.
 */
public class RecordController extends Controller {
    public interface RecordCallback {
        void onRecordStarted(CapturePlayWindow window);

        /** path is the file written. */
        void onRecordStopped(CapturePlayWindow window, String path);

        void onRecordFailed(CapturePlayWindow window);
    }

    private RecordCallback callback;
    private final java.util.Map<CapturePlayWindow, String> paths = new java.util.HashMap<CapturePlayWindow, String>();

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /** Starts recording a playing window; title and source (e.g. "L") name the file. */
    public void startRecord(CapturePlayWindow window, String title, String source) {
        if (!window.isPlaying() || window.isRecording()) {
            return;
        }
        String path = ActivityUtils.getMediaFilePath(title, source);
        // startRecord answers 1 when the recording started.
        if (window.getPlayWindow().startRecord(window.getWindowIndex(), path, 0) == 1) {
            window.setRecording(true);
            paths.put(window, path);
            if (callback != null) {
                callback.onRecordStarted(window);
            }
        } else if (callback != null) {
            callback.onRecordFailed(window);
        }
    }

    public void stopRecord(CapturePlayWindow window) {
        if (!window.isRecording()) {
            return;
        }
        window.getPlayWindow().stopRecord(window.getWindowIndex());
        window.setRecording(false);
        String path = paths.remove(window);
        if (callback != null) {
            callback.onRecordStopped(window, path);
        }
    }

    @Override
    public void onPlayStopped(PlayInfo playInfo) {
        if (playInfo instanceof CapturePlayWindow) {
            stopRecord((CapturePlayWindow) playInfo);
        }
    }

    @Override
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
        if (playInfo instanceof CapturePlayWindow && isFailure(msg)) {
            stopRecord((CapturePlayWindow) playInfo);
        }
    }
}
