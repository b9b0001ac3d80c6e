/*
 * An event about one cell window, carrying its id and an optional payload. The two-argument
 * constructor leaves the payload null. toString shows the id and payload but not the event id.
 */
package com.lorreno.videoview;

public class WindowCellEvent extends BaseEvent {
	private Object payload;
	private int winId;

	public WindowCellEvent(EventType2 eventType, int winId) {
		super(eventType);

		this.winId = winId;
		this.payload = null;
	}

	public WindowCellEvent(EventType2 eventType, int winId, Object payload) {
		super(eventType);
		this.winId = winId;
		this.payload = payload;

	}

	public int getWinId() {
		return winId;
	}

	public Object getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "CellWindowEvent = [ mWinID = " + winId +
				" mObj = "+ payload  + "]";
	}
}
