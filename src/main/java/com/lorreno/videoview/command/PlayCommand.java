package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.CloudRecordCamera;

/**
 * A cloud recording as the cloud playback screen plays it: named by its record path (the record
 * id), with the kind of record (sourceType, e.g. 5), the device it belongs to and where to start
 * (progress, seconds into the record).
 */
public class PlayCommand extends CloudRecordCamera {
	private String streamType;
	private boolean record;
	private String sourceId;
	private String playInfo;

	public PlayCommand(String recordPath, int channelIndex) {
		super(null, channelIndex);
		setRecordId(recordPath);
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	public void setSourceType(int sourceType) {
		setRecordType(sourceType);
	}

	public void setRecord(boolean record) {
		this.record = record;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setDeviceSerial(String deviceSerial) {
		setDeviceSnCode(deviceSerial);
	}

	public void setPlayInfo(String playInfo) {
		this.playInfo = playInfo;
	}

	public void setProgress(int progress) {
		setOffset(progress);
	}

	/** Length of the record in whole seconds. */
	public int getTotalTime() {
		return (int) ((getEndTime() - getStartTime()) / 1000);
	}
}
