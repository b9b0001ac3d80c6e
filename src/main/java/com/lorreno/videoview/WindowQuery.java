package com.lorreno.videoview;

/**
 * Read-only state of the video view, as its cell windows and covers see it; methods taking winId
 * query that window only.
 */
public interface WindowQuery {
	PlaySource getPlayerSource(int winId);
	PlayState getPlayState(int winId);
	boolean isMaximized();
	boolean isFreezeMode();
	boolean isDragging();
	boolean isNeedSelectedPoint();
	int getWindowWidth();
	int getWindowHeight();
	/** True once the view has been uninitialised and its players let go. */
	boolean isReleased();
}
