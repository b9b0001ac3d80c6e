package com.mm.uc;

import android.view.View;

/**
 * Look of a PlayWindow: background and cell toolbar (height, button images).
 */
public interface IResource {
	void setPlayWinBackground(View playWindow);

	int getToolbarHeight();

	void setToolbarHeight(int height);

	/** The image (a file path, or empty for none) of toolbar button btnIndex. */
	String getToolbarImage(int btnIndex);

	void setToolbarImage(String imageData, int btnIndex);
}
