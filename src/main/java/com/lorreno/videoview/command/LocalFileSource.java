package com.lorreno.videoview.command;

/**
 * A video file on the phone, played from startTime (seconds into the file).
 */
public class LocalFileSource extends LocalCamera {
	private int startTime;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = Math.max(0, startTime);
	}

	/** The file's format (1: mp4). */
	public void setSourceType(int sourceType) {
		setFileType(sourceType);
	}
}
