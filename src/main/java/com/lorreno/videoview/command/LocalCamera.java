package com.lorreno.videoview.command;

import android.text.TextUtils;

import com.lorreno.videoview.BaseCamera;
import com.lorreno.videoview.PlaySource;

/**
 * A video file on the phone (a recording or download), played from its path.
 */
public class LocalCamera extends BaseCamera {
	private String filePath;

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

	@Override
	public boolean matches(PlaySource src) {
		return src == this || src instanceof LocalCamera && TextUtils.equals(filePath, ((LocalCamera) src).filePath);
	}
}
