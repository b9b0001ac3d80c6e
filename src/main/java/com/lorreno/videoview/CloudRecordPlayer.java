package com.lorreno.videoview;

/**
 * Player of a recording stored in the cloud.
 */
public class CloudRecordPlayer extends PlayerImpl {
	public CloudRecordPlayer(CameraSource source) {
		super(source);
	}
}
