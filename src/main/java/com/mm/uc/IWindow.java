package com.mm.uc;

import android.view.SurfaceView;

/**
 * A cell of a PlayWindow, as the screens see it.
 */
public interface IWindow {
	/** The surface the cell's video is drawn on. */
	SurfaceView getDispalyView();

	/** Shows the cell's open (add camera) button. */
	void showOpenBtn();

	void hideOpenBtn();
}
