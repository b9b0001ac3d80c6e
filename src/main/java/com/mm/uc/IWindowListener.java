package com.mm.uc;

/**
 * Told about the windows of a PlayWindow: clicks, selection, maximize, moves, page changes,
 * zoom, PTZ slides and translation. BaseWindowListener does nothing for each.
 */
public interface IWindowListener {
	/** The control of a cell that was clicked. */
	enum ControlType {
		Control_Open, Control_Close, Control_Reflash, Control_Toolbar
	}

	/** Direction of a slide (PTZ). */
	enum Direction {
		Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down
	}

	/** Direction of a PTZ zoom. */
	enum ZoomType {
		ZOOM_IN, ZOOM_OUT
	}

	/** Events of the component itself. */
	enum EventType {
		Event_Remove_All_Camera
	}

	void onControlClick(int window, ControlType type);
	void onWindowSelected(int window);
	void onWindowUnSelected(int window);
	void onSelectWinIndexChange(int oldIndex, int index);
	boolean onWindowDBClick(int window, int type);
	void onMaximineWindowSize(int oldRatio, int newRatio, int mainIndex);
	void onResumeWindowSize(int oldRatio, int newRatio, int mainIndex);
	boolean onWindowLongPressed(int window);
	void onNoMorePage(boolean hasNoMore);
	void onMoveWindowBegin(int window);
	void onMovingWindow(int window, float xoffset, float yoffset);
	boolean onMoveWindowEnd(int window, float xoffset, float yoffset);
	void onSwapCell(int index1, int index2);
	void onSlippingBegin(int window, Direction direction);
	void onSlippingEnd(int window, Direction direction);
	void onEZoomBegin(int i);
	void onEZooming(int window, float scale);
	void onEZoomEnd(int window);
	void onPTZZoomBegin(int window);
	void onPTZZooming(int window, float scale);
	void onPTZZoomEnd(int window, ZoomType type);
	void onSplitNumber(int split1, int split2, int split3, int split4);
	void onSurfaceCreated(CellWindow cellWindow, int index);
	void onSurfaceChanged(CellWindow cellWindow, int index);
	boolean onTranslateBegin(int window);
	void onTranslate(int window, float dx, float dy);
	boolean onTranslateEnd(int window);
	boolean onDirectionEvent(Direction direction);
	boolean onEvent(EventType type, String msg, String param1);
	boolean onWindowLongPressBegin(int mainIndex, Direction direction);
	boolean onWindowLongPressing(int mainIndex, Direction direction);
	boolean onWindowLongPressEnd(int mainIndex, Direction direction);
	void onPageChange(int oldPaged, int curPage, int maxPage);
}
