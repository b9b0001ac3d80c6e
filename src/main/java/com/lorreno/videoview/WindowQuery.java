package com.lorreno.videoview;

/**
 * Read-only window state; methods taking winId query that window only.
 */
public interface WindowQuery {
	PlaySource getPlaySource(int winId);
	boolean isShowingToolbar();
	PlayState getPlayState(int winId);
	boolean isMaximized();
	boolean isZoomed();
	int getWindowWidth();
	int getWindowHeight();
}
