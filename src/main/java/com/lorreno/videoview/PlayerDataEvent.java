package com.lorreno.videoview;

public class PlayerDataEvent extends PlayerEvent {
	/**
	 * This is separate from the windowId in PlayerEvent. The constructor sets only that one, so
	 * getReceivedBytes returns 0 until setReceivedBytes is called.
	 */
	private int receivedBytes;
	private long startTime;
	private long endTime;
	private long position;

	public PlayerDataEvent(EventType2 eventType, int playerId, int windowId) {
		super(eventType, playerId, windowId);
	}

	public int getReceivedBytes() {
		return receivedBytes;
	}

	public void setReceivedBytes(int receivedBytes) {
		this.receivedBytes = receivedBytes;
	}

	public void setStartTime(long sTime) {
		this.startTime = sTime;
	}

	public void setEndTime(long eTime) {
		this.endTime = eTime;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setPosition(long pos) {
		this.position = pos;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public long getPosition() {
		return this.position;
	}

	@Override
	public String toString() {
		return String.format("PlayerDataBackEvent = %s", super.toString());
	}
}
