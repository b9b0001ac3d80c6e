package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.CloudRecordCamera;

/**
 * A cloud recording played from its stream URL (e.g. an HLS playlist of a shared record): the URL
 * names the record, position is where playback starts (seconds into the record), and the request
 * gives up after timeout seconds.
 */
public class CloudRecordSource extends CloudRecordCamera {
	private final int timeout;

	public CloudRecordSource(String url, int channelId, int position, int recordType, int timeout) {
		super(null, channelId);
		setRecordId(url);
		setOffset(position);
		setRecordType(recordType);
		this.timeout = timeout;
	}

	/** Moves the start of the next play to position seconds into the record. */
	public void seek(int position) {
		setOffset(position);
	}

	public int getPosition() {
		return getOffset();
	}
}
