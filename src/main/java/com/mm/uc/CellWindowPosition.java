package com.mm.uc;

import android.graphics.Rect;

/**
 * Where the cells of a page go: a square grid of the split number (1, 4, 9, 16), row by row.
 */
public class CellWindowPosition {
	private final int splitNumber;

	public CellWindowPosition(int splitNumber) {
		this.splitNumber = Math.max(1, splitNumber);
	}

	/** The rect of slot index within display. */
	public Rect getCellWindowRect(int index, Rect display) {
		int columns = (int) Math.ceil(Math.sqrt(splitNumber));
		int slot = index % (columns * columns);
		int w = display.width() / columns;
		int h = display.height() / columns;
		int left = display.left + (slot % columns) * w;
		int top = display.top + (slot / columns) * h;
		return new Rect(left, top, left + w, top + h);
	}
}
