package com.lorreno.videoview.command;

/**
 * Where a window's recording goes: the video file and the thumbnail taken when it starts. type is
 * the file format asked of the player (1: mp4).
 */
public class RecordCamera {
	private final String videoPath;
	private final String picturePath;
	private final int type;

	public RecordCamera(String videoPath, String picturePath, int type) {
		this.videoPath = videoPath;
		this.picturePath = picturePath;
		this.type = type;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public int getType() {
		return type;
	}
}
