package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;

/**
 * A window cell that attaches a cover View, holds one Player and its source, and reports selection,
 * maximize and playback state.
 */
public interface PlayWindow extends ChildDispatcher {
	// from android.view.View
	boolean isShown();
	boolean isSelected();
	void setSelected(boolean selected);
	void bringToFront();
	void setVisibility(int visibility);

	void setCoverView(View view);

	void setWindowRect(Rect rect);
	void setWindowBorder(String color);
	void setWinPos(int pos);

	void setPlayer(Player player);
	void attachPlayer(Player player);
	boolean hasPlayer();

	void show();
	void restoreLayout();
	void maximize();
	void minimize();
	void onMaximizeRequested();
	void onResumeRequested();

	/** PTZ: the player's channel can be turned (slides drive the camera). */
	boolean isDraggable();
	/** Electronic zoom: the picture can be zoomed and panned. */
	boolean isMovable();

	void stopPlay();
	void release();

	int playAudio();
	void stopAudio();
	boolean isSoundOpened();
	boolean isRecording();
	boolean isTalkEnabled();
	boolean isRunP2p();

	boolean isMaximized();

	PlayState getPlayState();

	int getWinID();
	int getWinPos();

	WindowQuery getVideoView();
	PlaySource getPlayerSource();
	Object getPlayWindow();
	Player getPlayer();
}
