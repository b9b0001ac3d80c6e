package com.example.dhcommonlib.audiopair;

import android.content.Context;
import android.os.Handler;

/**
 * Sound pairing of a camera: plays the Wi-Fi name and password as an audio signal that the
 * camera's microphone decodes. The signal encoding belongs to the camera firmware and is not
 * available here, so this is a plain stand-in: it plays nothing and never reports that the camera
 * heard the signal. The pairing screens then find the device through their online search.
 */
public class AudioPairProxy {
    private boolean playing;
    private Handler signHandler;

    public synchronized void playAudioData(String ssid, String password, String encryption, String deviceSn,
                                           Context context, Handler handler) {
        playing = true;
    }

    public synchronized void stopAudioData() {
        playing = false;
    }

    /**
     * The handler told when the camera has received the signal; null removes it.
     */
    public synchronized void hasReceiveSign(Handler handler) {
        signHandler = handler;
    }
}
