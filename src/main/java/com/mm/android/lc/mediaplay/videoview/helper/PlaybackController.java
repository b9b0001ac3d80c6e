package com.mm.android.lc.mediaplay.videoview.helper;

import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.control.PlayerHelper;
import com.mm.android.lc.mediaplay.videoview.player.LocalFilePlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Plays a video file in its window: play() starts an idle file, pauses a playing one and resumes a
 * paused one; seekTo moves to seconds after the file's start; pause and stop as named. Added to
 * the player manager, it tells its listener each state change and the play position.
 */
public class PlaybackController extends Controller implements PlayerHelper {
    public interface OnStateListener {
        /** state is one of PlayInfo.STATE_*; STATE_IDLE after a failure carries its result code. */
        void onStateChanged(LocalFilePlayInfo playInfo, int state, int errorCode);

        /** The file's span, in seconds since 1970. */
        void onFileTime(LocalFilePlayInfo playInfo, long startSeconds, long endSeconds);

        /** The time shown, in seconds since 1970. */
        void onPlayTime(LocalFilePlayInfo playInfo, long seconds);
    }

    private OnStateListener listener;

    public void setOnStateListener(OnStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void play(PlayInfo playInfo) {
        if (!(playInfo instanceof LocalFilePlayInfo) || ((LocalFilePlayInfo) playInfo).getFilePath() == null) {
            return;
        }
        LocalFilePlayInfo info = (LocalFilePlayInfo) playInfo;
        int index = info.getWindowIndex();
        if (info.isPlaying()) {
            pause(info);
        } else if (info.isPaused()) {
            info.getPlayWindow().resumeAsync(index);
            changeState(info, PlayInfo.STATE_PLAYING, 0);
        } else {
            FileCamera camera = new FileCamera();
            camera.setFilePath(info.getFilePath());
            info.getPlayWindow().addCamera(index, camera);
            info.getPlayWindow().playAsync(index);
            changeState(info, PlayInfo.STATE_PREPARING, 0);
        }
    }

    public void pause(PlayInfo playInfo) {
        if (playInfo instanceof LocalFilePlayInfo && playInfo.isPlaying()) {
            playInfo.getPlayWindow().pauseAsync(playInfo.getWindowIndex());
            changeState((LocalFilePlayInfo) playInfo, PlayInfo.STATE_PAUSED, 0);
        }
    }

    public void stop(PlayInfo playInfo) {
        if (playInfo instanceof LocalFilePlayInfo && playInfo.getPlayState() != PlayInfo.STATE_IDLE) {
            playInfo.getPlayWindow().stopAsync(playInfo.getWindowIndex());
            playInfo.setSoundOpen(false);
            changeState((LocalFilePlayInfo) playInfo, PlayInfo.STATE_IDLE, 0);
        }
    }

    /** Moves a playing file to progress seconds after its start. */
    public void seekTo(PlayInfo playInfo, int progress) {
        if (playInfo instanceof LocalFilePlayInfo && playInfo.isPlaying()
                && ((LocalFilePlayInfo) playInfo).getStartTime() != null) {
            LocalFilePlayInfo info = (LocalFilePlayInfo) playInfo;
            info.getPlayWindow().seekAsync(info.getWindowIndex(), new Time(info.getStartTime().toSeconds() + progress));
        }
    }

    private void changeState(LocalFilePlayInfo info, int state, int errorCode) {
        info.setPlayState(state);
        if (listener != null) {
            listener.onStateChanged(info, state, errorCode);
        }
    }

    @Override
    public void onStreamPlayed(PlayInfo playInfo) {
        if (playInfo instanceof LocalFilePlayInfo) {
            changeState((LocalFilePlayInfo) playInfo, PlayInfo.STATE_PLAYING, 0);
        }
    }

    @Override
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
        if (!(playInfo instanceof LocalFilePlayInfo)) {
            return;
        }
        if (msg == RESULT_FILE_PLAY_OVER) {
            onPlayFinished(playInfo);
        } else if (isFailure(msg)) {
            playInfo.getPlayWindow().stopAsync(playInfo.getWindowIndex());
            changeState((LocalFilePlayInfo) playInfo, PlayInfo.STATE_IDLE, msg);
        }
    }

    @Override
    public void onPlayFinished(PlayInfo playInfo) {
        if (playInfo instanceof LocalFilePlayInfo) {
            playInfo.getPlayWindow().stopAsync(playInfo.getWindowIndex());
            playInfo.setSoundOpen(false);
            changeState((LocalFilePlayInfo) playInfo, PlayInfo.STATE_IDLE, 0);
        }
    }

    @Override
    public void onFileTime(PlayInfo playInfo, Time start, Time end) {
        if (playInfo instanceof LocalFilePlayInfo) {
            ((LocalFilePlayInfo) playInfo).setStartTime(start);
            if (listener != null) {
                listener.onFileTime((LocalFilePlayInfo) playInfo, start.toSeconds(), end.toSeconds());
            }
        }
    }

    @Override
    public void onPlayerTime(PlayInfo playInfo, Time time) {
        if (playInfo instanceof LocalFilePlayInfo && listener != null) {
            listener.onPlayTime((LocalFilePlayInfo) playInfo, time.toSeconds());
        }
    }
}
