package com.lorreno.videoview.command;

/**
 * Player callbacks the play screens implement.
 */
public class PlayerEvents {
	/** A snapshot listener, as the screens name it. */
	public interface PlayerListener extends UrlPlayCommand.PlayerListener {
	}
}
