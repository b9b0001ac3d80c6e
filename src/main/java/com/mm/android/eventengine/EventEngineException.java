/*
 * Checked exception for the event engine that carries either a message, a cause or a numeric error
 * code.
 */
package com.mm.android.eventengine;

public class EventEngineException extends Exception {

	private static final long serialVersionUID = -2912559384646531479L;

	/**
	 * Set only by the int constructor; every other constructor leaves it at 0.
	 */
	private int errorCode;

	public EventEngineException(int errorCode) {
		this.errorCode = errorCode;
	}

	public EventEngineException(String detailMessage) {
		super(detailMessage);
	}

	public EventEngineException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public EventEngineException(Throwable throwable) {
		super(throwable);
	}

	public int getErrorCode() {
		return errorCode;
	}

}
