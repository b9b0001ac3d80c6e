package com.lorreno.videoview;

/**
 * Marks a command that stops playback.
 */
public interface StopMarker {
}
