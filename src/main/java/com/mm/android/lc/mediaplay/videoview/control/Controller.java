package com.mm.android.lc.mediaplay.videoview.control;

import com.mm.Api.Time;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * Drives the players of a PlayerManager. Once added to the manager (addController) it hears the
 * player events of every window that has a player; each hook does nothing unless overridden.
 */
public abstract class Controller {
    /** Result codes of onPlayerResult (its msg) for an RTSP stream. */
    protected static final int RESULT_PACKET_FRAME_ERROR = 0;
    protected static final int RESULT_TEARDOWN_ERROR = 1;
    protected static final int RESULT_AUTHORIZATION_FAIL = 3;
    protected static final int RESULT_FILE_PLAY_OVER = 5;
    protected static final int RESULT_SERVICE_UNAVAILABLE = 99;

    /** true for the result codes that end a stream with an error. */
    protected static boolean isFailure(int msg) {
        return msg == RESULT_PACKET_FRAME_ERROR || msg == RESULT_TEARDOWN_ERROR
                || msg == RESULT_AUTHORIZATION_FAIL || msg == RESULT_SERVICE_UNAVAILABLE;
    }

    /** The stream of the player's window is showing. */
    public void onStreamPlayed(PlayInfo playInfo) {
    }

    /** The player of the window reported a result: msg is its result code, code the error behind it. */
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
    }

    /** The player of the window stopped: the stream ended or was cut off. */
    public void onPlayStopped(PlayInfo playInfo) {
    }

    /** The player reached the end of what it plays. */
    public void onPlayFinished(PlayInfo playInfo) {
    }

    /** The span of the file or record the player plays. */
    public void onFileTime(PlayInfo playInfo, Time start, Time end) {
    }

    /** The time of the frame the player shows. */
    public void onPlayerTime(PlayInfo playInfo, Time time) {
    }
}
