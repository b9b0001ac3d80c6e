package com.lorreno.common.talk;

import com.lorreno.lcsdk.LCSDK_TalkerListener;

/**
 * Stand-in for the native talk engine (two-way audio with a device over the talk URL or the device
 * SDK; the native library is not part of this build). A talk can be set up but never starts:
 * startTalk answers 0 (1 would be success) and the sound and sampling calls answer -1.
 */
public class AudioTalker {

    private TalkerParam param;
    private LCSDK_TalkerListener listener;

    public void create(TalkerParam param) {
        this.param = param;
    }

    public void setListener(LCSDK_TalkerListener listener) {
        this.listener = listener;
    }

    /** 1 when the talk started; the stand-in always answers 0. */
    public int startTalk() {
        return 0;
    }

    public int stopTalk() {
        return 0;
    }

    public int playSound() {
        return -1;
    }

    public int stopSound() {
        return -1;
    }

    public int startSampleAudio() {
        return -1;
    }

    public int stopSampleAudio() {
        return -1;
    }

    public void destroy() {
        param = null;
        listener = null;
    }
}
