package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.CloudRecordCamera;

/**
 * A cloud recording of a device channel, as the alarm-message screen plays it: seekTime is where
 * playback starts (seconds into the record), streamType the kind of cloud record.
 */
public class CloudPlaySource extends CloudRecordCamera {
	private String queryType;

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

	/** The kind of record as the record lists name it (a RecordFile.QueryType's value). */
	public void setRecordType(String queryType) {
		this.queryType = queryType;
	}

	/** The record's length in bytes. */
	public void setFileSize(long fileSize) {
		setSize(fileSize);
	}
}
