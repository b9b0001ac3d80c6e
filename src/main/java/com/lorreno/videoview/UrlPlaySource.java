/*
 * A play source given by a URL, with an auto-start flag and an optional listener. Because matches
 * always returns false, WindowGroupImpl.findPlayerBySource never picks a player whose source is a
 * UrlPlaySource.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.command.UrlPlayCommand.PlayerListener;

public class UrlPlaySource implements PlaySource {
	/**
	 * True unless the two- or three-argument constructor passes false.
	 */
	private boolean autoStart = true;
	private String url;
	private PlayerListener listener;

	public UrlPlaySource(String url) {
		super();
		this.url = url;
		this.autoStart = true;
	}

	public UrlPlaySource(String url, boolean autoStart) {
		super();
		this.url = url;
		this.autoStart = autoStart;
	}

	public UrlPlaySource(String url, boolean autoStart, PlayerListener listener) {
		this(url, autoStart);
		this.listener = listener;
	}

	public PlayerListener getListener() {
		return listener;
	}

	@Override
	public boolean matches(PlaySource playSource) {
		return false;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public String getUrl() {
		return url;
	}
}
