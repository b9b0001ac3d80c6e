package com.mm.android.lc.mediaplay.videoview.controller;

import com.mm.Api.Time;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.player.LivePlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playwindow.RecordPlayWindow;

/**
 * Plays, pauses, resumes and seeks a record window. play() starts a window that is not playing,
 * pauses a playing one and resumes a paused one. Added to the player manager, it tells its
 * listener when the record shows, fails or ends.
 */
public class PlayController extends Controller {
    public interface PlayListener {
        void onPlaying(RecordPlayWindow window);

        void onPaused(RecordPlayWindow window);

        void onPlayFailed(RecordPlayWindow window, int errorCode);

        void onPlayFinished(RecordPlayWindow window);
    }

    private PlayListener listener;

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void play(PlayInfo playInfo) {
        if (!(playInfo instanceof RecordPlayWindow) || !((RecordPlayWindow) playInfo).isValid()) {
            return;
        }
        RecordPlayWindow window = (RecordPlayWindow) playInfo;
        int index = window.getWindowIndex();
        if (window.isPaused()) {
            window.getPlayWindow().resumeAsync(index);
            window.setPlayState(PlayInfo.STATE_PLAYING);
            if (listener != null) {
                listener.onPlaying(window);
            }
        } else if (window.isPlaying()) {
            window.getPlayWindow().pauseAsync(index);
            window.setPlayState(PlayInfo.STATE_PAUSED);
            if (listener != null) {
                listener.onPaused(window);
            }
        } else {
            window.setPlayState(PlayInfo.STATE_PREPARING);
            window.getPlayWindow().showWaiting(index, false);
            window.getPlayWindow().addCamera(index, window.createCamera());
            window.getPlayWindow().playAsync(index);
        }
    }

    /** Moves a playing record to progress seconds after its start. */
    public void seek(PlayInfo playInfo, int progress) {
        if (!(playInfo instanceof RecordPlayWindow)) {
            return;
        }
        RecordPlayWindow window = (RecordPlayWindow) playInfo;
        if (window.isPlaying() && window.getStartTime() != null) {
            window.getPlayWindow().seekAsync(window.getWindowIndex(),
                    new Time(window.getStartTime().toSeconds() + progress));
        }
    }

    /**
     * Plays a live window's other stream (main for assist and back) from the start; nothing when
     * it has no other stream.
     */
    public void changeDefinition(PlayInfo playInfo) {
        if (!(playInfo instanceof LivePlayInfo) || !((LivePlayInfo) playInfo).switchStreamType()) {
            return;
        }
        LivePlayInfo player = (LivePlayInfo) playInfo;
        player.getPlayWindow().stopAsync(player.getWindowIndex());
        player.setPlayState(PlayInfo.STATE_IDLE);
        play(player);
    }

    @Override
    public void onStreamPlayed(PlayInfo playInfo) {
        if (playInfo instanceof RecordPlayWindow) {
            playInfo.setPlayState(PlayInfo.STATE_PLAYING);
            if (listener != null) {
                listener.onPlaying((RecordPlayWindow) playInfo);
            }
        }
    }

    @Override
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
        if (!(playInfo instanceof RecordPlayWindow)) {
            return;
        }
        if (msg == RESULT_FILE_PLAY_OVER) {
            onPlayFinished(playInfo);
        } else if (isFailure(msg)) {
            playInfo.setPlayState(PlayInfo.STATE_IDLE);
            if (listener != null) {
                listener.onPlayFailed((RecordPlayWindow) playInfo, msg);
            }
        }
    }

    @Override
    public void onPlayFinished(PlayInfo playInfo) {
        if (playInfo instanceof RecordPlayWindow) {
            RecordPlayWindow window = (RecordPlayWindow) playInfo;
            window.getPlayWindow().stopAsync(window.getWindowIndex());
            window.setPlayState(PlayInfo.STATE_IDLE);
            window.setSoundOpen(false);
            if (listener != null) {
                listener.onPlayFinished(window);
            }
        }
    }

    @Override
    public void onPlayStopped(PlayInfo playInfo) {
        if (playInfo instanceof RecordPlayWindow) {
            playInfo.setPlayState(PlayInfo.STATE_IDLE);
        }
    }
}
