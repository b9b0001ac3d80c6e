/*
 * The result callback of a player: getCode returns type and getMessage returns resultCode, in
 * place of PlayerEvent's own code and message.
 */
package com.lorreno.videoview;

public class PlayerCallbackEvent extends PlayerEvent {
	int type;
	String resultCode;

	PlayerCallbackEvent(int playerId, int windowId, String resultCode, int type) {
		// This PlayerEvent constructor sets no event id, so getEventId stays null.
		super(playerId, windowId);
		this.resultCode = resultCode;
		this.type = type;
	}

	@Override
	public int getCode() {
		return type;
	}

	@Override
	public String getMessage() {
		return resultCode;
	}
}
