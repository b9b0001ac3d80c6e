/*
 * A multi-window video surface built on AbsoluteLayout that places cell windows, attaches players
 * to them and reports what happens through PlayerControl listeners. initView creates three
 * collaborators in a fixed order: the listener list, an event dispatcher and a page window
 * manager, with the manager registered as a child dispatcher. Most public methods check that the
 * manager exists and delegate to it, falling back to -1, 0, false or null when it does not.
 * dispatchEvent turns window and player events into listener callbacks and forwards whatever it
 * does not consume to the dispatcher. Single-finger touches drive window dragging: a
 * WINDOW_DRAGING_START event shows an outline, move events make the window follow the finger, and
 * lifting the finger deletes the window, swaps it or puts it back.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.command.LocalCamera;
import com.lorreno.videoview.command.NetCamera;
import com.lorreno.videoview.command.RecordCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to both the EventDispatcher and the PageWindowManagerImpl it builds in initView,
 * so it serves as their window query, window provider and dispatcher node.
 */
public class LCVideoView extends AbsoluteLayout implements WindowQuery, WindowProvider, ChildDispatcher {
	private static final String TAG                       = "apptest.VideoView";
	/**
	 * Margin in dp added below the view's top edge when isDragInLowerArea decides whether a
	 * dragged window has reached the delete area.
	 */
	private static final int    DEFAULT_PINCH_DIS_DP      = 35;
	/**
	 * Portrait cell-area height as a fraction of the screen width: 9/16, so a 1080 px wide screen
	 * gives (int)(1080 * 0.5625) = 607 px.
	 */
	private static final float  VIDEO_DEFAULT_ASPECT_RATE = 9f / 16;

	/**
	 * When true, WINDOW_SELECTED callbacks carry the touch point from the event payload. When
	 * false they pass -1, -1.
	 */
	private boolean                 needSelectedPoint            = false;
	/**
	 * While true, maximizeOrResume and restoreWindow do nothing, and a finger lift does not finish
	 * a drag.
	 */
	private boolean                 freezeMode                   = false;
	/**
	 * Set by uninit and read through isReleased. Nothing in this class sets it back to false.
	 */
	private boolean                 released                     = false;
	/**
	 * Created in initView. The wrapper methods below log and fall back to a default while it is
	 * null.
	 */
	private EventDispatcher         dispatcher;
	/**
	 * Receivers of every callback this view raises. addWindowListener does not check for
	 * duplicates, so a listener added twice is called twice.
	 */
	private List<PlayerControl>     windowListeners;
	/**
	 * Outline shown over the selected cell while a drag is in progress and hidden otherwise.
	 * uninit sets it to null, after which the border helpers return early.
	 */
	private View                    dragBorderView;
	private PlayerWindowManager     pageWindowManager;
	private float                   aspectRatio                  = VIDEO_DEFAULT_ASPECT_RATE;
	private int                     dragMarginDp                 = DEFAULT_PINCH_DIS_DP;
	/**
	 * Orientation source for getWindowWidth and getWindowHeight. initView sets it and
	 * onConfigurationChanged replaces it.
	 */
	private Configuration           configuration;
	/**
	 * Buffer reused by getLocationOnScreen, so a drag does not allocate a new array on each move
	 * event.
	 */
	int[] screenLocation = new int[2];
	/**
	 * Raw screen coordinates of the last handled move event. A value of -1 means no move has
	 * happened in the current drag, and finishDragWindow treats that as a drop without movement.
	 */
	private int                     lastX                        = -1;
	private int                     lastY                        = -1;
	/**
	 * Distance from the finger to the dragged window's top-left corner, taken on the first move so
	 * the window keeps the point where it was grabbed under the finger.
	 */
	private int                     offsetX                      = -1;
	private int                     offsetY                      = -1;
	/**
	 * Lazily filled cache read through getDisplayMetrics and refreshed on each configuration
	 * change.
	 */
	private DisplayMetrics          displayMetrics;
	/**
	 * Lets callers turn off the portrait relayout in onConfigurationChanged. onLayout does not
	 * read it.
	 */
	private boolean                 needRefreshAllCellWindowLayout = true;
	/**
	 * Orientation seen at the previous configuration change, compared with the new one to detect a
	 * rotation.
	 */
	private int                     lastOrientation              = -1;

	/**
	 * Rounds dp times density to the nearest pixel: 35 dp at density 2.0 gives (int)(70 + 0.5) =
	 * 70. If resources or metrics are missing it assumes density 1.5, so 35 dp becomes (int)(52.5
	 * + 0.5) = 53.
	 */
	private int dp2px(float dp) {
		if (NullChecker.isNull(getResources()) || NullChecker.isNull(getResources().getDisplayMetrics())) {
			Logger2.debug(TAG, "dp2px: default value scale = 1.5f");
			float scale = 1.5f;
			return (int) (dp * scale + 0.5f);
		}
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Ends a drag for one window. It clears the drag tracking, restores the border colour, puts
	 * the window back on its layout rect unless dontNeedRecoverLayout is true, then tells
	 * listeners and hides the outline.
	 */
	private void resetWindowLayout(PlayWindow window, boolean dontNeedRecoverLayout) {
		// Resetting to -1 makes the next drag start fresh: the first move event of that drag
		// records a new anchor instead of jumping by the old offset.
		lastX = -1;
		lastY = -1;
		offsetX = -1;
		offsetY = -1;

		if (window.isSelected()) {
			window.setWindowBorder(ColorTheme.selectedColor);
		} else {
			window.setWindowBorder(ColorTheme.unselectedColor);
		}
		// The rect comes from the window's position, not its ID, so a window that was just swapped
		// lands in its new slot.
		Rect dst = getWindowRect(window.getWinPos());
		if (null != dst && !dontNeedRecoverLayout) {
			window.setWindowRect(dst);
		}
		notifyWindowReleased(window.getWinID());
	}

	/**
	 * Makes the dragged window follow the finger. The first move only records the anchor. For
	 * example, a finger at (300, 400) on a window whose left/top is (250, 350) gives offset (50,
	 * 50). The next move to (320, 410) lays the window out at left 270, top 360 with its size
	 * unchanged.
	 */
	private void moveCellWindow(CellWindow cellWindow, float rawX, float rawY) {
		if (lastX == -1 || lastY == -1) {
			lastX = (int) rawX;
			lastY = (int) rawY;
			offsetX = lastX - cellWindow.getLeft();
			offsetY = lastY - cellWindow.getTop();
		} else {
			int left = (int) rawX - offsetX;
			int top = (int) rawY - offsetY;
			cellWindow.layout(left, top, left + cellWindow.getWidth(), top + cellWindow.getHeight());
			lastX = (int) rawX;
			lastY = (int) rawY;
		}

		// Evaluated after lastY has been updated, so the delete-area test and the listener
		// callbacks both use this event's position.
		boolean inlowerArea = isDragInLowerArea();
		showDesSwapWindowBorder(inlowerArea);
		if (NullChecker.isNull(windowListeners)) {
			Logger2.error(TAG, "doingMoveCellWinEvent: mWindowListeners == null");
		} else {
			// Each listener gets the delete-area flag before the new position for the same move.
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onDragInDeleteArea(cellWindow.getWinID(), inlowerArea);
				windowListener.onWindowMoving(cellWindow.getWinID(), lastX, lastY);
			}
		}
	}

	/**
	 * Highlights the window the manager currently reports as the swap destination, passing whether
	 * the finger is in the delete area, and recolours the drag outline.
	 */
	private void showDesSwapWindowBorder(boolean inlowerArea) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "showDesSwapWindowBorder: mPageWindowManager == null");
			return;
		}
		int curSelWinID = pageWindowManager.getDesSwapWinID();
		pageWindowManager.showSwapBorder(curSelWinID, inlowerArea);
		setDraggingCopyWindowBorderColor(ColorTheme.draggingSrcColor);
	}

	/**
	 * Handles PlayerDataEvent ids. It is reached only from the last branch of processPlayerEvent,
	 * which has already required a non-null listener list. A true result stops dispatchEvent from
	 * forwarding the event.
	 */
	private boolean processCellWindowEvent(PlayerDataEvent event) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "processCellWindowEvent: mPageWindowManager == null");
			return false;
		}

		// Received bytes go to listeners whatever window they came from.
		if (event.getEventId() == EventType2.PLAYER_ON_RECEIVE_DATA) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onReceiveData(event.getWindowId(), event.getReceivedBytes());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_TIME) {
			// Time updates are reported only for the player of the selected window. Other players'
			// events return false and continue to the dispatcher.
			if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onPlayerTime(event.getWindowId(), event.getPosition());
				}
				return true;
			} else {
				return false;
			}
		} else if (event.getEventId() == EventType2.PLAYER_ON_FILE_TIME) {
			if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onFileTime(event.getWindowId(), event.getStartTime(), event.getEndTime());
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Maps each player event id to its listener callback. Returning true makes dispatchEvent stop
	 * there; returning false lets the event continue to the dispatcher. Ids are tested before the
	 * PlayerDataEvent type check, so a data event carrying one of the ids listed here is handled
	 * by that id's branch.
	 */
	private boolean processPlayerEvent(PlayerEvent event) {
		if (NullChecker.isNull(windowListeners)) {
			Logger2.error(TAG, "processPlayerEvent: mWindowListeners == null");
			return false;
		}

		if (event.getEventId() == EventType2.PLAYER_LOADING) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPlayerLoading(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_BEGIN) {
			// Audio is reconciled before listeners hear onPlayBegin, so a callback that checks
			// sound state sees the adjusted state.
			syncSoundState(event);
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPlayBegin(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_ERROR) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPlayerError(event.getWindowId(), event.getCode(), event.getMessage());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_ERROR_CALL_BACK) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPlayerErrorCallback(event.getEventId(), event.getWindowId(), event.getMessage(), event.getCode());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_FINISHED) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPlayFinished(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_STOPPED) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPlayStopped(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_BAD_FILE) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onBadFile(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_KEY_MISMATCH) {
			// A key mismatch and an RTSP authorization failure share one callback. The second
			// argument is false for the key case and true for the RTSP case.
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onAuthorizationFailed(event.getWindowId(), false);
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_RTSP_AUTHORIZATION_FAIL) {
			for (PlayerControl windowListener : windowListeners) {
				Log.i("32752","player_rtsp_authorization_fail");
				windowListener.onAuthorizationFailed(event.getWindowId(), true);
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_SEEK_FAILED) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onSeekFailed(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_SEEK_SUCCESS) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onSeekSuccess(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_SOUND_CHANGED) {
			// Sound, PTZ, pause/resume and seek-start events are consumed without callbacks when
			// the manager is missing, because the selected player cannot be determined.
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "processCellWindowEvent: mPageWindowManager == null");
				return true;
			} else if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onSoundChanged(event.getWindowId());
				}
				return true;
			} else {
				return false;
			}
		} else if (event.getEventId() == EventType2.PLAYER_RECORD_STATE_CHANGED) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onRecordStateChanged(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_RECORD_FAILED) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onRecordFailed(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_PTZ_STATE_CHANGED) {
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "processCellWindowEvent: mPageWindowManager == null");
				return true;
			} else if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onPTZStateChanged(event.getWindowId());
				}
				return true;
			} else {
				return false;
			}
		} else if (event.getEventId() == EventType2.PLAYER_SNAP_PIC_SUCCESS) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onSnapPicSuccess(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_SNAP_PIC_FAILED) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onSnapPicFailed(event.getWindowId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PLAYER_PAUSE_OR_RESUME) {
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "processCellWindowEvent: mPageWindowManager == null");
				return true;
			} else if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onPauseOrResume(event.getWindowId());
				}
				return true;
			} else {
				return false;
			}
		} else if (event.getEventId() == EventType2.PLAYER_SEEK_START) {
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "processCellWindowEvent: mPageWindowManager == null");
				return true;
			} else if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onSeekStart(event.getWindowId());
				}
				return true;
			} else {
				return false;
			}
		} else if (event instanceof PlayerDataEvent) {
			return processCellWindowEvent((PlayerDataEvent) event);
		} else {
			return false;
		}
	}

	/**
	 * Finishes a drag when the finger lifts or the gesture is cancelled, unless freeze mode is on
	 * or the manager reports no drag. It returns false in every case.
	 */
	private boolean onLongClickMoveEnd(PlayWindow win, float x, float y) {
		if (win == null) {
			Logger2.debug(TAG, "onLongClickMoveEnd returned: win == null");
			return false;
		}

		if (isFreezeMode() || !isDragging()) {
			Logger2.debug(TAG, "onLongClickMoveEnd returned: isFreezeMode == true && isDragging == false");
			return false;
		}

		finishDragWindow(win);
		return false;
	}

	/**
	 * When playback begins in a window whose sound is on, keeps audio only on the selected window.
	 * Other windows have their audio stopped. If the selected window's playAudio returns -1, a
	 * PLAYER_SOUND_CHANGED event is sent for the same player and window.
	 */
	private void syncSoundState(PlayerEvent event) {
		boolean soundChanged = false;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "processCellWindowEvent: mPageWindowManager == null");
			return;
		} else {
			// The manager's window is cast to CellWindow, which is the type createCellWindow
			// produces.
			CellWindow window = (CellWindow) pageWindowManager.getWindow(event.getWindowId());
			if (window != null && window.isSoundOpened()) {
				if (window.getWinID() != pageWindowManager.getSelectedWinID()) {
					window.stopAudio();
				} else if (-1 == window.playAudio()) {
					soundChanged = true;
				}
			}
		}

		if (soundChanged) {
			PlayerEvent event2 = new PlayerEvent(EventType2.PLAYER_SOUND_CHANGED, event.getPlayerId(), event.getWindowId());
			sendEvent(event2);
		}
	}

	/**
	 * Chooses how a drag ends. With no recorded move the window is only restored. Otherwise, a
	 * drop in the delete area deletes the source window. A drop elsewhere tries a swap, except
	 * when the dragged window is the selected one, which is never swapped. Every path sends
	 * WINDOW_DRAGING_END and then resets the layout.
	 */
	private void finishDragWindow(PlayWindow win) {
		int srcWinID = win.getWinID();
		// Both coordinates still at -1 means the finger lifted before any move event, so there is
		// no position to test.
		if (lastX == -1 && lastY == -1) {
			if (!NullChecker.isNull(windowListeners)) {
				sendEvent(new WindowCellEvent(EventType2.WINDOW_DRAGING_END, -1));
			}
			resetWindowLayout(win, false);
		} else {
			int desWinID;
			if (isDragInLowerArea()) {
				deleteWindow(srcWinID);
				desWinID = -1;
			} else {
				desWinID = win.isSelected() ? -1 : trySwapWindow(win);
			}
			sendEvent(new WindowCellEvent(EventType2.WINDOW_DRAGING_END, -1));
			// The cell rect is reapplied here whether a swap, a delete or a drop with no target
			// took place.
			resetWindowLayout(win, false);
		}
	}

	/**
	 * Filled lazily. initView and onConfigurationChanged assign it directly, so after a rotation
	 * this returns the new metrics.
	 */
	private DisplayMetrics getDisplayMetrics() {
		if (null == displayMetrics) {
			displayMetrics = getResources().getDisplayMetrics();
		}
		return displayMetrics;
	}

	/**
	 * 释放播放器占用的内存空间
	 */
	public static void releasePlayers() {
		PlayerImpl.resetPlayerIndex();
	}

	@Override
	public boolean isFreezeMode() {
		return freezeMode;
	}

	/**
	 * Cancels a drag in progress before layout changes. The selected window, not the dragging one,
	 * is the window that gets reset.
	 */
	private void endDragging() {
		if (isDragging()) {
			if (!NullChecker.isNull(windowListeners)) {
				sendEvent(new WindowCellEvent(EventType2.WINDOW_DRAGING_END, -1));
			}
			resetWindowLayout(pageWindowManager.getSelectedWindow(), false);
		}
	}

	private void setAttribute(AttributeSet attrs) {
		ThemeAttrs.applyAttributes(attrs);
	}

	/**
	 * Applies a 2 px padding and a 2 px stroke of the given colour to the drag outline. If the
	 * colour string does not parse, the error is printed and the drawable is still installed
	 * without a stroke.
	 */
	private void setDraggingCopyWindowBorderColor(String color) {
		if (dragBorderView == null) {
			return;
		}

		dragBorderView.setPadding(2, 2, 2, 2);
		GradientDrawable myGrad = new GradientDrawable();
		try {
			myGrad.setStroke(2, Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		dragBorderView.setBackgroundDrawable(myGrad);
	}

	/**
	 * Order matters here. The listener list and the dispatcher must exist before anything sends
	 * events, because sendEvent and addChildDispatcher do nothing while the dispatcher is null.
	 * The configuration must be captured before window sizes are queried, because getWindowWidth
	 * reads it directly.
	 */
	private void initView() {
		// Resets the cell-window ID counter before the manager creates windows, so a new view
		// numbers its windows from the start again.
		AbstractCellWindow.resetWinIdCounter();
		windowListeners = new ArrayList<PlayerControl>();

		// Added before any cell window, so it is the first child of this layout.
		dragBorderView = new View(getContext());
		addView(dragBorderView);
		hideDragBorder();

		configuration = getResources().getConfiguration();
		lastOrientation = configuration.orientation;

		displayMetrics = getResources().getDisplayMetrics();
		dispatcher = new EventDispatcher(this);

		pageWindowManager = new PageWindowManagerImpl(this);
		addChildDispatcher(pageWindowManager);
		// Selects window 0 at start. The event passes through dispatchEvent, which notifies
		// listeners; none are registered yet at this point.
		sendEvent(new WindowCellEvent(EventType2.WINDOW_SELECTED, 0));

		// parseColor throws IllegalArgumentException for a malformed theme colour. The exception
		// is printed and the default background is kept.
		try {
			setBackgroundColor(Color.parseColor(ColorTheme.videoViewBgColor));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the finger's raw Y is at or above the view's top on screen plus the margin. For
	 * example, a view top at 200 and 35 dp at density 2.0 give a threshold of 270, so lastY 250
	 * counts as inside the area and lastY 300 does not.
	 */
	private boolean isDragInLowerArea() {
		getLocationOnScreen(screenLocation);
		int errorCorrectionX = dp2px(dragMarginDp);
		return screenLocation[1] + errorCorrectionX >= lastY;
	}

	private void hideDragBorder() {
		if (dragBorderView != null) {
			dragBorderView.setVisibility(GONE);
		}
	}

	public LCVideoView(Context context) {
		super(context);
		// No attribute set is passed here, so ThemeAttrs gets null. The other constructors pass
		// the inflated attributes. Each constructor applies attributes before initView builds the
		// children.
		setAttribute(null);
		initView();
	}

	public LCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttribute(attrs);
		initView();
	}

	public LCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setAttribute(attrs);
		initView();
	}

	/**
	 * The source rect spans the whole video area computed from screen metrics. RectCalculator
	 * returns either the full rect when maximized or the rect of the cell at the given position.
	 */
	private Rect getWindowRect(int index) {
		Rect src = new Rect(0, 0, getWindowWidth(), getWindowHeight());
		return isMaximized() ? RectCalculator.getFullRect(src) : RectCalculator.getCellRect(index, src);
	}

	/**
	 * Called at the end of every resetWindowLayout, so listeners hear onWindowReleased once per
	 * finished or cancelled drag.
	 */
	private void notifyWindowReleased(int winno) {
		if (!NullChecker.isNull(windowListeners)) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onWindowReleased(winno);
			}
		}
		if (this.dragBorderView != null) {
			this.dragBorderView.setVisibility(GONE);
		}
	}

	/**
	 * Listeners hear onWindowDragStart even when the manager is missing. The outline setup after
	 * that needs the manager.
	 */
	private void startDragging(int winNo) {

		if (!NullChecker.isNull(windowListeners)) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onWindowDragStart(winNo);
			}
		}

		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "onStartDragging: mPageWindowManager == null");
			return;
		}

		if (this.dragBorderView != null) {
			this.dragBorderView.setVisibility(VISIBLE);
			try {
				this.dragBorderView.setPadding(2, 2, 2, 2);
				GradientDrawable myGrad = new GradientDrawable();
				myGrad.setStroke(2, Color.parseColor(ColorTheme.unselectedColor));
				this.dragBorderView.setBackgroundDrawable(myGrad);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// The outline is placed over the selected window's cell, not the winNo passed in. A
			// cell rect (0, 0, 540, 304) gives x 0, y 0, width 540, height 304 in the
			// AbsoluteLayout params.
			int winPos = pageWindowManager.getSelectedWindow().getWinPos();
			LayoutParams layoutParams = (LayoutParams) this.dragBorderView.getLayoutParams();
			Rect dst = getWindowRect(winPos);
			if (null != dst) {
				layoutParams.x = dst.left;
				layoutParams.y = dst.top;
				layoutParams.width = dst.right - dst.left;
				layoutParams.height = dst.bottom - dst.top;
			}
			this.dragBorderView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Returns false when there is no manager, so sizing falls back to the cell layout.
	 */
	public boolean isMaximized() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isMaximized: mPlayerManager == null");
			return false;
		} else {
			return pageWindowManager.isMaximized();
		}
	}

	@Override
	public boolean isDragging() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isDragging: mPageWindowManager == null");
			return false;
		} else {
			return pageWindowManager.isDragging();
		}
	}

	@Override
	public boolean isNeedSelectedPoint() {
		return needSelectedPoint;
	}

	/**
	 * Hands the event to the dispatcher. It is dropped with a log entry when the dispatcher is
	 * null.
	 */
	@Override
	public void sendEvent(Event2 event) {
		if (NullChecker.isNull(dispatcher)) {
			Logger2.error(TAG, "sendEvent returned: mDispatcher == null");
			return;
		} else {
			dispatcher.sendEvent(event);
		}
	}

	@Override
	public void addChildDispatcher(ChildDispatcher childDispatcher) {
		if (NullChecker.isNull(dispatcher)) {
			Logger2.error(TAG, "addChildDispatcher returned: mDispatcher == null");
			return;
		} else {
			dispatcher.addChildDispatcher(childDispatcher);
		}
	}

	@Override
	public void setParentDispatcher(ChildDispatcher parentDispatcher) {
		if (NullChecker.isNull(dispatcher)) {
			Logger2.error(TAG, "setParentDispatcher returned: mDispatcher == null");
			return;
		} else {
			dispatcher.setParentDispatcher(parentDispatcher);
		}
	}

	@Override
	public void removeChildDispatcher(ChildDispatcher childDispatcher) {
		if (NullChecker.isNull(dispatcher)) {
			Logger2.error(TAG, "removeChildDispatcher returned: mDispatcher == null");
			return;
		} else {
			dispatcher.removeChildDispatcher(childDispatcher);
		}
	}

	@Override
	public ChildDispatcher getParentDispatcher() {
		if (NullChecker.isNull(dispatcher)) {
			Logger2.error(TAG, "getParentDispatcher returned: mDispatcher == null");
			return null;
		} else {
			return dispatcher.getParentDispatcher();
		}
	}

	/**
	 * Local handling comes first. A window or player event that its handler consumes returns true
	 * here and never reaches the dispatcher; anything else is forwarded. With no dispatcher the
	 * event is reported as consumed.
	 */
	@Override
	public boolean dispatchEvent(Event2 event) {
		if (event instanceof WindowCellEvent) {
			if (processWindowEvent((WindowCellEvent) event)) {
				return true;
			}
		} else if (event instanceof PlayerEvent && processPlayerEvent((PlayerEvent) event)) {
			return true;
		}

		if (NullChecker.isNull(dispatcher)) {
			Logger2.error(TAG, "dispatchEvent returned: mDispatcher == null");
			return true;
		} else {
			return dispatcher.dispatchEvent(event);
		}
	}

	public int getSelectedWinID() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getSelectedWinID: mPageWindowManager == null");
			return -1;
		} else {
			return pageWindowManager.getSelectedWinID();
		}
	}

	/**
	 * In landscape, height is the screen height minus vertical padding, so 1080 px with 20 px top
	 * and bottom gives 1040. In portrait it is the screen width times aspectRatio, so 1080 px
	 * gives 607.
	 */
	@Override
	public int getWindowHeight() {
		// Reloads the configuration if it has not been set. getWindowWidth does not do this.
		if (null == configuration) {
			configuration = getResources().getConfiguration();
		}
		DisplayMetrics metrics = getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		int result;
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			result = (screenHeight - (getPaddingBottom() + getPaddingTop()));
		} else {
			result = (int) (screenWidth * aspectRatio);
		}
		return result;
	}

	/**
	 * In landscape, width is the root view's right edge minus horizontal padding. In portrait it
	 * is the full screen width from the display metrics.
	 */
	@Override
	public int getWindowWidth() {
		int result;
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int padding = getPaddingLeft() + getPaddingRight();
			result = (getRootView().getRight() - padding);
		} else {
			DisplayMetrics metrics = getDisplayMetrics();
			result = metrics.widthPixels;
		}
		return result;
	}

	/**
	 * Each new cell window becomes a direct child of this layout, added above the drag outline.
	 */
	@Override
	public PlayWindow createCellWindow() {
		CellWindow cellWindow = new CellWindow(getContext());
		addView(cellWindow);
		return cellWindow;
	}

	/**
	 * Single-pointer events go to the drag handler first. Everything else, including multi-touch,
	 * goes to the children. The method returns true in both cases, so this view claims every touch
	 * stream it receives.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() == 1 && processMoveCellWinEvent(ev)) {
			return true;
		} else {
			super.dispatchTouchEvent(ev);
			return true;
		}
	}

	/**
	 * Handles touches only while the manager reports a drag and has a dragging window. Move events
	 * reposition that window; UP and CANCEL finish the drag. Any other action returns false, so
	 * dispatchTouchEvent passes it to the children.
	 */
	boolean processMoveCellWinEvent(MotionEvent ev) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "processMoveCellWinEvent: mPageWindowManager == null");
			return false;
		}

		if (!isDragging()) {
			return false;
		}

		CellWindow win = (CellWindow) pageWindowManager.getDraggingWindow();
		if (NullChecker.isNull(win)) {
			Logger2.error(TAG, "processMoveCellWinEvent: win == null");
			return false;
		}

		// With exactly one pointer, getAction carries no pointer index, so comparing it directly
		// with the action constants works.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			moveCellWindow(win, ev.getRawX(), ev.getRawY());
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			onLongClickMoveEnd(win, ev.getRawX(), ev.getRawY());
			return true;
		}
		return false;
	}

	/**
	 * Relayouts cells only when the bounds changed and the orientation value is 2, which is
	 * Configuration.ORIENTATION_LANDSCAPE. Portrait relayout is handled in onConfigurationChanged.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!changed) {
			return;
		}
		if (configuration.orientation != 2) {
			return;
		}
		// The combined test holds for every value of b and r, so any changed landscape layout of a
		// shown view reaches the refresh.
		if (b == getDisplayMetrics().heightPixels && r ==
				getDisplayMetrics().widthPixels || b != getDisplayMetrics().heightPixels || r != getDisplayMetrics().widthPixels) {
			if (!isShown()) {
				return;
			}
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "onLayout: mPageWindowManager == null");
				return;
			}
			// Any drag is cancelled before the cells are repositioned, so a dragged window does
			// not keep its old coordinates in the new layout.
			endDragging();
			pageWindowManager.refreshAllCellWindowLayout(false);
		}
	}

	/**
	 * Refreshes the cached metrics and configuration before the relayout, so the size getters see
	 * the new screen. Portrait cells are rebuilt only when the flag allows it and either the view
	 * is shown or the orientation actually changed. For example, a landscape-to-portrait rotation
	 * of a hidden view still relayouts.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		Logger2.debug(TAG, "onConfigurationChanged: newConfig" + newConfig);
		displayMetrics = getResources().getDisplayMetrics();
		configuration = newConfig;

		boolean hasOrientationChanged = (lastOrientation != newConfig.orientation);
		if (needRefreshAllCellWindowLayout && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
				&& (isShown() || hasOrientationChanged)) {
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "onConfigurationChanged: mPageWindowManager == null");
			} else {
				endDragging();
				pageWindowManager.refreshAllCellWindowLayout(false);
			}
		}

		// Updated after the comparison above so the next change is compared with this one. It is
		// updated even when no relayout happened.
		lastOrientation = newConfig.orientation;
		super.onConfigurationChanged(newConfig);
	}

    /**
     * Returns the destination window ID reported by the manager, or -1 if there is none. A swap is
     * requested only for a real destination.
     */
    int trySwapWindow(PlayWindow srcWin) {
        int curSelWinID = -1;
        if (NullChecker.isNull(pageWindowManager)) {
            Logger2.error(TAG, "trySwapWindow: mPageWindowManager == null");
            return curSelWinID;
        } else {
            curSelWinID = pageWindowManager.getDesSwapWinID();
        }
        if (curSelWinID != -1) {
            pageWindowManager.swapWindow(srcWin.getWinID(), curSelWinID);
        }
        return curSelWinID;
    }

	/**
	 * Maps each window event id to its listener callback. Selection, maximize, restore and drag
	 * start return false, so they also go on to the dispatcher. Zoom, gesture, PTZ, page and
	 * camera events are consumed here.
	 */
	boolean processWindowEvent(WindowCellEvent event) {
		if (NullChecker.isNull(windowListeners)) {
			Logger2.error(TAG, "processCellWindowEvent: mWindowListeners == null");
			return false;
		}
		if (event.getEventId() == EventType2.WINDOW_SELECTED) {
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "processCellWindowEvent: mPageWindowManager == null");
				return false;
			}
            // The manager's selection changes before listeners are told, so a callback that reads
            // the selected window sees the new one.
            pageWindowManager.selectWindow(event.getWinId());
			if (isNeedSelectedPoint()) {
				float[] point;
				// The payload must be a Bundle holding a float[] under SELECTED_POINT. A missing
				// Bundle gives the point (0, 0).
				Bundle data = (Bundle) event.getPayload();
				if (data == null) {
					point = new float[]{0, 0};
				} else {
					point = (float[]) data.getSerializable("SELECTED_POINT");
				}
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onWindowSelected(event.getWinId(), point[0], point[1]);
				}
			} else {
				for (PlayerControl windowListener : windowListeners) {
					windowListener.onWindowSelected(event.getWinId(), -1, -1);
				}
			}
			return false;
		} else if (event.getEventId() == EventType2.WINDOW_MAX) {
			for (PlayerControl windowListener : windowListeners) {
				// The second argument is 1 for WINDOW_MAX and 0 for WINDOW_RESUME.
				windowListener.onWindowMaxChanged(event.getWinId(), 1);
			}
			return false;
		} else if (event.getEventId() == EventType2.WINDOW_RESUME) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onWindowMaxChanged(event.getWinId(), 0);
			}
			return false;
		} else if (event.getEventId() == EventType2.EZOOM_BEGIN) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onEZoomBegin(event.getWinId());
			}
			return true;
		} else if (event.getEventId() == EventType2.EZOOMING) {
			for (PlayerControl windowListener : windowListeners) {
				// EZOOMING and PTZ_ZOOMING payloads must be Float. The gesture events carry a
				// GestureDirection, and PTZ_ZOOM_END carries a ZoomAction.
				windowListener.onEZooming(event.getWinId(), ((Float) event.getPayload()).floatValue());
			}
			return true;
		} else if (event.getEventId() == EventType2.EZOOM_END) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onEZoomEnd(event.getWinId());
			}
			return true;
		} else if (event.getEventId() == EventType2.SLIPPING_BEGIN) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onSlippingBegin(event.getWinId(), (GestureDirection) event.getPayload());
			}
			return true;
		} else if (event.getEventId() == EventType2.FlINGING) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onFlinging(event.getWinId(), (GestureDirection) event.getPayload());
			}
			return true;
		} else if (event.getEventId() == EventType2.SLIPPING_END) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onSlippingEnd(event.getWinId(), (GestureDirection) event.getPayload());
			}
			return true;
		} else if (event.getEventId() == EventType2.PTZ_ZOOM_BEGIN) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPTZZoomBegin(event.getWinId());
			}
			return true;
		} else if (event.getEventId() == EventType2.PTZ_ZOOMING) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPTZZooming(event.getWinId(), ((Float) event.getPayload()).floatValue());
			}
			return true;
		} else if (event.getEventId() == EventType2.PTZ_ZOOM_END) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onPTZZoomEnd(event.getWinId(), (ZoomAction) event.getPayload());
			}
			return true;
		} else if (event.getEventId() == EventType2.WINDOW_DRAGING_START) {
			// Drag start sets up the outline here but still returns false so the event continues
			// to the dispatcher.
			startDragging(event.getWinId());
			return false;
		} else if (event.getEventId() == EventType2.PAGE_CHANGE_END) {
			Logger2.debug(TAG, "processCellWindowEvent:  == " + event.toString());
			for (PlayerControl windowListener : windowListeners) {
				// Page events carry a Bundle with cur_page_index, page_size and a WindowAction
				// under page_change_dir. It is unpacked once per listener.
				Bundle bundle = (Bundle) event.getPayload();
				windowListener.onPageChangeEnd(event.getWinId(), bundle.getInt("cur_page_index"), bundle.getInt("page_size"), (WindowAction)
						bundle.getSerializable("page_change_dir"));
			}
			return true;
		} else if (event.getEventId() == EventType2.PAGE_CHANGE_START) {
			Logger2.debug(TAG, "processCellWindowEvent:  == " + event.toString());
			for (PlayerControl windowListener : windowListeners) {
				Bundle bundle = (Bundle) event.getPayload();
				windowListener.onPageChangeStart(event.getWinId(), bundle.getInt("cur_page_index"), bundle.getInt("page_size"), (WindowAction)
						bundle.getSerializable("page_change_dir"));
			}
			return true;
		} else if (event.getEventId() == EventType2.ADD_CAMERA) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onAddCamera(event.getWinId());
			}
			return true;
		} else if (event.getEventId() == EventType2.WINDOW_SIZE_CHANGED) {
			for (PlayerControl windowListener : windowListeners) {
				Bundle bundle = (Bundle) event.getPayload();
				// Size events carry the cell width and height in a Bundle under cell_window_width
				// and cell_window_height.
				windowListener.onWindowSizeChanged(event.getWinId(), bundle.getInt("cell_window_width"), bundle.getInt("cell_window_height"));
			}
			return true;
		} else if (event.getEventId() == EventType2.ADD_CAMERA_SUCCESS) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onCameraAdded(event.getWinId());
			}
			return true;
		} else if (event.getEventId() == EventType2.REMOVE_CAMERA_SUCCESS) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onCameraRemoved(event.getWinId());
			}
			return true;
		} else {
			return false;
		}
	}

	public void seek(int winNo, int time) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "seek: mPageWindowManager == null");
			return;
		}
		pageWindowManager.seek(winNo, time);
	}

	/**
	 * If the manager already has a player for this camera, that player is placed in the window
	 * instead of a new SimplePlayer. The other add methods follow the same pattern with their own
	 * player types.
	 */
	public void addLocalCamera(int winNo, LocalCamera camera) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "addLocalCamera: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.findPlayer(camera);
			if (player == null) {
				pageWindowManager.setPlayer(winNo, new SimplePlayer(camera));
			} else {
				pageWindowManager.setPlayer(winNo, player);
			}
		}
	}

	/**
	 * Creates a PlayerImpl for a camera not yet held by any player.
	 */
	public void addCamera(int winNo, CameraSource camera) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "addCamera: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.findPlayer(camera);
			if (player == null) {
				pageWindowManager.setPlayer(winNo, new PlayerImpl(camera));
			} else {
				pageWindowManager.setPlayer(winNo, player);
			}
		}
	}

	/**
	 * Creates a CloudRecordPlayer for a camera not yet held by any player.
	 */
	public void addCloudRecordCamera(int winNo, CameraSource camera) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "addCloudRecordCamera: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.findPlayer(camera);
			if (player == null) {
				pageWindowManager.setPlayer(winNo, new CloudRecordPlayer(camera));
			} else {
				pageWindowManager.setPlayer(winNo, player);
			}
		}
	}

	/**
	 * Creates a RecordPlayer for a camera not yet held by any player.
	 */
	public void addRecordCamera(int winNo, CameraSource camera) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "addRecordCamera: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.findPlayer(camera);
			if (player == null) {
				pageWindowManager.setPlayer(winNo, new RecordPlayer(camera));
			} else {
				pageWindowManager.setPlayer(winNo, player);
			}
		}
	}

	/**
	 * Passes the window's current player, which may be null, together with the new camera to the
	 * manager.
	 */
	public void updateCamera(int winNo, CameraSource camera) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "addCloudRecordCamera: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			pageWindowManager.updateCamera(winNo, player, camera);
		}
	}

	/**
	 * Reuses an existing player for the same channel. Otherwise it builds a PtzPlayer, first
	 * linking the channel to the device object of any channel already shown from the same device,
	 * so those channels share one device object.
	 */
	public void addChannel(int winNo, ChannelSource channel) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "addChannel: mPageWindowManager == null");
			return;
		} else {
			Player existPlayer = pageWindowManager.findPlayer(channel);
			if (existPlayer == null) {
				List<Player> players = pageWindowManager.getPlayers();
				if (players != null) {
					for (Player player : players) {
						// Every player's source is cast to ChannelSource, so this branch expects
						// all current players to be channel-backed.
						ChannelSource source = (ChannelSource) player.getPlaySource();
						if (source.getDevice().isSameDevice(channel.getDevice())) {
							channel.setDevice(source.getDevice());
							break;
						}
					}
				}
				pageWindowManager.setPlayer(winNo, new PtzPlayer(channel));
			} else {
				pageWindowManager.setPlayer(winNo, existPlayer);
			}
		}
	}

	/**
	 * Player objects are built for each source before the manager check, and the whole set then
	 * replaces the current players. Window 0 is selected afterwards. An empty list installs an
	 * empty set.
	 */
	public void addChannels(List<? extends ChannelSource> data) {
		List<Player> players = new ArrayList<Player>();
		for (ChannelSource src : data) {
			players.add(new PtzPlayer(src));
		}

		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "addChannels: mPageWindowManager == null");
			return;
		} else {
            pageWindowManager.setPlayers(players);
			sendEvent(new WindowCellEvent(EventType2.WINDOW_SELECTED, 0));
			return;
		}
	}

	/**
	 * The device object the channels of device deviceId already in the view share (see addChannel),
	 * or null when none of them is in the view.
	 */
	public CameraDevice findDevice(String deviceId) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "findDevice: mPageWindowManager == null");
			return null;
		}
		List<Player> players = pageWindowManager.getPlayers();
		if (players != null) {
			for (Player player : players) {
				PlaySource source = player.getPlaySource();
				if (source instanceof ChannelSource) {
					CameraDevice device = ((ChannelSource) source).getDevice();
					// Matching is by device ID with equals, so a null deviceId never matches.
					if (device != null && device.getDeviceId() != null && device.getDeviceId().equals(deviceId)) {
						return device;
					}
				}
			}
		}
		return null;
	}

	public void addWindowListener(PlayerControl listener) {
		if (NullChecker.isNull(windowListeners)) {
			Logger2.error(TAG, "addWindowListener: mWindowListeners == null");
			return;
		}
		windowListeners.add(listener);
	}

	/**
	 * A maximized view counts as one cell whatever the page size is. With no manager the count is
	 * 0.
	 */
	public int getCurPageCellCount() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isMaximized: mPlayerManager == null");
			return 0;
		} else {
			if (isMaximized()) {
				return 1;
			} else {
				return pageWindowManager.getCellCount();
			}
		}
	}

	@Override
	public PlaySource getPlayerSource(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getPlayerSource: mPageWindowManager == null");
			return null;
		} else {
			return pageWindowManager.getPlayerSource(winNo);
		}
	}

	public void openSound(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "openSound: mPageWindowManager == null");
			return;
		} else {
			pageWindowManager.openSound(winNo);
		}
	}

	public void openPTZ(int winNo, boolean enable) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "openPTZ: mPageWindowManager == null");
			return;
		}
		if (enable) {
			pageWindowManager.openPTZ(winNo);
		} else {
			pageWindowManager.closePTZ(winNo);
		}
	}

	public boolean isCameraExist(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isCameraExist: mPageWindowManager == null");
			return false;
		}
		return pageWindowManager.isCameraExist(winNo);
	}

	public int getCurTalkWinID() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getCurTalkWinID: mPageWindowManager == null");
			return -1;
		}
		return pageWindowManager.getCurTalkWinID();
	}

	public boolean isCurPageTalkOpened() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isCurPageTalkOpened: mPageWindowManager == null");
			return false;
		} else {
			return pageWindowManager.isCurPageTalkOpened();
		}
	}

	public void closeWindowSound(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "closeSound: mPageWindowManager == null");
			return;
		}
		pageWindowManager.closeWindowSound(winNo);
	}

	public void openWindowSound(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "openSound: mPageWindowManager == null");
			return;
		}
		pageWindowManager.openWindowSound(winNo);
	}

	public boolean isSoundOpened(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isSoundOpened: mPageWindowManager == null");
			return false;
		}
		return pageWindowManager.isSoundOpened(winNo);
	}

	public void resumeSound() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "resumeSound: mPageWindowManager == null");
			return;
		}
		pageWindowManager.resumeSound();
	}

	public void closeSound() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "closeSound: mPageWindowManager == null");
			return;
		}
		pageWindowManager.closeSound();
	}

	/**
	 * Returns -1 without a manager. The event handlers compare this against event player IDs to
	 * decide which events count as the selected window's.
	 */
	public int getPlayerID(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getPlayerID: mPageWindowManager == null");
			return -1;
		} else {
			return pageWindowManager.getPlayerID(winNo);
		}
	}

	@Override
	public PlayState getPlayState(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getPlayState: mPageWindowManager == null");
			return null;
		}
		return pageWindowManager.getPlayState(winNo);
	}

	@Override
	public boolean isReleased() {
		return released;
	}

	/**
	 * released is set before the manager check, so isReleased reports true even if initialization
	 * never produced a manager. Clearing dragBorderView makes later outline calls return early.
	 */
	public void uninit() {
		released = true;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "uninit: mPageWindowManager == null");
			return;
		} else {
			this.dragBorderView = null;
			pageWindowManager.uninit();
		}
	}

	/**
	 * Freeze mode is checked before any drag is cancelled, so a frozen view keeps its drag.
	 */
	public void maximizeOrResume() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "maximizeOrResume: mPageWindowManager == null");
		} else if (isFreezeMode()) {
			Logger2.debug(TAG, "maximizeOrResume: isFreezeMode = true");
		} else {
			endDragging();
			pageWindowManager.maximizeOrResume();
		}
	}

	/**
	 * Unlike maximizeOrResume, a drag is cancelled first and freeze mode is checked afterwards, so
	 * a frozen view loses its drag but is not restored.
	 */
	public void restoreWindow() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "maximizeOrResume: mPageWindowManager == null");
		} else {
			endDragging();
			if (isFreezeMode()) {
				Logger2.debug(TAG, "maximizeOrResume: isFreezeMode = true");
			} else {
				pageWindowManager.restoreWindow();
			}
		}
	}

	/**
	 * Returns the window's layout position for an ID, or -1 when there is no manager or no such
	 * window.
	 */
	public int getWindowPosByWinID(int winID) {
		int index = -1;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getWindowPosByWinID: mPageWindowManager == null");
		} else {
			PlayWindow win = pageWindowManager.getWindow(winID);
			if (win != null) {
				index = win.getWinPos();
			}
		}
		return index;
	}

	public int getPageSize() {

		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getPageSize: mPageWindowManager == null");
			return 0;
		} else {
			return pageWindowManager.getPageSize();
		}
	}

	public void playOtherWindowsOfCurPage(int curWinID) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "playOtherWindowsOfCurPage: mPageWindowManager == null");
		} else {
            pageWindowManager.playOtherWindowsOfCurPage(curWinID);
		}
	}

	/**
	 * Scans cell indices from 0 up to the current cell count and uses each index as the window
	 * number. Playing players are skipped. The first player that is online on an unencrypted
	 * NetCamera, or an encrypted one with a key set, is marked CAN_PLAY and ends the scan with
	 * true. Otherwise a player already marked CAN_PLAY ends it with true.
	 */
	public boolean isCurPageNeedToPlay() {
		int curPageCellCount = getCurPageCellCount();
		// For example, with 4 cells, window 0 playing and window 1 an online unencrypted
		// NetCamera, window 1 is marked CAN_PLAY and the method returns true without looking at
		// windows 2 and 3.
		for (int i = 0; i < curPageCellCount; i++) {
			if (NullChecker.isNull(pageWindowManager)) {
				Logger2.error(TAG, "isCurPageNeedToPlay returned: mPageWindowManager == null");
				return false;
			}

			Player player = pageWindowManager.getPlayer(i);
			if (NullChecker.isNull(player)) {
				Logger2.error(TAG, "isCurPageNeedToPlay returned: player == null");
				continue;
			}

			PlaySource source = player.getPlaySource();
			if (NullChecker.isNull(source)) {
				Logger2.error(TAG, "isCurPageNeedToPlay returned: source == null");
				continue;
			}

			//首先判断播放状态
			if (player.getSerializableProperty("lc.player.property.PLAY_STATE") == PlayState.PLAYING) {
				continue;
			}

			//判断设备是否在线
			if (player.getBooleanProperty("lc.player.property.PROPERTY_CHANNEL_ONLINE") && source instanceof NetCamera
					&& (!TextUtils.isEmpty(((NetCamera) source).getEncryptKey()) || !((NetCamera) source).isEncrypted())) {
				player.setBooleanProperty("lc.player.property.CAN_PLAY", true);
				return true;
			}

			//其次判断相机是否可以播放
			if (getBooleanProperty(i, "lc.player.property.CAN_PLAY")) {
				return true;
			}
		}
		return false;
	}

	public boolean isCurPageRecording() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isCurPageRecording: mPageWindowManager == null");
			return false;
		}
		return pageWindowManager.isCurPageRecording();
	}

	public boolean isCurPageAudioOn() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isCurPageRecording: mPageWindowManager == null");
			return false;
		}
		return pageWindowManager.isCurPageAudioOn();
	}

	public boolean isPTZOpened(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isPTZOpened: mPageWindowManager == null");
			return false;
		}
		return pageWindowManager.isPTZOpened(winNo);
	}

	public boolean isRecording(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isRecording: mPageWindowManager == null");
			return false;
		}
		return pageWindowManager.isRecording(winNo);
	}

	public void play(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "play: mPageWindowManager == null");
			return;
		}
		pageWindowManager.play(winNo);
	}

	public void playCurPage() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "playCurPage: mPageWindowManager == null");
			return;
		}
		pageWindowManager.playCurPage();
	}

	/**
	 * Only re-sends onCameraAdded. When maximized, only the selected window is reported. Otherwise
	 * each window of the manager that has a camera is reported to every listener, window by
	 * window.
	 */
	public void refreshCurPagePlayersAndPlay() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "refreshCurPagePlayersAndPlay: mPageWindowManager == null");
			return;
		}
		if (NullChecker.isNull(windowListeners)) {
			Logger2.error(TAG, "refreshCurPagePlayersAndPlay: mWindowListeners == null");
			return;
		}
		if (isMaximized()) {
			for (PlayerControl windowListener : windowListeners) {
				if (pageWindowManager.isCameraExist(pageWindowManager.getSelectedWinID())) {
					windowListener.onCameraAdded(pageWindowManager.getSelectedWinID());
				}
			}
		} else {
			for (PlayWindow win : pageWindowManager.getWindows()) {
				for (PlayerControl windowListener : windowListeners) {
					if (pageWindowManager.isCameraExist(win.getWinID())) {
						windowListener.onCameraAdded(win.getWinID());
					}
				}
			}
		}
	}

	/**
	 * Returns null without a dispatcher.
	 */
	public List<ChildDispatcher> getChildDispatchers() {
		if (NullChecker.isNull(dispatcher)) {
			Logger2.error(TAG, "getChildDispatchers returned: mDispatcher == null");
			return null;
		} else {
			return dispatcher.getChildDispatchers();
		}
	}

	/**
	 * Returns null when there is no manager or no players; otherwise it returns a list that may be
	 * empty. A null value matches players without the property. Other values are compared
	 * with the property's toString.
	 */
	public ArrayList<PlaySource> getSourcesByState(String key, String value) {
		ArrayList<PlaySource> sources = null;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isStateTrue: mPageWindowManager == null");
		} else {
			List<Player> players = pageWindowManager.getPlayers();
			if (NullChecker.isNull(players) || players.size() == 0) {
				Logger2.error(TAG, "isStateTrue: players == null");
			} else {
				sources = new ArrayList<PlaySource>();
				Logger2.debug(TAG, "isStateTrue: for begin ");
				for (Player player : players) {
					// The property is read up to three times per player. A null value only matches
					// a null value argument.
					if (player.getSerializableProperty(key) == null) {
						if (value == null) {
							sources.add(player.getPlaySource());
						}
						continue;
					}
					if (player.getSerializableProperty(key).toString().equals(value)) {
						Logger2.debug(TAG, "isStateTrue: value.toString == " + player.getSerializableProperty(key).toString());
						sources.add(player.getPlaySource());
					}
				}
				Logger2.debug(TAG, "isStateTrue: for end");
			}
		}
		return sources;
	}

	public void snapPicWithCallback(int winNo, UrlPlaySource src) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "snapPic: mPageWindowManager == null");
			return;
		}
		pageWindowManager.snapPicWithCallback(winNo, src);
	}

	/**
	 * Only a ChannelSource takes the code. Other sources and empty windows are left unchanged.
	 */
	public void setChannelProperty(int winno, String code) {
		PlaySource source = getPlayerSource(winno);
		if (source == null) {
			return;
		}
		if (source instanceof ChannelSource) {
			((ChannelSource) source).setCode(code);
		}
	}

	/**
	 * The key set here is what lets an encrypted NetCamera pass the online check in
	 * isCurPageNeedToPlay.
	 */
	public void setCameraEncryptKey(int winNo, String key) {
		PlaySource source = getPlayerSource(winNo);
		if (source != null && source instanceof NetCamera) {
			((NetCamera) source).setEncryptKey(key);
		}
	}

	public StreamItem snapPic(String path) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "snapPic: mPageWindowManager == null");
			return null;
		}
		return pageWindowManager.snapPic(path);
	}

	public boolean isTalkEnabled(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isTalkEnabled: mPageWindowManager == null");
			return false;
		}
		return pageWindowManager.isTalkEnabled(winNo);
	}

	public void startRecord(int winNo, RecordCamera camera) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "startRecord: mPageWindowManager == null");
			return;
		}
		pageWindowManager.startRecord(winNo, camera);
	}

	public void stopRecord(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "stopRecord: mPageWindowManager == null");
			return;
		}
		pageWindowManager.stopRecord(winNo);
	}

	public void stopWindow(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "stop: mPageWindowManager == null");
			return;
		}
		pageWindowManager.stopWindow(winNo);
	}

	public void resumePlayer(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "resume: mPageWindowManager == null");
			return;
		}
		pageWindowManager.resumePlayer(winNo);
	}

	public void stopCurPage() {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "stopCurPage: mPageWindowManager == null");
			return;
		}
		pageWindowManager.stopCurPage();
	}

	/**
	 * The talk SDK calls stop sound, audio sampling and talk without regard to winNo. The window
	 * only decides which device has TALK_STATE cleared. Its source must be a ChannelSource or
	 * absent, since it is cast directly.
	 */
	public void closeTalk(int winNo) {
        Log.i("info", "closeTalk=" + winNo);
		ChannelSource source = (ChannelSource) getPlayerSource(winNo);
		LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
        if (source != null && source.getDevice() != null) {
            source.getDevice().putBooleanProperty("lc.player.property.TALK_STATE", false);
        }
	}

	public void stopPlayer(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "stop: mPageWindowManager == null");
			return;
		}
		pageWindowManager.stopPlayer(winNo);
	}

	/**
	 * Listeners hear onWindowDeleted before the manager removes the window, and they hear it even
	 * when there is no manager.
	 */
	public void deleteWindow(int winNo) {
		if (!NullChecker.isNull(windowListeners)) {
			for (PlayerControl windowListener : windowListeners) {
				windowListener.onWindowDeleted(winNo);
			}
		}
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "onDelete: mPageWindowManager == null");
			return;
		} else {
			pageWindowManager.deleteWindow(winNo);
		}
	}

	public void pausePlayer(int winNo) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "pause: mPageWindowManager == null");
			return;
		}
		pageWindowManager.pausePlayer(winNo);
	}

	/**
	 * The property accessors below are keyed by window number. A setter without a manager or
	 * player does nothing. A getter falls back to false, 0 or null.
	 */
	public void setBooleanProperty(int winNo, String key, boolean value) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "putBooleanProperty: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				player.setBooleanProperty(key, value);
			}
		}
	}

	public boolean getBooleanProperty(int winNo, String key) {
		boolean res = false;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getBooleanProperty: mPageWindowManager == null");
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				res = player.getBooleanProperty(key);
			}
		}
		return res;
	}

	public void setIntProperty(int winNo, String key, int value) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "putIntProperty: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				player.setIntProperty(key, value);
			}
		}
	}

	public int getIntProperty(int winNo, String key) {
		int res = 0;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getIntProperty: mPageWindowManager == null");
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				res = player.getIntProperty(key);
			}
		}
		return res;
	}

	public void setSerializableProperty(int winNo, String key, Serializable value) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "putSerializableProperty: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				player.setSerializableProperty(key, value);
			}
		}
	}

	public Serializable getSerializableProperty(int winNo, String key) {
		Serializable res = null;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getSerializableProperty: mPageWindowManager == null");
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				res = player.getSerializableProperty(key);
			}
		}
		return res;
	}

	public void setStringProperty(int winNo, String key, String value) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "putStringProperty: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				player.setStringProperty(key, value);
			}
		}
	}

	public String getStringProperty(int winNo, String key) {
		String res = null;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getStringProperty: mPageWindowManager == null");
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				res = player.getStringProperty(key);
			}
		}
		return res;
	}

	public void setStringListProperty(int winNo, String key, ArrayList<String> value) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "putSerializableProperty: mPageWindowManager == null");
			return;
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				player.setStringArrayProperty(key, value);
			}
		}
	}

	public ArrayList<String> getStringListProperty(int winNo, String key) {
		ArrayList<String> res = null;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "getSerializableProperty: mPageWindowManager == null");
		} else {
			Player player = pageWindowManager.getPlayer(winNo);
			if (player != null) {
				res = player.getStringArrayProperty(key);
			}
		}
		return res;
	}

	/**
	 * Returns false when there is no manager or no window for winNo.
	 */
	public boolean isRunP2p(int winNo) {
		boolean isRunP2P = false;
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "isRunP2p: mPageWindowManager == null");
		} else {
			PlayWindow cellWindow = pageWindowManager.getWindow(winNo);
			if (NullChecker.isNull(cellWindow))
				Logger2.error(TAG, "isRunP2p returned: cellWindow == null");
			else {
				isRunP2P = cellWindow.isRunP2p();
			}
		}
		return isRunP2P;
	}

	public void setCoverViewAdapter(CoverViewAdapter adapter) {
		if (NullChecker.isNull(pageWindowManager)) {
			Logger2.error(TAG, "setCoverViewAdapter: mPageWindowManager == null");
			return;
		} else {
			pageWindowManager.setCoverViewAdapter(adapter);
		}
	}

	/**
	 * 设置窗口选中回调是否带选中点坐标
	 *
	 * @param value true: 回调选中点坐标； false: 回调坐标为 -1（默认）
	 */
	public void setNeedSelectedPoint(boolean value) {
		this.needSelectedPoint = value;
	}

	/**
	 * Affects only the portrait relayout in onConfigurationChanged; the landscape path in onLayout
	 * runs regardless.
	 */
	public void setNeedRefreshAllCellWindowLayout(boolean need) {
		this.needRefreshAllCellWindowLayout = need;
	}

	/**
	 * 设置是否冻结视频窗口最大化或还原
	 *
	 * @param value true：禁止视频窗口还原或最大化；false:可以还原或最大化
	 */
	public void setFreezeMode(boolean value) {
		this.freezeMode = value;
	}

	/**
	 * Does nothing unless winNo holds a ChannelSource. Talk mode below 2 uses startDHTalk.
	 * Otherwise the talk URL is used as is when SignUtil.checkTalkUrl accepts it, and rebuilt when
	 * it does not. An NVR always gets buildNvrTalkUrl and isIPC false. toLorreNo passes 5 instead
	 * of 0 as startTalk's fifth argument.
	 */
	public void startTalk(int winNo, boolean toLorreNo) {
		// Empty windows and non-channel sources are ignored. The talk mode chooses between the DH
		// talk call and URL-based talk.
		PlaySource src = getPlayerSource(winNo);
		if (src != null && src instanceof ChannelSource) {
			ChannelSource source = (ChannelSource) src;
			if (source.getTalkMode() < 2) {
				LCSDK_Talk.startDHTalk(source.getTalkHandle(), source.getTalkChannel(), false, true);
			} else {
				boolean supportBroadcast = SignUtil.checkTalkUrl(source.getTalkUrl(), source.getTalkHandle());
                String videoBroadcastUrl = "";
                if(supportBroadcast){
                    videoBroadcastUrl = source.getTalkUrl();
                }else{
                    videoBroadcastUrl = SignUtil.buildTalkUrl(source.getTalkUrl());
                }
                boolean isIPC = true;
                // The NVR URL replaces whichever URL was chosen above, so the checkTalkUrl result
                // has no effect for an NVR.
                if(source.isNvr()){
                    //NVR
                    videoBroadcastUrl = SignUtil.buildNvrTalkUrl(source.getTalkUrl());
                    isIPC = false;
                }
                LCSDK_Talk.startTalk(source.getDeviceId(), 0, source.getUserName(),
                        source.getPassword(), (toLorreNo ? 5 : 0), source.isEncrypted(), videoBroadcastUrl, isIPC);
			}
		}
	}
}
