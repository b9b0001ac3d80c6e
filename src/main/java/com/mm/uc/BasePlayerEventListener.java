/*
 * No-op implementation of IPlayerEventListener, so a listener can extend it and override only the
 * player callbacks it needs. Every void callback has an empty body.
 */
package com.mm.uc;

import com.mm.Api.Time;

/***
 * 播放的基本事件
 * 
 * 
 */
public class BasePlayerEventListener implements IPlayerEventListener {

	@Override
	public void notifyStop(int player) {

	}

	@Override
	public void onPlayerResult(int player, int msg, int code) {

	}

	@Override
	public void onResolutionChanged(int player, int width, int height) {

	}

	@Override
	public void onFrameLost(int player) {

	}

	@Override
	public void onStreamPlayed(int player) {

	}

	@Override
	public void onRecordStop(int player, int statCode) {

	}

	@Override
	public void onStreamStartRequest(int player) {

	}

	@Override
	public void onReceiveData(int player, int length) {

	}

	@Override
	public void onPlayFinished(int player) {

	}

	@Override
	public void onFileTime(int player, Time start, Time end) {

	}

	@Override
	public void onPlayerTime(int player, Time time) {

	}

	@Override
	public void onNetworkDisconnected(int player) {

	}

	@Override
	public void onBadFile(int player) {

	}

	@Override
	public void onStreamSpeed(int player, int value) {

	}

	@Override
	public void onLoginResult(int player, int result) {

	}

	@Override
	public String onGetUrl(String url) {
		// The default URL answer is the fixed text "not impl", whatever url is passed in.
		return "not impl";
	}

	@Override
	public boolean onIsPlayAvailable(String site) {
		// By default every site is reported as available for playback.
		return true;
	}
}
