package com.lorreno.videoview.command;

/**
 * A source that plays one channel of a device.
 */
public interface PlayChannelInfo {
	int getChannelId();
}
