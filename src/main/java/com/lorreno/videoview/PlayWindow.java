package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;

/**
 * A window cell that attaches a View, holds one Player and its source, and reports selection,
 * maximize and playback state.
 */
public interface PlayWindow extends ChildDispatcher {
	void selectWindow();

	void attachView(View view);
	void releaseView();

	void setWindowRect(Rect rect);
	void setWindowBorder(String color);
	void setWinPos(int pos);

	void setPlayer(Player player);

	void bringToFront();

	void showControls();
	void hideControls();

	void showLoading();
	void hideLoading();

	void bindPlayer(Player player);

	void resetWindow();

	void stopPlay();

	void disposeWindow();

	boolean isShown();
	boolean isSelected();
	boolean isMaximized();
	boolean isFocused();
	boolean isPlaying();
	boolean isPaused();
	boolean isLoading();
	boolean isFinished();
	boolean isMuted();

	PlayState getPlayState();

	int getWindowIndex();
	int getWinID();
	int getWinPos();

	PlaySource getPlayerSource();
	Object getPlayWindow();
	Player getPlayer();
}
