package com.mm.uc;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

/**
 * The video area of a cell: the surface the player draws on, with room for covers on top.
 */
public class CellPlayWindow extends RelativeLayout {
	private final SurfaceView surfaceView;

	public CellPlayWindow(Context context) {
		super(context);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	/** Lays the surface and covers out again after the cell moved or changed size. */
	public void refreshLayout() {
		surfaceView.requestLayout();
		requestLayout();
	}
}
