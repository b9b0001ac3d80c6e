package com.lorreno.videoview.command;

import android.text.TextUtils;

import com.lorreno.videoview.BaseCamera;
import com.lorreno.videoview.PlaySource;

/**
 * A video file on the phone (a recording or download), played from its path. fileType is the
 * file format the player is asked to read (0: any, 1: mp4). Device cameras (EncryptCamera and
 * below) build on it so that a device recording can also be handed to addLocalCamera; they play
 * from the device and leave the path unset.
 */
public class LocalCamera extends BaseCamera {
	private String filePath;
	private int fileType;

	public LocalCamera() {
	}

	public LocalCamera(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	@Override
	public boolean matches(PlaySource src) {
		return src == this || src instanceof LocalCamera && TextUtils.equals(filePath, ((LocalCamera) src).filePath);
	}
}
