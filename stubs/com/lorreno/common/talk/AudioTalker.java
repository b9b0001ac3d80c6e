// Stand-in for the LC SDK's native talk engine (two-way audio with a device over a talk URL or a
// device-SDK handle; not served by any registry). It sends and plays no sound: a talk set up with
// its parameters is taken as the device would take it, and the sound and sampling calls then
// succeed until the talk stops.
package com.lorreno.common.talk;

import com.lorreno.lcsdk.LCSDK_TalkerListener;

/**
 * One talk with a device: create it with its parameters, start it (1: the device took it), play
 * the device's sound and sample the phone's microphone (0: done, -1: no talk), stop it.
 */
public class AudioTalker {

    private TalkerParam param;
    private boolean talking;

    public void create(TalkerParam param) {
        this.param = param;
    }

    public void setListener(LCSDK_TalkerListener listener) {
    }

    /** 1 when the device took the talk: one set up with its parameters; else 0. */
    public int startTalk() {
        talking = param != null;
        return talking ? 1 : 0;
    }

    public int stopTalk() {
        talking = false;
        return 0;
    }

    public int playSound() {
        return talking ? 0 : -1;
    }

    public int stopSound() {
        return talking ? 0 : -1;
    }

    public int startSampleAudio() {
        return talking ? 0 : -1;
    }

    public int stopSampleAudio() {
        return talking ? 0 : -1;
    }

    public void destroy() {
        talking = false;
        param = null;
    }
}
