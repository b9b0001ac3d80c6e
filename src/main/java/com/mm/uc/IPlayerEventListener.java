package com.mm.uc;

import com.mm.Api.Time;

/**
 * Told about the players of a PlayWindow (set with setPlayerEventListener); player is the window
 * index. BasePlayerEventListener does nothing for each.
 */
public interface IPlayerEventListener {
	void notifyStop(int player);
	void onPlayerResult(int player, int msg, int code);
	void onResolutionChanged(int player, int width, int height);
	void onFrameLost(int player);
	void onStreamPlayed(int player);
	void onRecordStop(int player, int statCode);
	void onStreamStartRequest(int player);
	void onReceiveData(int player, int length);
	void onPlayFinished(int player);
	void onFileTime(int player, Time start, Time end);
	void onPlayerTime(int player, Time time);
	void onNetworkDisconnected(int player);
	void onBadFile(int player);
	void onStreamSpeed(int player, int value);
	void onLoginResult(int player, int result);
	String onGetUrl(String url);
	boolean onIsPlayAvailable(String site);
}
