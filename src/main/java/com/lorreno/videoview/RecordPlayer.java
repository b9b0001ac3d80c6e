package com.lorreno.videoview;

/**
 * Player of a recording kept on the device.
 */
public class RecordPlayer extends PlayerImpl {
	public RecordPlayer(CameraSource source) {
		super(source);
	}
}
