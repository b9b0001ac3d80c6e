package com.mm.android.lc.mediaplay.videoview.player;

/**
 * A recording played in a window, with its play state (STATE_*), its position, and the key of an
 * encrypted video.
 */
public abstract class BaseRecordPlayer extends PlayInfo {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    /** Paused, or played to the end. */
    public static final int STATE_PAUSED = 4;

    private int playState = STATE_IDLE;
    private boolean started;
    private boolean stopped;
    private boolean soundOpen;
    private boolean recording;
    private boolean encrypted;
    private String videoKey;
    private long currentTime;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
        if (playState != STATE_IDLE) {
            started = true;
            stopped = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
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
        playState = STATE_IDLE;
        started = false;
        stopped = true;
        soundOpen = false;
        recording = false;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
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
}
