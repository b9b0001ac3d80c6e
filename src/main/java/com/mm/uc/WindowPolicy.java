package com.mm.uc;

import android.graphics.Rect;

/**
 * The default rules: a moved cell swaps with the cell its centre is dropped on, and the swapped
 * cell is selected.
 */
public class WindowPolicy implements IWindowPolicy {
	private PlayWindow playWindow;

	@Override
	public void initWindowPolicy(PlayWindow playWindow) {
		this.playWindow = playWindow;
	}

	@Override
	public boolean isShowSwapWindowColor() {
		return true;
	}

	@Override
	public boolean isWindowSwapEventHappen(CellWindow target, CellWindow moving) {
		if (target == null || moving == null || target == moving) {
			return false;
		}
		Rect rect = new Rect();
		target.getHitRect(rect);
		int cx = (int) (moving.getX() + moving.getWidth() / 2f);
		int cy = (int) (moving.getY() + moving.getHeight() / 2f);
		return rect.contains(cx, cy);
	}
}
