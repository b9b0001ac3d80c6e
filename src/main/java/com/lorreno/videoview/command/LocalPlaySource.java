package com.lorreno.videoview.command;

/**
 * A downloaded alarm recording on the phone, named by its file.
 */
public class LocalPlaySource extends LocalCamera {
	public void setFileName(String fileName) {
		setFilePath(fileName);
	}

	public String getFileName() {
		return getFilePath();
	}
}
