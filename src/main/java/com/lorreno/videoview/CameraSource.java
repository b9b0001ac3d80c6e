package com.lorreno.videoview;

import com.lorreno.videoview.command.PlayWindowInfo;

/**
 * A recording of a device channel, played over a time range. Times are milliseconds since 1970;
 * offset is where playback starts, in seconds after startTime.
 */
public class CameraSource extends PlayWindowInfo {
	private long startTime;
	private long endTime;
	private int offset;

	public CameraSource(String deviceSn, int channelId) {
		super(deviceSn, channelId);
	}

	public CameraSource(String deviceSn, int channelId, long startTime, long endTime, int offset) {
		super(deviceSn, channelId);
		this.startTime = startTime;
		this.endTime = endTime;
		this.offset = offset;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/** Where playback starts, in milliseconds since 1970. */
	public long getPlayStartTime() {
		return startTime + offset * 1000L;
	}
}
