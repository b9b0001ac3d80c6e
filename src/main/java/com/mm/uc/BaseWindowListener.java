/*
 * No-op implementation of IWindowListener covering window selection, taps, long presses, paging,
 * dragging, swiping, EZoom and PTZ zoom, splitting, surface and direction events. Every void
 * callback has an empty body and every boolean callback returns false, so a subclass overrides
 * only the events it handles and inherits false for the rest.
 */
package com.mm.uc;

public class BaseWindowListener implements IWindowListener {

	@Override
	public void onControlClick(int window, ControlType type) {

	}

	@Override
	public void onWindowSelected(int window) {

	}

	@Override
	public void onWindowUnSelected(int window) {

	}

	@Override
	public void onSelectWinIndexChange(int oldIndex, int index) {

	}

	@Override
	public boolean onWindowDBClick(int window, int type) {
		// Double taps get false unless a subclass overrides this.
		return false;
	}

	@Override
	public void onMaximineWindowSize(int oldRatio, int newRatio, int mainIndex) {

	}

	@Override
	public void onResumeWindowSize(int oldRatio, int newRatio, int mainIndex) {

	}

	@Override
	public boolean onWindowLongPressed(int window) {
		return false;
	}

	@Override
	public void onNoMorePage(boolean hasNoMore) {

	}

	@Override
	public void onMoveWindowBegin(int window) {

	}

	@Override
	public void onMovingWindow(int window, float xoffset, float yoffset) {

	}

	@Override
	public boolean onMoveWindowEnd(int window, float xoffset, float yoffset) {
		// The end of a window drag returns false, as do the translate begin and end callbacks
		// below.
		return false;
	}

	@Override
	public void onSwapCell(int index1, int index2) {

	}

	@Override
	public void onSlippingBegin(int window, Direction direction) {

	}

	@Override
	public void onSlippingEnd(int window, Direction direction) {

	}

	@Override
	public void onEZoomBegin(int i) {

	}

	@Override
	public void onEZooming(int window, float scale) {

	}

	@Override
	public void onEZoomEnd(int window) {

	}

	@Override
	public void onPTZZoomBegin(int window) {

	}

	@Override
	public void onPTZZooming(int window, float scale) {

	}

	@Override
	public void onPTZZoomEnd(int window, ZoomType type) {

	}

	@Override
	public void onSplitNumber(int split1, int split2, int split3, int split4) {

	}

	/**
	 * Surface creation and change pass the CellWindow and its index; the default does nothing with
	 * them.
	 */
	@Override
	public void onSurfaceCreated(CellWindow cellWindow, int index) {

	}

	@Override
	public void onSurfaceChanged(CellWindow cellWindow, int index) {

	}

	@Override
	public boolean onTranslateBegin(int window) {
		return false;
	}

	@Override
	public void onTranslate(int window, float dx, float dy) {

	}

	@Override
	public boolean onTranslateEnd(int window) {
		return false;
	}

	@Override
	public boolean onDirectionEvent(Direction direction) {
		return false;
	}

	@Override
	public boolean onEvent(com.mm.uc.IWindowListener.EventType type,
			String msg, String param1) {
		return false;
	}

	@Override
	public boolean onWindowLongPressBegin(int mainIndex, Direction direction) {
		// All three long-press phases (begin, pressing, end) return false by default.
		return false;
	}

	@Override
	public boolean onWindowLongPressing(int mainIndex, Direction direction) {
		return false;
	}

	@Override
	public boolean onWindowLongPressEnd(int mainIndex, Direction direction) {
		return false;
	}

	/**
	 * Page changes report the old, current and maximum page; the default ignores them.
	 */
	@Override
	public void onPageChange(int oldPaged, int curPage, int maxPage) {
	}
}
