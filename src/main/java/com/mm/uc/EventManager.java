/*
 * Sits between a PlayWindow, its WindowControlApi page handle and two listeners, and reads all of
 * them through the PlayWindow on each use, so it always sees their current values. Touches arrive
 * through dispatchTouchEvent: multi-touch goes to a ScaleGestureDetector, single touch to a
 * GestureDetector, and while a long-pressed cell is dragged the raw moves shift that cell until
 * release tries a swap. Maximize and restore happen in two steps: doMaxResumeCellWin changes the
 * layout and records what it did, and notifyMaxResume reports it after the layout pass. Player
 * callbacks update the affected cell first and then reach the IPlayerEventListener; without one,
 * onGetUrl keeps the URL and onIsPlayAvailable allows play.
 */
package com.mm.uc;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.mm.Api.PlayerComponentApi;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;

/**
 * The event hub of a PlayWindow. It turns touches into the window's gestures - a double tap
 * maximizes or restores the selected cell, a long press picks the cell up to move and swap it, a
 * horizontal fling turns the page (or slides the camera in PTZ mode), a pinch zooms (the picture
 * in electronic zoom mode, the camera in PTZ mode) - and reports them to the IWindowListener. As
 * the player component's listener it updates the cells (picture, recording timer, stream speed)
 * and passes every player event on to the IPlayerEventListener.
 */
public class EventManager implements IMessage, IPlayerEventListener {
	/**
	 * Travel in pixels that an axis must exceed before a fling counts in that direction.
	 */
	private static final float FLING_MIN_DISTANCE = 80f;

	private final PlayWindow playWindow;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	/**
	 * Drag state set by onLongPress: the raw touch point and the cell's starting X/Y, used to move
	 * the cell by the finger's offset and to put it back on release.
	 */
	private boolean draging = false;
	private CellWindow movingCell;
	private float moveStartX;
	private float moveStartY;
	private float cellStartX;
	private float cellStartY;

	/**
	 * True from onScaleBegin to onScaleEnd, so events that arrive with one pointer during a pinch
	 * still go to the scale detector.
	 */
	private boolean zooming = false;
	private boolean viewStrategyFlag = false;
	private ControlImageStrategy controlBtnStrategy;
	private ControlImageStrategy surfaceStrategy;
	private final ControlImageStrategy[] toolbarBtnStrategies = new ControlImageStrategy[CellToolBar.MAX_BUTTONS];

	/** A maximize (1) or restore (0) waiting for the next layout, -1 for none. */
	private int pendingMaxResume = -1;
	/**
	 * Window index of the cell that was maximized or restored, taken before the layout changed.
	 */
	private int pendingMaxResumeWin = -1;

	public EventManager(PlayWindow playWindow) {
		this.playWindow = playWindow;
		this.gestureDetector = new GestureDetector(playWindow.getContext(), new GestureListener());
		this.scaleDetector = new ScaleGestureDetector(playWindow.getContext(), new ScaleListener());
	}

	/**
	 * Looked up on every call so that a listener replaced on the PlayWindow takes effect at once;
	 * every caller checks it for null.
	 */
	private IWindowListener listener() {
		return playWindow.getListener();
	}

	private IPlayerEventListener playerListener() {
		return playWindow.getPlayerEventListener();
	}

	private WindowControlApi page() {
		return playWindow.getPageHandle();
	}

	private int selectedWin() {
		// -1 when no page handle is set.
		return page() == null ? -1 : page().getSelectWinIndex();
	}

	private CellWindow cellOf(int winIndex) {
		IWindow w = playWindow.getWindow(winIndex);
		return w instanceof CellWindow ? (CellWindow) w : null;
	}

	private int winIndexOf(CellWindow cell) {
		return page() == null ? -1 : page().getWinIndexByPostion(cell.getPosition());
	}

	// ---- strategies and policy ----

	public void refreshMovePolicy() {
		if (page() != null) {
			// Move mode follows the policy: any policy allows cells to be dragged, and none
			// forbids it.
			page().setMoveMode(playWindow.getPolicy() != null);
		}
	}

	public void setViewStrategyFlag(boolean flag) {
		viewStrategyFlag = flag;
	}

	public void setControlBtnStategy(ControlImageStrategy strategy) {
		controlBtnStrategy = strategy;
	}

	public void setSurfaceStategy(ControlImageStrategy strategy) {
		surfaceStrategy = strategy;
	}

	public void setToolbarBtnStategy(int btnIndex, ControlImageStrategy strategy) {
		if (btnIndex >= 0 && btnIndex < toolbarBtnStrategies.length) {
			toolbarBtnStrategies[btnIndex] = strategy;
		}
	}

	public boolean isDraging() {
		return draging;
	}

	// ---- maximize / restore ----

	/** Maximizes cell, or restores the split when a cell is maximized; told after the layout. */
	public void doMaxResumeCellWin(CellWindow cell) {
		// Nothing happens in freeze mode, where touches are refused too.
		if (cell == null || page() == null || page().isFreezeMode()) {
			return;
		}
		// Taken before the layout changes, so the report names the cell the user acted on.
		int winIndex = winIndexOf(cell);
		if (page().isMaxingCell()) {
			page().setMaxingCell(false);
			playWindow.resumeCellWin(cell);
			pendingMaxResume = 0;
		} else {
			page().setMaxingCell(true);
			playWindow.maxCellWin(cell);
			pendingMaxResume = 1;
		}
		// The layout request leads to notifyMaxResume, which reports this pending change and
		// window.
		pendingMaxResumeWin = winIndex;
		playWindow.requestLayout();
	}

	@Override
	public void notifyMaxResume() {
		if (pendingMaxResume == -1) {
			return;
		}
		// A maximize reports split to 1 and a restore 1 to split; e.g. maximizing window 5 on a
		// 4-split page gives onMaximineWindowSize(4, 1, 5).
		int split = page() == null ? 1 : page().getSplitNumber();
		IWindowListener l = listener();
		if (l != null) {
			if (pendingMaxResume == 1) {
				l.onMaximineWindowSize(split, 1, pendingMaxResumeWin);
			} else {
				l.onResumeWindowSize(1, split, pendingMaxResumeWin);
			}
		}
		// Cleared, so a later layout with no pending change reports nothing.
		pendingMaxResume = -1;
		pendingMaxResumeWin = -1;
	}

	// ---- IMessage ----

	private int lastSelected = -1;

	@Override
	public void onCurrentSelecteChange(int winIndex, int position) {
		// With a page handle, the window index comes from the position and the passed index is
		// ignored.
		int index = page() == null ? winIndex : page().getWinIndexByPostion(position);
		IWindowListener l = listener();
		if (l != null) {
			// The unselect event is sent only on a real change; selecting the same window again
			// still sends the change event (old equal to new) and the selected event.
			if (lastSelected != -1 && lastSelected != index) {
				l.onWindowUnSelected(lastSelected);
			}
			l.onSelectWinIndexChange(lastSelected, index);
			l.onWindowSelected(index);
		}
		lastSelected = index;
	}

	@Override
	public void onEvent(IWindowListener.EventType type, String msg, String param) {
		IWindowListener l = listener();
		if (l != null) {
			l.onEvent(type, msg, param);
		}
	}

	@Override
	public void onControlClick(CellWindow cell, IWindowListener.ControlType type) {
		IWindowListener l = listener();
		if (l != null) {
			l.onControlClick(winIndexOf(cell), type);
		}
	}

	@Override
	public void onSurfaceCreated(CellWindow cell) {
		IWindowListener l = listener();
		if (l != null) {
			l.onSurfaceCreated(cell, winIndexOf(cell));
		}
	}

	@Override
	public void onSurfaceChanged(CellWindow cell) {
		// The surface size is refreshed before the listener hears of the change.
		playWindow.refreshSurfaceViewSize(winIndexOf(cell));
		IWindowListener l = listener();
		if (l != null) {
			l.onSurfaceChanged(cell, winIndexOf(cell));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Freeze mode drops every touch and returns false.
		if (page() != null && page().isFreezeMode()) {
			return false;
		}
		// Once a pinch starts, every event goes to the scale detector until the pinch ends, even
		// after a finger lifts; the return value says whether the pinch took the event.
		if (event.getPointerCount() > 1 || zooming) {
			scaleDetector.onTouchEvent(event);
			return zooming;
		}
		// The gesture detector sees every single-pointer event first, so onLongPress can start a
		// drag within this same touch stream.
		gestureDetector.onTouchEvent(event);
		// With no drag running, false lets the event pass on.
		if (!draging) {
			return false;
		}
		int action = event.getActionMasked();
		// Raw screen coordinates keep the offset steady while the cell moves under the finger.
		float dx = event.getRawX() - moveStartX;
		float dy = event.getRawY() - moveStartY;
		int winIndex = winIndexOf(movingCell);
		if (action == MotionEvent.ACTION_MOVE) {
			movingCell.setX(cellStartX + dx);
			movingCell.setY(cellStartY + dy);
			// Highlights the cell that would be swapped with if the finger were lifted here.
			playWindow.showMovingFocus(movingCell, playWindow.getDesSwapCell(movingCell));
			if (listener() != null) {
				listener().onMovingWindow(winIndex, dx, dy);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// If the listener returns true from onMoveWindowEnd, it takes over and no swap is
			// tried; otherwise trySwapWindow returns the window swapped with, or -1.
			boolean handled = listener() != null && listener().onMoveWindowEnd(winIndex, dx, dy);
			int swapped = handled ? -1 : playWindow.trySwapWindow(movingCell);
			// The cell goes back to where it started before layoutAllCell places every cell again,
			// a swapped pair included.
			movingCell.setX(cellStartX);
			movingCell.setY(cellStartY);
			draging = false;
			movingCell = null;
			if (swapped != -1 && listener() != null) {
				listener().onSwapCell(winIndex, swapped);
			}
			playWindow.layoutAllCell();
		}
		return true;
	}

	private IWindowListener.Direction directionOf(float dx, float dy) {
		// An axis counts only beyond 80 px, and both together give a diagonal: dx -120 with dy 30
		// gives Left, and dx -120 with dy -90 gives Left_up.
		boolean horizontal = Math.abs(dx) > FLING_MIN_DISTANCE;
		boolean vertical = Math.abs(dy) > FLING_MIN_DISTANCE;
		if (horizontal && vertical) {
			if (dx < 0) {
				return dy < 0 ? IWindowListener.Direction.Left_up : IWindowListener.Direction.Left_down;
			}
			return dy < 0 ? IWindowListener.Direction.Right_up : IWindowListener.Direction.Right_down;
		}
		if (horizontal) {
			return dx < 0 ? IWindowListener.Direction.Left : IWindowListener.Direction.Right;
		}
		if (vertical) {
			return dy < 0 ? IWindowListener.Direction.Up : IWindowListener.Direction.Down;
		}
		// Null for a fling shorter than 80 px on both axes.
		return null;
	}

	/** Turns to the next (Left) or previous (Right) page, or tells the listener there is none. */
	private void turnPage(IWindowListener.Direction direction) {
		WindowControlApi page = page();
		// No page turn while a cell is maximized.
		if (page == null || page.isMaxingCell()) {
			return;
		}
		int old = page.getCurrentPageIndex();
		// A leftward fling goes forward: on page 0 of 3, Left goes to page 1, while Right gives
		// -1, so onNoMorePage(true) is sent and nothing changes.
		int next = direction == IWindowListener.Direction.Left ? old + 1 : old - 1;
		if (next < 0 || next >= page.getTotalPageNumber()) {
			if (listener() != null) {
				listener().onNoMorePage(true);
			}
			return;
		}
		page.switchPage(next);
		playWindow.resetSplitMode(page.getSplitNumber(), next);
		// The new page starts at position next * split; e.g. page 2 of a 4-split grid starts at
		// position 8, which is then mapped to its window and selected.
		int first = page.getWinIndexByPostion(next * page.getSplitNumber());
		page.setSelectWinIndex(first);
		playWindow.notifyPageChange(first);
		if (listener() != null) {
			listener().onPageChange(old, next, page.getTotalPageNumber());
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true keeps the detector following the gesture, so double taps, long
			// presses and flings can be reported.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			int win = selectedWin();
			// A listener that returns true takes the double tap; otherwise the selected cell is
			// maximized or restored.
			if (listener() != null && listener().onWindowDBClick(win, 0)) {
				return true;
			}
			doMaxResumeCellWin(cellOf(win));
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int win = selectedWin();
			CellWindow cell = cellOf(win);
			// A drag starts only for an existing cell that is not maximized, in move mode, and
			// when the listener does not take the long press.
			if (cell == null || page() == null || page().isMaxingCell() || !page().isMoveMode()) {
				return;
			}
			if (listener() != null && listener().onWindowLongPressed(win)) {
				return;
			}
			draging = true;
			movingCell = cell;
			moveStartX = e.getRawX();
			moveStartY = e.getRawY();
			cellStartX = cell.getX();
			cellStartY = cell.getY();
			// Makes the dragged cell draw over its neighbours.
			cell.bringToFront();
			if (listener() != null) {
				listener().onMoveWindowBegin(win);
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings are ignored during a drag, and either event may be null.
			if (draging || e1 == null || e2 == null) {
				return false;
			}
			IWindowListener.Direction direction = directionOf(e2.getX() - e1.getX(), e2.getY() - e1.getY());
			if (direction == null) {
				return false;
			}
			int win = selectedWin();
			// In PTZ mode every direction, diagonals too, becomes a camera slide: the cell shows
			// the direction, and the listener gets begin and end one after the other.
			if (page() != null && page().isPTZMode(win)) {
				CellWindow cell = cellOf(win);
				if (cell != null) {
					cell.showDictionPic(direction);
				}
				if (listener() != null) {
					listener().onSlippingBegin(win, direction);
					listener().onSlippingEnd(win, direction);
				}
				return true;
			}
			// Outside PTZ mode, Left and Right turn pages, and Up, Down and the diagonals go to
			// onDirectionEvent.
			if (direction == IWindowListener.Direction.Left || direction == IWindowListener.Direction.Right) {
				turnPage(direction);
				return true;
			}
			return listener() != null && listener().onDirectionEvent(direction);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Product of the step factors since onScaleBegin, so the total zoom of this pinch: steps
		 * of 1.2 and 1.5 give 1.8.
		 */
		private float total = 1.0f;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			int win = selectedWin();
			total = 1.0f;
			zooming = true;
			if (listener() != null) {
				if (page() != null && page().isPTZMode(win)) {
					listener().onPTZZoomBegin(win);
				} else {
					listener().onEZoomBegin(win);
				}
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			int win = selectedWin();
			float factor = detector.getScaleFactor();
			total *= factor;
			// PTZ mode reports the running total; electronic zoom mode applies each step to the
			// player and reports the player's own scale. In neither mode the pinch changes
			// nothing.
			if (page() != null && page().isPTZMode(win)) {
				if (listener() != null) {
					listener().onPTZZooming(win, total);
				}
			} else if (page() != null && page().isEPTZMode(win)) {
				PlayerComponentApi player = playWindow.getPlayerComponent();
				if (player != null) {
					player.scale(win, factor);
					CellWindow cell = cellOf(win);
					if (cell != null) {
						// The cell counts as scaled while the player's scale is above 1.
						cell.setScaled(player.getScale(win) > 1.0f);
					}
					if (listener() != null) {
						listener().onEZooming(win, player.getScale(win));
					}
				}
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			int win = selectedWin();
			zooming = false;
			if (listener() != null) {
				if (page() != null && page().isPTZMode(win)) {
					// A total of 1 or more ends as zoom in, below 1 as zoom out.
					listener().onPTZZoomEnd(win, total >= 1.0f ? IWindowListener.ZoomType.ZOOM_IN : IWindowListener.ZoomType.ZOOM_OUT);
				} else {
					listener().onEZoomEnd(win);
				}
			}
		}
	}

	// ---- player events (from the player component, on the main thread) ----

	@Override
	public void notifyStop(int player) {
		// The player index is used as the window index.
		CellWindow cell = cellOf(player);
		if (cell != null) {
			// The picture and timer are reset before the playing flag is cleared and the listener
			// is told.
			cell.stopVideo();
		}
		if (page() != null) {
			page().setPlayingFlag(player, false);
		}
		if (playerListener() != null) {
			playerListener().notifyStop(player);
		}
	}

	@Override
	public void onPlayerResult(int player, int msg, int code) {
		if (playerListener() != null) {
			playerListener().onPlayerResult(player, msg, code);
		}
	}

	@Override
	public void onResolutionChanged(int player, int width, int height) {
		if (playerListener() != null) {
			playerListener().onResolutionChanged(player, width, height);
		}
	}

	@Override
	public void onFrameLost(int player) {
		if (playerListener() != null) {
			playerListener().onFrameLost(player);
		}
	}

	@Override
	public void onStreamPlayed(int player) {
		CellWindow cell = cellOf(player);
		if (cell != null) {
			// The surface is shown and the placeholder hidden when the stream starts to play.
			cell.showPlayRander();
		}
		if (playerListener() != null) {
			playerListener().onStreamPlayed(player);
		}
	}

	@Override
	public void onRecordStop(int player, int statCode) {
		CellWindow cell = cellOf(player);
		if (cell != null) {
			// Stops and resets the timer, then hides its label, before the listener hears of it.
			cell.stopRecordCount();
			cell.hideCellWindowRecord();
		}
		if (playerListener() != null) {
			playerListener().onRecordStop(player, statCode);
		}
	}

	@Override
	public void onStreamStartRequest(int player) {
		if (playerListener() != null) {
			playerListener().onStreamStartRequest(player);
		}
	}

	@Override
	public void onReceiveData(int player, int length) {
		if (playerListener() != null) {
			playerListener().onReceiveData(player, length);
		}
	}

	@Override
	public void onPlayFinished(int player) {
		if (playerListener() != null) {
			playerListener().onPlayFinished(player);
		}
	}

	@Override
	public void onFileTime(int player, Time start, Time end) {
		if (playerListener() != null) {
			playerListener().onFileTime(player, start, end);
		}
	}

	@Override
	public void onPlayerTime(int player, Time time) {
		if (playerListener() != null) {
			playerListener().onPlayerTime(player, time);
		}
	}

	@Override
	public void onNetworkDisconnected(int player) {
		if (playerListener() != null) {
			playerListener().onNetworkDisconnected(player);
		}
	}

	@Override
	public void onBadFile(int player) {
		if (playerListener() != null) {
			playerListener().onBadFile(player);
		}
	}

	@Override
	public void onStreamSpeed(int player, int value) {
		CellWindow cell = cellOf(player);
		if (cell != null) {
			// Only stored; the cell's speed tick shows it on its next run.
			cell.setStreamSpeed(value);
		}
		if (playerListener() != null) {
			playerListener().onStreamSpeed(player, value);
		}
	}

	@Override
	public void onLoginResult(int player, int result) {
		if (playerListener() != null) {
			playerListener().onLoginResult(player, result);
		}
	}

	@Override
	public String onGetUrl(String url) {
		// Without a listener the URL is used unchanged.
		return playerListener() != null ? playerListener().onGetUrl(url) : url;
	}

	@Override
	public boolean onIsPlayAvailable(String site) {
		// Without a listener play is always allowed.
		return playerListener() == null || playerListener().onIsPlayAvailable(site);
	}
}
