package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * Look of a PlayWindow from its layout attributes: "play_window_bg_color" (a colour string) and
 * "toolbar_height" (pixels); toolbar images are set at run time.
 */
public class PlayWindowResource implements IResource {
	private static final String DEFAULT_BG_COLOR = "#000000";
	private static final int DEFAULT_TOOLBAR_HEIGHT = 0;

	private String bgColor = DEFAULT_BG_COLOR;
	private int toolbarHeight = DEFAULT_TOOLBAR_HEIGHT;
	private final SparseArray<String> toolbarImages = new SparseArray<String>();

	public PlayWindowResource(Context context, AttributeSet attrs) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				String name = attrs.getAttributeName(i);
				if ("play_window_bg_color".equals(name)) {
					bgColor = attrs.getAttributeValue(i);
				} else if ("toolbar_height".equals(name)) {
					toolbarHeight = attrs.getAttributeIntValue(i, DEFAULT_TOOLBAR_HEIGHT);
				}
			}
		}
	}

	@Override
	public void setPlayWinBackground(View playWindow) {
		try {
			playWindow.setBackgroundColor(Color.parseColor(bgColor));
		} catch (IllegalArgumentException e) {
			playWindow.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public int getToolbarHeight() {
		return toolbarHeight;
	}

	@Override
	public void setToolbarHeight(int height) {
		toolbarHeight = height;
	}

	@Override
	public String getToolbarImage(int btnIndex) {
		String image = toolbarImages.get(btnIndex);
		return image == null ? "" : image;
	}

	@Override
	public void setToolbarImage(String imageData, int btnIndex) {
		toolbarImages.put(btnIndex, imageData);
	}
}
