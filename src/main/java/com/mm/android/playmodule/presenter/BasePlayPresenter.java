/*
 * An abstract base presenter that holds the player host passed to its constructor and gives empty
 * default start and stop lifecycle callbacks.
 */
package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.player.PlaybackLifecycle;
import com.mm.android.playmodule.player.PlayerHost;

public abstract class BasePlayPresenter implements PlaybackLifecycle {
	
	private PlayerHost playView;
	public BasePlayPresenter (PlayerHost playView, String tag){
		this.playView = playView;
	}
	@Override
	public void start() {
	}
	
	@Override
	public void stop() {
    }
	
	
	/**
	 * This fails fast with a NullPointerException when the host was null at construction, instead
	 * of returning null to callers.
	 */
	public PlayerHost getPlayView() {
		if(playView == null){
			throw new NullPointerException("mPlayView not init ! Check your code");
		}
		return playView;
	}
	
}
