package com.lorreno.videoview;

import android.graphics.Rect;

/**
 * Cell rectangles of the video view's grid. A page is a square grid of splitNum cells (1, 4, 9 or
 * 16), filled row by row.
 */
public class RectCalculator {
	private static int splitNum = 1;

	/** Sets the number of cells of a page; it is rounded to the square grid it fits in. */
	public static void setSplitNum(int num) {
		splitNum = Math.max(1, num);
	}

	public static int getSplitNum() {
		return splitNum;
	}

	public static Rect getFullRect(Rect src) {
		return new Rect(src);
	}

	/** The rect of the cell at position pos within src. */
	public static Rect getCellRect(int pos, Rect src) {
		int columns = (int) Math.ceil(Math.sqrt(splitNum));
		int index = pos % (columns * columns);
		int cellWidth = src.width() / columns;
		int cellHeight = src.height() / columns;
		int left = src.left + (index % columns) * cellWidth;
		int top = src.top + (index / columns) * cellHeight;
		return new Rect(left, top, left + cellWidth, top + cellHeight);
	}

	public static Rect calculateRect(int pos, Rect src) {
		return getCellRect(pos, src);
	}
}
