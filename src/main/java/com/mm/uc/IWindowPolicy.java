package com.mm.uc;

/**
 * Rules for moving cells of a PlayWindow.
 */
public interface IWindowPolicy {
	void initWindowPolicy(PlayWindow playWindow);

	/** Whether a swapped cell becomes the selected one (shown in the focus colour). */
	boolean isShowSwapWindowColor();

	/** Whether dropping moving on target swaps the two cells. */
	boolean isWindowSwapEventHappen(CellWindow target, CellWindow moving);
}
