package com.lorreno.videoview;

/**
 * Listener of an LCVideoView (addWindowListener): the view reports window gestures, drags, page
 * changes and player events here, each with the window id it concerns. Every callback does
 * nothing by default, so a listener overrides only what it needs.
 */
public interface PlayerControl {
	// player events
	default void onPlayerLoading(int winId) {}
	default void onPlayBegin(int winId) {}
	default void onPlayerError(int winId, int code, String message) {}
	default void onPlayerErrorCallback(EventType2 type, int winId, String message, int code) {}
	default void onPlayFinished(int winId) {}
	default void onPlayStopped(int winId) {}
	default void onBadFile(int winId) {}
	/** rtsp is true when the device refused the user name and password, false for a wrong video key. */
	default void onAuthorizationFailed(int winId, boolean rtsp) {}
	default void onSeekStart(int winId) {}
	default void onSeekSuccess(int winId) {}
	default void onSeekFailed(int winId) {}
	default void onPauseOrResume(int winId) {}
	default void onSoundChanged(int winId) {}
	default void onRecordStateChanged(int winId) {}
	default void onRecordFailed(int winId) {}
	default void onPTZStateChanged(int winId) {}
	default void onSnapPicSuccess(int winId) {}
	default void onSnapPicFailed(int winId) {}
	default void onReceiveData(int winId, int bytes) {}
	/** time: the playing position (seconds since 1970 for recordings). */
	default void onPlayerTime(int winId, long time) {}
	default void onFileTime(int winId, long beginTime, long endTime) {}

	// window events
	default void onWindowSelected(int winId, float x, float y) {}
	/** maxed: 1 when the window was maximized, 0 when it was restored. */
	default void onWindowMaxChanged(int winId, int maxed) {}
	default void onWindowSizeChanged(int winId, int width, int height) {}
	default void onAddCamera(int winId) {}
	default void onCameraAdded(int winId) {}
	default void onCameraRemoved(int winId) {}
	default void onWindowDeleted(int winId) {}
	default void onWindowDragStart(int winId) {}
	default void onWindowMoving(int winId, int x, int y) {}
	default void onDragInDeleteArea(int winId, boolean inArea) {}
	default void onWindowReleased(int winId) {}
	default void onPageChangeStart(int winId, int curPage, int pageSize, WindowAction action) {}
	default void onPageChangeEnd(int winId, int curPage, int pageSize, WindowAction action) {}

	// gestures
	default void onEZoomBegin(int winId) {}
	default void onEZooming(int winId, float scale) {}
	default void onEZoomEnd(int winId) {}
	default void onPTZZoomBegin(int winId) {}
	default void onPTZZooming(int winId, float factor) {}
	default void onPTZZoomEnd(int winId, ZoomAction action) {}
	default void onSlippingBegin(int winId, GestureDirection direction) {}
	default void onFlinging(int winId, GestureDirection direction) {}
	default void onSlippingEnd(int winId, GestureDirection direction) {}
}
