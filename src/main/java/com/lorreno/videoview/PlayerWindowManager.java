/*
 * The operations the video view asks of its window manager, grouped as layout, dragging, players,
 * playback, audio with PTZ and talk, and snapshot with recording. Almost all of them take a window
 * id, not a player id, so a caller maps a window to its player through getPlayer or getPlayerID.
 * As a ChildDispatcher, the manager also takes part in event dispatch.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.command.RecordCamera;

import java.util.List;

/**
 * The cell windows of a video view, their players and pages: what LCVideoView asks of its page
 * manager. Windows are addressed by window id.
 */
interface PlayerWindowManager extends ChildDispatcher {
	// windows and layout
	PlayWindow getWindow(int winId);
	List<PlayWindow> getWindows();
	int getSelectedWinID();
	PlayWindow getSelectedWindow();
	void selectWindow(int winId);
	int getCellCount();
	int getPageSize();
	boolean isMaximized();
	void maximizeOrResume();
	void restoreWindow();
	void refreshAllCellWindowLayout(boolean animate);
	/**
	 * deleteWindow removes a window by id, while uninit takes no arguments.
	 */
	void deleteWindow(int winId);
	void setCoverViewAdapter(CoverViewAdapter adapter);
	void uninit();

	// dragging
	boolean isDragging();
	PlayWindow getDraggingWindow();
	int getDesSwapWinID();
	void showSwapBorder(int winId, boolean inDeleteArea);
	/**
	 * swapWindow takes the source window id first and the destination second; getDesSwapWinID
	 * exposes the destination id on its own.
	 */
	void swapWindow(int srcWinId, int desWinId);

	// players
	Player findPlayer(PlaySource source);
	Player getPlayer(int winId);
	List<Player> getPlayers();
	/**
	 * setPlayer binds one player to one window, while setPlayers takes a whole list; updateCamera
	 * pairs a window's player with a CameraSource.
	 */
	void setPlayer(int winId, Player player);
	void setPlayers(List<Player> players);
	void updateCamera(int winId, Player player, CameraSource camera);
	boolean isCameraExist(int winId);
	PlaySource getPlayerSource(int winId);
	int getPlayerID(int winId);
	PlayState getPlayState(int winId);

	// playback
	void play(int winId);
	void playCurPage();
	void playOtherWindowsOfCurPage(int curWinId);
	void stopCurPage();
	void stopWindow(int winId);
	void stopPlayer(int winId);
	void pausePlayer(int winId);
	void resumePlayer(int winId);
	void seek(int winId, int time);

	// sound, PTZ and talk
	void openSound(int winId);
	void openWindowSound(int winId);
	void closeWindowSound(int winId);
	void closeSound();
	void resumeSound();
	boolean isSoundOpened(int winId);
	boolean isCurPageAudioOn();
	void openPTZ(int winId);
	void closePTZ(int winId);
	boolean isPTZOpened(int winId);
	int getCurTalkWinID();
	boolean isCurPageTalkOpened();
	boolean isTalkEnabled(int winId);

	// snapshot and record
	StreamItem snapPic(String path);
	void snapPicWithCallback(int winId, UrlPlaySource source);
	void startRecord(int winId, RecordCamera camera);
	void stopRecord(int winId);
	boolean isRecording(int winId);
	boolean isCurPageRecording();
}
