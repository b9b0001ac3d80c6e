/*
 * Carries the ids of the player and window an event concerns, plus an optional message and code.
 * Without them, message stays null and code stays 0.
 */
package com.lorreno.videoview;

public class PlayerEvent extends BaseEvent {
	/**
	 * Both ids start at -1, but every constructor sets them.
	 */
	private int windowId = -1;
	private int playerId = -1;
	private String message;
	private int code;

	/**
	 * Calls the no-argument BaseEvent constructor, so the event id stays null.
	 */
	public PlayerEvent(int playerId, int winId) {
		this.playerId = playerId;
		this.windowId = winId;
	}

	public PlayerEvent(EventType2 eventType, int playerId, int windowId) {
		super(eventType);
		this.playerId = playerId;
		this.windowId = windowId;
	}

	public PlayerEvent(
			EventType2 eventType,
			int playerId,
			int windowId,
			String message,
			int code) {
		super(eventType);
		this.playerId = playerId;
		this.windowId = windowId;
		this.message = message;
		this.code = code;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public void setWindowId(int windowId) {
		this.windowId = windowId;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getWindowId() {
		return windowId;
	}

	@Override
	public String toString() {
		// Appends both ids after BaseEvent's event id.
		String msg = super.toString();
		return msg +
				";<PlayerID> : " + playerId +
				";<WinID> : " + windowId;
	}
}
