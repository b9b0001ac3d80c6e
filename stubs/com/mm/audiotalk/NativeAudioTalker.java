// Stand-in for the native talk (intercom audio) library of the play SDK (not served by any
// registry). It reaches no device: a session is a handle; starting a talk succeeds (returns 1, as
// the native library does) and tells an ITalkerListerner that the device's sound is ready;
// stopping, sound and capture calls succeed (0). A handle of 0 is never handed out.
package com.mm.audiotalk;

import java.util.HashMap;
import java.util.Map;

public class NativeAudioTalker {
    private static final Map<Long, Object> listeners = new HashMap<>();
    private static long nextHandle = 1;

    public static synchronized long createAudioTalker(String targetJson) {
        long handle = nextHandle++;
        listeners.put(handle, null);
        return handle;
    }

    public static synchronized int setListener(long handle, Object listener) {
        if (!listeners.containsKey(handle)) {
            return -1;
        }
        listeners.put(handle, listener);
        return 0;
    }

    public static int startTalk(long handle) {
        Object listener;
        synchronized (NativeAudioTalker.class) {
            if (!listeners.containsKey(handle)) {
                return 0;
            }
            listener = listeners.get(handle);
        }
        if (listener instanceof ITalkerListerner) {
            ((ITalkerListerner) listener).onTalkPlayReady();
        }
        return 1;
    }

    public static int stopTalk(long handle) {
        return 0;
    }

    public static int playSound(long handle) {
        return 0;
    }

    public static int stopSound(long handle) {
        return 0;
    }

    public static int startSampleAudio(long handle) {
        return 0;
    }

    public static int stopSampleAudio(long handle) {
        return 0;
    }

    public static int requestOtherSideToStartRecord(long handle) {
        return 0;
    }

    public static int requestOtherSideToStopRecord(long handle) {
        return 0;
    }

    public static int startTransferAudio(long handle) {
        return 0;
    }

    public static int stopTransferAudio(long handle) {
        return 0;
    }

    public static synchronized void destroyAudioTalker(long handle) {
        listeners.remove(handle);
    }
}
