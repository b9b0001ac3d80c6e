package com.lorreno.videoview.source;

/**
 * Marks the live stream of a device channel (as opposed to a recording or a file).
 */
public interface DevicePlaySource {
}
