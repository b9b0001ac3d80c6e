package com.lorreno.lcsdk;

/**
 * Told about a talk session: when the device's sound is ready to play, and each result
 * (msg "0" success, otherwise an error code; result: the talk protocol type, 99 for a talk whose
 * URL lookup failed).
 */
public interface LCSDK_TalkerListener {

    void onTalkPlayReady();

    void onTalkResult(String msg, int result);
}
