/*
 * Keeps a phone file path as a Camera; the constructor stamps className with CLASS_NAME, and
 * toJsonString writes it with Gson so CameraFactory can rebuild the same type.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * A video file on the phone.
 */
public class FileCamera extends Camera {
	public static final String CLASS_NAME = "FileCamera";

	private String filePath;

	public FileCamera() {
		className = CLASS_NAME;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String toString() {
		return "FileCamera [filePath=" + filePath + "]";
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this, this.getClass());
	}
}
