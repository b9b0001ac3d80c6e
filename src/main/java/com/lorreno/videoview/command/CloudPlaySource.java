package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.CloudRecordCamera;

/**
 * A cloud recording of a device channel, as the alarm-message screen plays it: seekTime is where
 * playback starts (seconds into the record), streamType the kind of cloud record.
 */
public class CloudPlaySource extends CloudRecordCamera {
	public CloudPlaySource(String deviceSn, int channelId) {
		super(deviceSn, channelId);
	}

	public void setSeekTime(int seekTime) {
		setOffset(seekTime);
	}

	public int getSeekTime() {
		return getOffset();
	}

	public void setStreamType(int streamType) {
		setRecordType(streamType);
	}

	/** The record's length in bytes. */
	public void setFileSize(long fileSize) {
		setSize(fileSize);
	}
}
