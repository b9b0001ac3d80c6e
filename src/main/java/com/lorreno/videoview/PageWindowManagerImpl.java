/*
 * Keeps every cell window in one list, each with a window id and a position that can be swapped. A
 * window's page is its position divided by splitNum, so the current page's windows, the layout
 * pass and the per-page operations all follow from curPage, maximized and selectedWinId. Windows
 * are children of this node's EventDispatcher and players are children of their window, so events
 * reach players through the windows. Play, sound, record and PTZ state are kept as named
 * properties on each player, and the talk state on the channel's device.
 */
package com.lorreno.videoview;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.camera.CloudRecordCamera;
import com.lorreno.videoview.camera.DeviceRecordCamera;
import com.lorreno.videoview.command.LocalCamera;
import com.lorreno.videoview.command.RecordCamera;
import com.lorreno.videoview.command.StopCommand;
import com.lorreno.videoview.command.StopRecordCommand;
import com.lorreno.videoview.command.UrlPlayCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The page manager of an LCVideoView. It owns the cell windows (made on demand by the view), puts
 * a player in each, lays the current page out (splitNum cells a page, or the selected window
 * alone while maximized) and turns the view's play, stop, pause, seek, sound, PTZ, snapshot and
 * record requests into calls on the window's native play window, choosing the kind of stream from
 * the player and its source: a live channel, a device or cloud recording over its time range, or
 * a local file.
 */
class PageWindowManagerImpl implements PlayerWindowManager {
	private static final String TAG = "apptest.PageWinManager";
	/**
	 * Property keys stored on players: PLAY_STATE holds a PlayState and the others booleans.
	 * TALK_STATE is read from the channel's CameraDevice, where LiveCamera copies its flags.
	 */
	private static final String PLAY_STATE = "lc.player.property.PLAY_STATE";
	private static final String PLAYER_AUDIO = "lc.player.property.PLAYER_AUDIO";
	private static final String PLAYER_RECORD = "lc.player.property.PLAYER_RECORD";
	private static final String PTZ_IS_SUPPORTED = "lc.player.property.PTZ_IS_SUPPORTED";
	private static final String STOP_BY_USER = "lc.player.property.STOP_BY_USER";
	private static final String TALK_STATE = "lc.player.property.TALK_STATE";

	/**
	 * Creates the cell windows and gives the full view size used for the drag hit test.
	 */
	private final LCVideoView videoView;
	private final EventDispatcher dispatcher;
	/**
	 * Windows in creation order. A new window's position is its index, but swapWindow exchanges
	 * positions later, so position and list order can differ.
	 */
	private final List<PlayWindow> windows = new ArrayList<PlayWindow>();
	private CoverViewAdapter coverViewAdapter;

	/**
	 * Cells per page. It divides positions in isInCurPage and getPageSize, so it must stay at
	 * least 1.
	 */
	private int splitNum = 1;
	private int curPage = 0;
	/**
	 * Not checked against the existing windows, so getSelectedWindow may return null.
	 */
	private int selectedWinId = 0;
	/**
	 * While this is true, the current page is just the selected window and changePage refuses
	 * every slide.
	 */
	private boolean maximized = false;
	private boolean dragging = false;
	/**
	 * Holds -1 whenever no drag is in progress.
	 */
	private int draggingWinId = -1;

	PageWindowManagerImpl(LCVideoView videoView) {
		this.videoView = videoView;
		this.dispatcher = new EventDispatcher(this);
		// Gives RectCalculator the same split, so getCellRect in getDesSwapWinID matches the grid.
		RectCalculator.setSplitNum(splitNum);
	}

	// ---- dispatcher ----

	@Override
	public void sendEvent(Event2 event) {
		// Goes up to the root. When this manager has no parent, it dispatches the event itself, so
		// its own WindowCellEvents come back through processWindowEvent.
		dispatcher.sendEvent(event);
	}

	/**
	 * Window events change the page first (selection, maximize, page slides, drags); every event
	 * then goes on to the windows and their players.
	 */
	@Override
	public boolean dispatchEvent(Event2 event) {
		// The page state changes before any child sees the event, so windows that react to it
		// already see the new flags.
		if (event instanceof WindowCellEvent) {
			processWindowEvent((WindowCellEvent) event);
		}
		// Returns true when a child consumed the event. Children are asked in the order they were
		// added.
		return dispatcher.dispatchEvent(event);
	}

	@Override
	public void addChildDispatcher(ChildDispatcher child) {
		dispatcher.addChildDispatcher(child);
	}

	@Override
	public void removeChildDispatcher(ChildDispatcher child) {
		dispatcher.removeChildDispatcher(child);
	}

	@Override
	public ChildDispatcher getParentDispatcher() {
		return dispatcher.getParentDispatcher();
	}

	@Override
	public void setParentDispatcher(ChildDispatcher parent) {
		dispatcher.setParentDispatcher(parent);
	}

	private void processWindowEvent(WindowCellEvent event) {
		EventType2 type = event.getEventId();
		// The guards make these branches apply once. maximizeOrResume flips maximized before it
		// sends WINDOW_MAX, so when the event comes back here the layout is not redone.
		if (type == EventType2.WINDOW_MAX) {
			if (!maximized) {
				selectedWinId = event.getWinId();
				maximized = true;
				refreshAllCellWindowLayout(false);
			}
		} else if (type == EventType2.WINDOW_RESUME) {
			if (maximized) {
				maximized = false;
				refreshAllCellWindowLayout(false);
			}
		} else if (type == EventType2.SLIDE_LAST_PAGE) {
			// changePage ignores pages out of range, so sliding back from page 0 or forward from
			// the last page does nothing.
			changePage(curPage - 1, WindowAction.PrePage);
		} else if (type == EventType2.SLIDE_NEXT_PAGE) {
			changePage(curPage + 1, WindowAction.NextPage);
		} else if (type == EventType2.WINDOW_DRAGING_START) {
			dragging = true;
			draggingWinId = event.getWinId();
			PlayWindow win = getWindow(draggingWinId);
			if (win != null) {
				// Brought to the front so the dragged window draws over the other cells.
				win.bringToFront();
			}
		} else if (type == EventType2.WINDOW_DRAGING_END) {
			dragging = false;
			draggingWinId = -1;
			// Borders are reset after a drag because showSwapBorder may have left one window in
			// the accent colour.
			for (PlayWindow win : windows) {
				win.setWindowBorder(win.getWinID() == selectedWinId ? ColorTheme.selectedColor : ColorTheme.unselectedColor);
			}
		}
	}

	/** Moves to page (when it exists) with the selection on its first window. */
	private void changePage(int page, WindowAction action) {
		// Example: 5 windows with splitNum 4 make 2 pages, so from page 0 only page 1 is accepted.
		if (maximized || page < 0 || page >= getPageSize() || page == curPage) {
			return;
		}
		// The start event carries the page being left and the end event the page entered; both
		// carry the page count and the direction.
		Bundle bundle = new Bundle();
		bundle.putInt("cur_page_index", curPage);
		bundle.putInt("page_size", getPageSize());
		bundle.putSerializable("page_change_dir", action);
		sendEvent(new WindowCellEvent(EventType2.PAGE_CHANGE_START, selectedWinId, bundle));

		curPage = page;
		refreshAllCellWindowLayout(false);
		// A page's first window sits at position page * splitNum, e.g. position 4 for page 1 of a
		// four-cell split. That window may be missing if it was never made.
		PlayWindow first = getWindowAtPos(curPage * splitNum);
		if (first != null) {
			sendEvent(new WindowCellEvent(EventType2.WINDOW_SELECTED, first.getWinID()));
		}

		Bundle end = new Bundle();
		end.putInt("cur_page_index", curPage);
		end.putInt("page_size", getPageSize());
		end.putSerializable("page_change_dir", action);
		sendEvent(new WindowCellEvent(EventType2.PAGE_CHANGE_END, selectedWinId, end));
	}

	// ---- windows and layout ----

	/** Makes windows up to winId; each new window takes the next position. */
	private PlayWindow ensureWindow(int winId) {
		PlayWindow win = getWindow(winId);
		// Makes windows one by one until one with that id exists or the list holds winId + 1
		// windows; asking for window 3 on an empty list makes four, at positions 0 to 3. A
		// negative id that is not already present makes none and returns null.
		while (win == null && windows.size() <= winId) {
			PlayWindow created = videoView.createCellWindow();
			created.setWinPos(windows.size());
			windows.add(created);
			// Joining the dispatcher tree here is what lets events reach the window and its
			// player.
			addChildDispatcher(created);
			applyCover(created);
			win = getWindow(winId);
		}
		// The layout pass runs even when no window was made.
		refreshAllCellWindowLayout(false);
		return win;
	}

	private PlayWindow getWindowAtPos(int pos) {
		for (PlayWindow win : windows) {
			if (win.getWinPos() == pos) {
				return win;
			}
		}
		return null;
	}

	private boolean isInCurPage(PlayWindow win) {
		// Integer division: with splitNum 4, positions 0-3 are page 0 and 4-7 are page 1.
		return win.getWinPos() / splitNum == curPage;
	}

	private List<PlayWindow> getCurPageWindows() {
		List<PlayWindow> result = new ArrayList<PlayWindow>();
		for (PlayWindow win : windows) {
			// While maximized, the page is only the selected window, whichever page it is on.
			if (maximized ? win.getWinID() == selectedWinId : isInCurPage(win)) {
				result.add(win);
			}
		}
		return result;
	}

	private void applyCover(PlayWindow win) {
		if (coverViewAdapter != null && win instanceof ViewGroup) {
			// convertView is always null here, so the adapter is never offered the current cover
			// to reuse. Windows that are not ViewGroups get no cover.
			View cover = coverViewAdapter.getCoverView(win.getWinID(), null, (ViewGroup) win);
			if (cover != null) {
				win.setCoverView(cover);
			}
		}
	}

	@Override
	public PlayWindow getWindow(int winId) {
		for (PlayWindow win : windows) {
			if (win.getWinID() == winId) {
				return win;
			}
		}
		return null;
	}

	@Override
	public List<PlayWindow> getWindows() {
		// Returns only the current page's windows, or the maximized one, not every window.
		return getCurPageWindows();
	}

	@Override
	public int getSelectedWinID() {
		return selectedWinId;
	}

	@Override
	public PlayWindow getSelectedWindow() {
		return getWindow(selectedWinId);
	}

	@Override
	public void selectWindow(int winId) {
		// On an empty list the windows up to winId are made first. When windows exist, an id with
		// no window is still recorded as selected, and every window is drawn unselected.
		if (windows.isEmpty()) {
			ensureWindow(winId);
		}
		selectedWinId = winId;
		for (PlayWindow win : windows) {
			boolean selected = win.getWinID() == winId;
			win.setSelected(selected);
			win.setWindowBorder(selected ? ColorTheme.selectedColor : ColorTheme.unselectedColor);
		}
	}

	@Override
	public int getCellCount() {
		return splitNum;
	}

	@Override
	public int getPageSize() {
		// Ceiling division with a floor of one page: 0 windows give 1 page, and 5 windows in a
		// four-cell split give (5 + 3) / 4 = 2.
		return Math.max(1, (windows.size() + splitNum - 1) / splitNum);
	}

	@Override
	public boolean isMaximized() {
		return maximized;
	}

	@Override
	public void maximizeOrResume() {
		// The layout runs before the event goes out, so listeners hear WINDOW_MAX or WINDOW_RESUME
		// after the windows have moved.
		maximized = !maximized;
		refreshAllCellWindowLayout(false);
		sendEvent(new WindowCellEvent(maximized ? EventType2.WINDOW_MAX : EventType2.WINDOW_RESUME, selectedWinId));
	}

	@Override
	public void restoreWindow() {
		// Unlike maximizeOrResume, this sends nothing when the view is not maximized.
		if (maximized) {
			maximized = false;
			refreshAllCellWindowLayout(false);
			sendEvent(new WindowCellEvent(EventType2.WINDOW_RESUME, selectedWinId));
		}
	}

	/**
	 * The selected window fills the view while maximized; otherwise the current page's windows take
	 * their cells and the others are hidden.
	 */
	@Override
	public void refreshAllCellWindowLayout(boolean animate) {
		for (PlayWindow win : windows) {
			if (maximized) {
				if (win.getWinID() == selectedWinId) {
					win.maximize();
				} else {
					win.minimize();
				}
			} else if (isInCurPage(win)) {
				win.restoreLayout();
				win.setWindowBorder(win.getWinID() == selectedWinId ? ColorTheme.selectedColor : ColorTheme.unselectedColor);
			} else {
				// Off-page windows are only hidden, not stopped, so their players keep running in
				// whatever state they were.
				win.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Stops the window's player and takes it out; the window shows its add-camera overlay. */
	@Override
	public void deleteWindow(int winId) {
		PlayWindow win = getWindow(winId);
		if (win == null) {
			return;
		}
		Player player = win.getPlayer();
		if (player != null) {
			// The window stays in the list and in the dispatcher tree; only its player is stopped
			// and detached.
			win.stopPlay();
			win.removeChildDispatcher(player);
		}
		win.setPlayer(null);
	}

	@Override
	public void setCoverViewAdapter(CoverViewAdapter adapter) {
		this.coverViewAdapter = adapter;
		// Existing windows get covers from the new adapter. A null adapter leaves their current
		// covers in place.
		for (PlayWindow win : windows) {
			applyCover(win);
		}
	}

	@Override
	public void uninit() {
		// Each window is stopped, released and taken out of the tree before the list is emptied.
		for (PlayWindow win : new ArrayList<PlayWindow>(windows)) {
			win.stopPlay();
			win.release();
			removeChildDispatcher(win);
		}
		// Goes back to page 0 with window 0 selected. splitNum and the cover adapter are kept.
		windows.clear();
		maximized = false;
		dragging = false;
		curPage = 0;
		selectedWinId = 0;
	}

	// ---- dragging ----

	@Override
	public boolean isDragging() {
		return dragging;
	}

	@Override
	public PlayWindow getDraggingWindow() {
		// Returns null when no drag is in progress, even if a stale id were present.
		return dragging ? getWindow(draggingWinId) : null;
	}

	/** The other window of the page under the centre of the dragged window, or -1. */
	@Override
	public int getDesSwapWinID() {
		PlayWindow dragged = getDraggingWindow();
		if (!(dragged instanceof View)) {
			return -1;
		}
		View view = (View) dragged;
		// Uses the centre of the dragged view in its parent's coordinates. For example, a 200x100
		// view at left 300 and top 50 has its centre at (400, 100).
		int cx = view.getLeft() + view.getWidth() / 2;
		int cy = view.getTop() + view.getHeight() / 2;
		// Cell rectangles come from RectCalculator over the full view size, so they match the
		// unmaximized grid.
		Rect full = new Rect(0, 0, videoView.getWindowWidth(), videoView.getWindowHeight());
		for (PlayWindow win : getCurPageWindows()) {
			if (win.getWinID() == draggingWinId) {
				continue;
			}
			Rect cell = RectCalculator.getCellRect(win.getWinPos(), full);
			if (cell.contains(cx, cy)) {
				return win.getWinID();
			}
		}
		return -1;
	}

	@Override
	public void showSwapBorder(int winId, boolean inDeleteArea) {
		for (PlayWindow win : getCurPageWindows()) {
			if (win.getWinID() == draggingWinId) {
				continue;
			}
			// In the delete area no window is highlighted. Otherwise the target gets the accent
			// border and the rest their selection colour.
			boolean target = !inDeleteArea && win.getWinID() == winId;
			win.setWindowBorder(target ? ColorTheme.accentColor
					: win.getWinID() == selectedWinId ? ColorTheme.selectedColor : ColorTheme.unselectedColor);
		}
	}

	@Override
	public void swapWindow(int srcWinId, int desWinId) {
		PlayWindow src = getWindow(srcWinId);
		PlayWindow des = getWindow(desWinId);
		if (src == null || des == null) {
			return;
		}
		// Only the positions swap; ids, players and selection stay with their windows, and the
		// layout pass then moves the windows.
		int srcPos = src.getWinPos();
		src.setWinPos(des.getWinPos());
		des.setWinPos(srcPos);
		refreshAllCellWindowLayout(false);
	}

	// ---- players ----

	@Override
	public Player findPlayer(PlaySource source) {
		// The first match in window order wins. This searches every window, not just the current
		// page.
		for (Player player : getPlayers()) {
			if (player.getPlaySource() != null && player.getPlaySource().matches(source)) {
				return player;
			}
		}
		return null;
	}

	@Override
	public Player getPlayer(int winId) {
		PlayWindow win = getWindow(winId);
		return win == null ? null : win.getPlayer();
	}

	@Override
	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (PlayWindow win : windows) {
			if (win.getPlayer() != null) {
				players.add(win.getPlayer());
			}
		}
		return players;
	}

	/**
	 * Puts player in window winId (made if needed). A different player already there is stopped and
	 * taken out first; a player moved from another window leaves that window.
	 */
	@Override
	public void setPlayer(int winId, Player player) {
		PlayWindow win = ensureWindow(winId);
		if (win == null) {
			return;
		}
		Player old = win.getPlayer();
		// Setting the same player again does nothing, so that player is not restarted.
		if (old == player) {
			return;
		}
		if (old != null) {
			// The old player is stopped and leaves the dispatcher tree before the window takes the
			// new one.
			win.stopPlay();
			win.removeChildDispatcher(old);
		}
		if (player == null) {
			win.setPlayer(null);
			return;
		}
		// A player sits in one window only, so any other window holding it is stopped and emptied
		// first.
		for (PlayWindow other : windows) {
			if (other != win && other.getPlayer() == player) {
				other.stopPlay();
				other.removeChildDispatcher(player);
				other.setPlayer(null);
			}
		}
		win.setPlayer(player);
		win.addChildDispatcher(player);
		// ADD_CAMERA_SUCCESS is sent only when a player was actually put in, not when a window is
		// cleared.
		sendEvent(new WindowCellEvent(EventType2.ADD_CAMERA_SUCCESS, winId));
	}

	/** Windows 0.. get the players in order; windows beyond the list are emptied. */
	@Override
	public void setPlayers(List<Player> players) {
		// Example: three players fill windows 0-2, and then a window 3 that still has a player is
		// emptied through deleteWindow. Windows are cleared here, never removed.
		for (int i = 0; i < players.size(); i++) {
			setPlayer(i, players.get(i));
		}
		for (PlayWindow win : new ArrayList<PlayWindow>(windows)) {
			if (win.getWinID() >= players.size() && win.getPlayer() != null) {
				deleteWindow(win.getWinID());
			}
		}
	}

	/** A player of the same kind as the window's current one takes over with the new camera. */
	@Override
	public void updateCamera(int winId, Player player, CameraSource camera) {
		Player next;
		// The new player is the same kind as the current one. A null player, or any other kind,
		// gives a plain PlayerImpl.
		if (player instanceof CloudRecordPlayer) {
			next = new CloudRecordPlayer(camera);
		} else if (player instanceof RecordPlayer) {
			next = new RecordPlayer(camera);
		} else {
			next = new PlayerImpl(camera);
		}
		if (player != null) {
			// Only CAN_PLAY is copied from the old player.
			next.setBooleanProperty("lc.player.property.CAN_PLAY", player.getBooleanProperty("lc.player.property.CAN_PLAY"));
		}
		setPlayer(winId, next);
	}

	@Override
	public boolean isCameraExist(int winId) {
		return getPlayer(winId) != null;
	}

	@Override
	public PlaySource getPlayerSource(int winId) {
		Player player = getPlayer(winId);
		return player == null ? null : player.getPlaySource();
	}

	@Override
	public int getPlayerID(int winId) {
		Player player = getPlayer(winId);
		// Returns -1 when the window or its player is missing.
		return player == null ? -1 : player.getPlayerId();
	}

	@Override
	public PlayState getPlayState(int winId) {
		PlayWindow win = getWindow(winId);
		return win == null ? null : win.getPlayState();
	}

	// ---- playback ----

	private static LCSDK_PlayWindow nativeWindow(PlayWindow win) {
		Object pw = win.getPlayWindow();
		// Null when the window's play window is not an LCSDK_PlayWindow, which makes the playback
		// requests return early.
		return pw instanceof LCSDK_PlayWindow ? (LCSDK_PlayWindow) pw : null;
	}

	/**
	 * Starts the window's player: a live channel plays its stream type, a recording its time range
	 * from its offset (cloud for a cloud player or cloud camera, else the device), a local camera its
	 * file in its format, a URL its file. A refused request stops the player with PLAYER_ERROR.
	 */
	private void startPlay(PlayWindow win) {
		Player player = win.getPlayer();
		LCSDK_PlayWindow pw = nativeWindow(win);
		if (player == null || pw == null) {
			Logger2.error(TAG, "startPlay returned: player or play window == null");
			return;
		}
		PlaySource src = player.getPlaySource();
		int winId = win.getWinID();
		// Resets the flag that stopPlayer may have set, so the new run starts as not stopped by
		// the user.
		player.setBooleanProperty(STOP_BY_USER, false);
		// LOADING is set and announced before the native call. On a zero return nothing more
		// happens in this method.
		player.setSerializableProperty(PLAY_STATE, PlayState.LOADING);
		win.sendEvent(new PlayerEvent(EventType2.PLAYER_LOADING, player.getPlayerId(), winId));

		int ret;
		// Sources are tested in this order, and any source of another type counts as refused, with
		// -1.
		if (src instanceof ChannelSource) {
			ChannelSource cs = (ChannelSource) src;
			ret = pw.playRtspReal(cs.getDeviceSn(), cs.getChannelId(), cs.getStreamType(), cs.isEncrypted(), cs.getEncryptKey());
		} else if (src instanceof CameraSource) {
			CameraSource cam = (CameraSource) src;
			// The native calls take seconds, so the millisecond times are truncated, e.g. 90500 ms
			// becomes 90 s.
			long start = cam.getStartTime() / 1000;
			long end = cam.getEndTime() / 1000;
			// Cloud when the player is a CloudRecordPlayer, or when a player that is not a
			// RecordPlayer plays a CloudRecordCamera. A RecordPlayer with a CloudRecordCamera
			// plays from the device.
			boolean cloud = player instanceof CloudRecordPlayer
					|| !(player instanceof RecordPlayer) && src instanceof CloudRecordCamera;
			if (cloud) {
				// A CloudRecordPlayer may hold a plain CameraSource; its record id, path and
				// region then go as null and its type as 0.
				CloudRecordCamera record = src instanceof CloudRecordCamera ? (CloudRecordCamera) src : null;
				// The last argument is the start offset in seconds: getPlayStartTime minus
				// startTime, divided by 1000. An offset of 30 gives 30000 / 1000 = 30.
				ret = pw.playCloud(cam.getDeviceSn(), cam.getChannelId(), cam.isEncrypted(), cam.getEncryptKey(),
						record != null ? record.getRecordId() : null, record != null ? record.getRecordType() : 0,
						record != null ? record.getRecordPath() : null, record != null ? record.getRegion() : null,
						start, end, (int) ((cam.getPlayStartTime() - cam.getStartTime()) / 1000));
			} else {
				String fileName = null;
				// A DeviceRecordCamera played by time sends a null file name; only one played by
				// file names its file.
				if (src instanceof DeviceRecordCamera && !((DeviceRecordCamera) src).isByTime()) {
					fileName = ((DeviceRecordCamera) src).getFileName();
				}
				ret = pw.playDeviceRecord(cam.getDeviceSn(), cam.getChannelId(), cam.isEncrypted(), cam.getEncryptKey(),
						fileName, start, end, (int) ((cam.getPlayStartTime() - cam.getStartTime()) / 1000));
			}
		} else if (src instanceof LocalCamera) {
			ret = pw.playFile(((LocalCamera) src).getFilePath(), ((LocalCamera) src).getFileType());
		} else if (src instanceof UrlPlaySource) {
			ret = pw.playFile(((UrlPlaySource) src).getUrl());
		} else {
			ret = -1;
		}

		// Any non-zero return counts as refused, and the code goes to listeners as the error text,
		// e.g. -1 becomes "-1".
		if (ret != 0) {
			player.setSerializableProperty(PLAY_STATE, PlayState.STOPPED);
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_ERROR, player.getPlayerId(), winId, String.valueOf(ret), 0));
		}
	}

	@Override
	public void play(int winId) {
		PlayWindow win = getWindow(winId);
		if (win != null) {
			startPlay(win);
		}
	}

	@Override
	public void playCurPage() {
		for (PlayWindow win : getCurPageWindows()) {
			// Windows without a player are skipped, since startPlay would only log them.
			if (win.hasPlayer()) {
				startPlay(win);
			}
		}
	}

	@Override
	public void playOtherWindowsOfCurPage(int curWinId) {
		for (PlayWindow win : getCurPageWindows()) {
			if (win.getWinID() != curWinId && win.hasPlayer()) {
				startPlay(win);
			}
		}
	}

	@Override
	public void stopCurPage() {
		for (PlayWindow win : getCurPageWindows()) {
			// Stops every window of the page, whether or not it has a player.
			win.stopPlay();
		}
	}

	@Override
	public void stopWindow(int winId) {
		PlayWindow win = getWindow(winId);
		if (win != null) {
			win.stopPlay();
		}
	}

	/** A stop the user asked for: the player keeps STOP_BY_USER. */
	@Override
	public void stopPlayer(int winId) {
		PlayWindow win = getWindow(winId);
		Player player = win == null ? null : win.getPlayer();
		if (player != null) {
			// Goes through StopCommand with true, not through the window's plain stopPlay as
			// stopWindow does.
			new StopCommand(player.getPlayerId(), true).execute(player, win);
		}
	}

	@Override
	public void pausePlayer(int winId) {
		PlayWindow win = getWindow(winId);
		Player player = win == null ? null : win.getPlayer();
		LCSDK_PlayWindow pw = win == null ? null : nativeWindow(win);
		// Only a PLAYING window pauses and only a PAUSE window resumes. The state changes and is
		// announced only when the native call returns 0.
		if (player == null || pw == null || win.getPlayState() != PlayState.PLAYING) {
			return;
		}
		if (pw.pause() == 0) {
			player.setSerializableProperty(PLAY_STATE, PlayState.PAUSE);
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_PAUSE_OR_RESUME, player.getPlayerId(), winId));
		}
	}

	@Override
	public void resumePlayer(int winId) {
		PlayWindow win = getWindow(winId);
		Player player = win == null ? null : win.getPlayer();
		LCSDK_PlayWindow pw = win == null ? null : nativeWindow(win);
		if (player == null || pw == null || win.getPlayState() != PlayState.PAUSE) {
			return;
		}
		// Pause and resume send the same PLAYER_PAUSE_OR_RESUME event; the new play state tells
		// them apart.
		if (pw.resume() == 0) {
			player.setSerializableProperty(PLAY_STATE, PlayState.PLAYING);
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_PAUSE_OR_RESUME, player.getPlayerId(), winId));
		}
	}

	/** time: seconds since 1970 within the recording's range. */
	@Override
	public void seek(int winId, int time) {
		PlayWindow win = getWindow(winId);
		Player player = win == null ? null : win.getPlayer();
		LCSDK_PlayWindow pw = win == null ? null : nativeWindow(win);
		if (player == null || pw == null) {
			return;
		}
		// SEEK_START goes out before the native call. On failure SEEK_FAILED follows; on success
		// nothing more is sent here.
		win.sendEvent(new PlayerEvent(EventType2.PLAYER_SEEK_START, player.getPlayerId(), winId));
		if (pw.seek(time) != 0) {
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_SEEK_FAILED, player.getPlayerId(), winId));
		}
	}

	// ---- sound, PTZ, talk ----

	private void soundChanged(PlayWindow win) {
		Player player = win.getPlayer();
		if (player != null) {
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_SOUND_CHANGED, player.getPlayerId(), win.getWinID()));
		}
	}

	/** Sound plays from one window at a time: the others are muted. */
	@Override
	public void openSound(int winId) {
		// Windows whose sound is on are muted and their PLAYER_AUDIO cleared, without a
		// sound-changed event for them.
		for (PlayWindow win : windows) {
			if (win.getWinID() != winId && win.isSoundOpened()) {
				win.stopAudio();
				win.getPlayer().setBooleanProperty(PLAYER_AUDIO, false);
			}
		}
		openWindowSound(winId);
	}

	@Override
	public void openWindowSound(int winId) {
		PlayWindow win = getWindow(winId);
		if (win == null || win.getPlayer() == null) {
			return;
		}
		// PLAYER_AUDIO is set only when playAudio returns 0, but the sound-changed event is sent
		// either way.
		if (win.playAudio() == 0) {
			win.getPlayer().setBooleanProperty(PLAYER_AUDIO, true);
		}
		soundChanged(win);
	}

	@Override
	public void closeWindowSound(int winId) {
		PlayWindow win = getWindow(winId);
		if (win == null || win.getPlayer() == null) {
			return;
		}
		win.stopAudio();
		win.getPlayer().setBooleanProperty(PLAYER_AUDIO, false);
		soundChanged(win);
	}

	/** Mutes every window but keeps their sound flags, for resumeSound. */
	@Override
	public void closeSound() {
		// Only the audio is stopped, and PLAYER_AUDIO is left as it was.
		for (PlayWindow win : windows) {
			win.stopAudio();
		}
	}

	/** Turns the sound of the selected window back on when its flag is set. */
	@Override
	public void resumeSound() {
		// Only the selected window comes back on, not every window that closeSound muted.
		PlayWindow win = getSelectedWindow();
		if (win != null && win.isSoundOpened()) {
			win.playAudio();
		}
	}

	@Override
	public boolean isSoundOpened(int winId) {
		PlayWindow win = getWindow(winId);
		return win != null && win.isSoundOpened();
	}

	@Override
	public boolean isCurPageAudioOn() {
		for (PlayWindow win : getCurPageWindows()) {
			if (win.isSoundOpened()) {
				return true;
			}
		}
		return false;
	}

	private void setPTZ(int winId, boolean open) {
		PlayWindow win = getWindow(winId);
		Player player = win == null ? null : win.getPlayer();
		if (player == null) {
			return;
		}
		// Here PTZ_IS_SUPPORTED records whether PTZ is switched on for the player; isPTZOpened
		// reads the same key.
		player.setBooleanProperty(PTZ_IS_SUPPORTED, open);
		win.sendEvent(new PlayerEvent(EventType2.PLAYER_PTZ_STATE_CHANGED, player.getPlayerId(), winId));
	}

	@Override
	public void openPTZ(int winId) {
		setPTZ(winId, true);
	}

	@Override
	public void closePTZ(int winId) {
		setPTZ(winId, false);
	}

	@Override
	public boolean isPTZOpened(int winId) {
		Player player = getPlayer(winId);
		return player != null && player.getBooleanProperty(PTZ_IS_SUPPORTED);
	}

	private static boolean isTalking(PlayWindow win) {
		PlaySource src = win.getPlayerSource();
		// The talk state lives on the shared CameraDevice, so every window showing a channel of a
		// talking device reports true.
		return src instanceof ChannelSource && ((ChannelSource) src).getDevice() != null
				&& ((ChannelSource) src).getDevice().getBooleanState(TALK_STATE);
	}

	@Override
	public int getCurTalkWinID() {
		// Returns the first talking window of the current page, or -1 when there is none.
		for (PlayWindow win : getCurPageWindows()) {
			if (isTalking(win)) {
				return win.getWinID();
			}
		}
		return -1;
	}

	@Override
	public boolean isCurPageTalkOpened() {
		return getCurTalkWinID() != -1;
	}

	@Override
	public boolean isTalkEnabled(int winId) {
		PlayWindow win = getWindow(winId);
		return win != null && win.isTalkEnabled();
	}

	// ---- snapshot, record ----

	/** A picture of the selected window to path; the snapped channel's stream item, or null. */
	@Override
	public StreamItem snapPic(String path) {
		PlayWindow win = getSelectedWindow();
		LCSDK_PlayWindow pw = win == null ? null : nativeWindow(win);
		Player player = win == null ? null : win.getPlayer();
		// A null or empty path returns null with no event; otherwise a success or failure event is
		// sent.
		if (pw == null || player == null || TextUtils.isEmpty(path)) {
			return null;
		}
		boolean ok = pw.snapShot(path) == 0;
		win.sendEvent(new PlayerEvent(ok ? EventType2.PLAYER_SNAP_PIC_SUCCESS : EventType2.PLAYER_SNAP_PIC_FAILED,
				player.getPlayerId(), win.getWinID()));
		PlaySource src = player.getPlaySource();
		// A stream item comes back only from a successful snap of a live channel; recordings and
		// files give null even on success.
		return ok && src instanceof ChannelSource ? ((ChannelSource) src).getStreamItem() : null;
	}

	/**
	 * A picture of window winId to the source's URL, kept as the player's snap image path; its
	 * listener, if any, hears the result.
	 */
	@Override
	public void snapPicWithCallback(int winId, UrlPlaySource source) {
		PlayWindow win = getWindow(winId);
		LCSDK_PlayWindow pw = win == null ? null : nativeWindow(win);
		Player player = win == null ? null : win.getPlayer();
		// Short-circuits, so with no play window, player or source nothing is snapped and ok is
		// false.
		boolean ok = pw != null && player != null && source != null && pw.snapShot(source.getUrl()) == 0;
		if (ok) {
			player.setStringProperty("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", source.getUrl());
		}
		// Without a player no event is sent, but the source's listener still hears onSnapFailed,
		// e.g. for an empty window.
		if (player != null) {
			win.sendEvent(new PlayerEvent(ok ? EventType2.PLAYER_SNAP_PIC_SUCCESS : EventType2.PLAYER_SNAP_PIC_FAILED,
					player.getPlayerId(), winId));
		}
		UrlPlayCommand.PlayerListener listener = source == null ? null : source.getListener();
		if (listener != null) {
			if (ok) {
				listener.onSnapSuccess(winId, source.getUrl());
			} else {
				listener.onSnapFailed(winId);
			}
		}
	}

	/** Records window winId to the camera's video path, after a thumbnail to its picture path. */
	@Override
	public void startRecord(int winId, RecordCamera camera) {
		PlayWindow win = getWindow(winId);
		LCSDK_PlayWindow pw = win == null ? null : nativeWindow(win);
		Player player = win == null ? null : win.getPlayer();
		if (pw == null || player == null || camera == null) {
			return;
		}
		// The thumbnail's result is ignored, so recording starts whether or not the picture was
		// written.
		if (!TextUtils.isEmpty(camera.getPicturePath())) {
			pw.snapShot(camera.getPicturePath());
		}
		if (pw.startRecord(camera.getVideoPath(), camera.getType()) == 0) {
			player.setBooleanProperty(PLAYER_RECORD, true);
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_RECORD_STATE_CHANGED, player.getPlayerId(), winId));
		} else {
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_RECORD_FAILED, player.getPlayerId(), winId));
		}
	}

	@Override
	public void stopRecord(int winId) {
		PlayWindow win = getWindow(winId);
		Player player = win == null ? null : win.getPlayer();
		// Acts only on a window that is recording; otherwise nothing is sent.
		if (player != null && win.isRecording()) {
			new StopRecordCommand(player.getPlayerId()).execute(player, win);
			// The command tells the window's own children; the view's listeners hear the new
			// state from here, as they hear the start.
			win.sendEvent(new PlayerEvent(EventType2.PLAYER_RECORD_STATE_CHANGED, player.getPlayerId(), winId));
		}
	}

	@Override
	public boolean isRecording(int winId) {
		PlayWindow win = getWindow(winId);
		return win != null && win.isRecording();
	}

	@Override
	public boolean isCurPageRecording() {
		// True as soon as any window of the current page is recording.
		for (PlayWindow win : getCurPageWindows()) {
			if (win.isRecording()) {
				return true;
			}
		}
		return false;
	}
}
