package com.mm.uc;

import android.view.MotionEvent;

/**
 * Where a PlayWindow and its cells report user actions; EventManager turns them into gestures and
 * IWindowListener calls.
 */
public interface IMessage {
	/** True when the touch was taken (e.g. a cell is being moved). */
	boolean dispatchTouchEvent(MotionEvent event);

	/** After a layout: reports a maximize or restore done since the last one. */
	void notifyMaxResume();

	void onCurrentSelecteChange(int winIndex, int position);

	void onEvent(IWindowListener.EventType type, String msg, String param);

	void onControlClick(CellWindow cell, IWindowListener.ControlType type);

	void onSurfaceCreated(CellWindow cell);

	void onSurfaceChanged(CellWindow cell);
}
