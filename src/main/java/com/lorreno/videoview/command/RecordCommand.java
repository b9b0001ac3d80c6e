package com.lorreno.videoview.command;

/**
 * The record request the play screens build for LCVideoView.startRecord.
 */
public class RecordCommand extends RecordCamera {
	public RecordCommand(String videoPath, String picturePath, int type) {
		super(videoPath, picturePath, type);
	}
}
