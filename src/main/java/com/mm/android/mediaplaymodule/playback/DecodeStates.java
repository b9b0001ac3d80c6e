/*
 * Wraps an enum of the five outcomes a decode can report.
 */
package com.mm.android.mediaplaymodule.playback;

public class DecodeStates {

    public enum DecodeState {
        Failed, Building, Success, Stopped, KeyError;
    }
}
