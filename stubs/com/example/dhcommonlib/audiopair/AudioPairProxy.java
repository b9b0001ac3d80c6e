// Stand-in for the camera's sound-pairing library (native, a device-side encoding: not served by any
// registry): it plays nothing and never reports that the camera heard the Wi-Fi details; the pairing
// screens then find the device through their online search.
package com.example.dhcommonlib.audiopair;

import android.content.Context;
import android.os.Handler;

/**
 * Sound pairing of a camera: plays the Wi-Fi name and password as a signal for the camera's
 * microphone.
 */
public class AudioPairProxy {

    public void playAudioData(String ssid, String password, String encryption, String deviceSn,
                              Context context, Handler handler) {
    }

    public void stopAudioData() {
    }

    /**
     * The handler told when the camera has received the signal; null removes it.
     */
    public void hasReceiveSign(Handler handler) {
    }
}
