package com.lorreno.videoview;

/**
 * Commands aimed at a single window; every method takes the window id first. setWindowTime and
 * setWindowRange take long times, and setWindowOpacity takes a float alpha.
 */
public interface PlayerControl {
	void maximizeWindow(int winId);
	void restoreWindow(int winId);
	void playWindow(int winId);
	void stopWindow(int winId);
	void pauseWindow(int winId);
	void resumeWindow(int winId);
	void setWindowSize(int winId, int newWidth, int newHeight);
	void setWindowTime(int winId, long time);
	void setWindowRange(int winId, long start, long end);
	void zoomWindow(int winId, ZoomAction action);

	void setWindowListener(int winId, GestureDirection listener);
	void setWindowText(int winId, String text, int duration);
	void setWindowVisible(int winId, boolean visible);
	/**
	 * Sends an event of the given type for a window and player pair, with an arbitrary payload
	 * object.
	 */
	void dispatchWindowEvent(EventType2 eventType, int winId, int playerId, Object object);
	boolean isWindowAt(int wid, int pid);
	void selectWindow(int winId);
	void deselectWindow(int winId);
	void setWindowOpacity(int winId, float alpha);
	void setWindowZoom(int winId, float scale);
	void setWindowOffset(int winId, float offsetX, float offsetY);
	void setWindowIndex(int winId, int pos);
	void moveWindowBy(int winId, int offsetX, int offsetY, WindowAction action);
	void moveWindowTo(int wid, int x, int y, WindowAction action);

	void removeWindowListener(int winId, GestureDirection listener);
	void setWindowEnabled(int winId, boolean enabled);
	void closeWindow(int winId);
	void unbindWindowListener(int winId, GestureDirection listener);
	void showWindow(int winId);
	void hideWindow(int winId);
	void resetWindow(int winId);
	void refreshWindow(int winId);
	void lockWindow(int winId);
	void unlockWindow(int winId);
	void enableZoom(int winId);
	void disableZoom(int winId);
	void fullscreenWindow(int winId);
	void exitFullscreen(int winId);
	void captureWindow(int winId);
	void startRecording(int wid);
	void stopRecording(int wid);
	void muteWindow(int wid);
	void unmuteWindow(int wid);

	void setWindowScale(int winId, float scaleX, float scaleY);

}
