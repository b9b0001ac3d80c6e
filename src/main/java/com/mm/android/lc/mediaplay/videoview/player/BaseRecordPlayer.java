package com.mm.android.lc.mediaplay.videoview.player;

/**
 * A recording played in a window, with whether it was started, its position, and the key of an
 * encrypted video.
 */
public abstract class BaseRecordPlayer extends PlayInfo {
    private boolean started;
    private boolean stopped;
    private boolean recording;
    private boolean encrypted;
    private String videoKey;
    private long currentTime;
    private int errorCode;

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        if (playState != STATE_IDLE) {
            started = true;
            stopped = false;
        }
    }

    /** true once the window was asked to play, until it is stopped. */
    public boolean isStarted() {
        return started;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Back to idle, the stream closed. */
    public void setStopped() {
        super.setPlayState(STATE_IDLE);
        setSoundOpen(false);
        started = false;
        stopped = true;
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /** The key the video is decrypted with: the password given for it, else the device's. */
    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    /** The time of the frame shown, in milliseconds since 1970. */
    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /** The result code the last failure of the stream ended with; 0 when none. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
