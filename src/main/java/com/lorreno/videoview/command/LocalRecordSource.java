package com.lorreno.videoview.command;

/**
 * A shared recording saved on the phone; position is where playback is (seconds into the file).
 */
public class LocalRecordSource extends LocalCamera {
	private int position;

	public void seek(int position) {
		this.position = Math.max(0, position);
	}

	public int getPosition() {
		return position;
	}

	/** The file's format (1: mp4). */
	public void setMode(int mode) {
		setFileType(mode);
	}
}
