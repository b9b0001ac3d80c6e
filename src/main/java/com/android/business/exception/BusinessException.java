package com.android.business.exception;

/**
 * 业务异常: an error code from the business layer (see the error-code tables of the client), an
 * expand (sub) code and an optional description from the server.
 */
public class BusinessException extends Exception {

	/** Stays 1 (unknown error) unless a constructor or caller sets it. */
	public int errorCode = 1;
	/** Secondary code; 1 unless set. */
	public int expandCode = 1;
	/** Server's text for the error, or null. */
	public String errorDescription = null;

	public BusinessException() {
	}

	public BusinessException(int errorCode) {
		this.errorCode = errorCode;
	}

	public BusinessException(int errorCode, String errorDescription) {
		super(errorDescription);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public BusinessException(Throwable tr) {
		super(tr);
	}

	public BusinessException(int errorCode, Throwable tr) {
		super(tr);
		this.errorCode = errorCode;
	}
}
