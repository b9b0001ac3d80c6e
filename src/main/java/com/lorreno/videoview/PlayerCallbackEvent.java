package com.lorreno.videoview;

/**
 * Keeps its own code and message because the two-argument PlayerEvent constructor sets neither.
 */
public class PlayerCallbackEvent extends PlayerEvent {
	int code2;
	String message2;

	PlayerCallbackEvent(int playerId, int windowId, String message, int code) {
		super(playerId, windowId);
		this.message2 = message;
		this.code2 = code;
	}

	@Override
	public int getCode() {
		return code2;
	}

	@Override
	public String getMessage() {
		return message2;
	}
}
